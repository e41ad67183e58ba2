/*
 * Stand-in for the QQ SDK (not served by any registry here). shareToQQ hands the share's fields to
 * the QQ app when it is installed and reports an error to the listener when it is not.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
        if (intent == null) {
            listener.onError(new UiError(-1, "QQ is not installed", appId));
            return;
        }
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtras(params);
        activity.startActivity(intent);
        listener.onComplete(params);
    }
}
