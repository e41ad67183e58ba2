/*
 * Lets page JavaScript pass a base64 image, which ImageUtil decodes to a bitmap and saves to the
 * gallery using the stored context.
 */
package com.belvotia.webview.jshook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.belvotia.util.ImageUtil;

public class SavePhoto {

	private Context context;

	public SavePhoto(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void savep(String base64) {
		/*保存图片*/
		ImageUtil.saveImageToGallery(ImageUtil.returnBitmap(base64), context);
	}
}
