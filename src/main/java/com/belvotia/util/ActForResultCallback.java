/*
 * Receives a request code and result Intent; no result code is passed.
 */
package com.belvotia.util;

import android.content.Intent;

/**
 * startActivityForResult()回调
 */
public interface ActForResultCallback {
    void onActivityResult(int requestCode, Intent data);
}
