/*
 * Builds a WeChat share message, either a web link with title and description or a bare image, and
 * sends it through the SDK. Both paths first get a registered API, which is null when WeChat is
 * absent; send then attaches an optional thumbnail and picks chat or timeline from the tag.
 */
package com.belvotia.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.belvotia.safe.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares to WeChat: tag "1" is the timeline (朋友圈), anything else a chat.
 */
public class WxShareUtils {
    private static final int THUMB_SIZE = 120;

    public static void shareWeb(Context context, String appId, String title, String content, String url,
                                Bitmap bmp, String tag) {
        IWXAPI api = registeredApi(context, appId);
        if (api == null) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = content;
        send(api, message, bmp, "webpage", tag);
    }

    public static void shareWebP(Context context, String appId, Bitmap bmp, String tag) {
        IWXAPI api = registeredApi(context, appId);
        if (api == null) {
            return;
        }
        // A null bitmap still sends an image object, just with no picture data and no thumbnail.
        WXImageObject image = bmp == null ? new WXImageObject() : new WXImageObject(bmp);
        send(api, new WXMediaMessage(image), bmp, "img", tag);
    }

    /**
     * null, after telling the user, when WeChat is not installed.
     */
    private static IWXAPI registeredApi(Context context, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        if (!api.isWXAppInstalled()) {
            ToastUtil.ShowToast(context, "用户未安装微信", "");
            return null;
        }
        api.registerApp(appId);
        return api;
    }

    private static void send(IWXAPI api, WXMediaMessage message, Bitmap bmp, String type, String tag) {
        if (bmp != null) {
            ByteArrayOutputStream thumb = new ByteArrayOutputStream();
            // The thumbnail is forced to 120 by 120 pixels whatever the bitmap's shape, then
            // stored as JPEG at quality 80.
            Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true).compress(Bitmap.CompressFormat.JPEG, 80, thumb);
            message.thumbData = thumb.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the type name followed by the current time in milliseconds, which
        // tells webpage and image sends apart.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        // Only the exact string "1" picks the timeline; null, "0" or any other tag goes to a chat.
        req.scene = "1".equals(tag) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
