package com.belvotia.util;

import androidx.core.content.FileProvider;

/**
 * 用于安装更新apk的FileProvider
 */
public class MNUpdateApkFileProvider extends FileProvider { }
