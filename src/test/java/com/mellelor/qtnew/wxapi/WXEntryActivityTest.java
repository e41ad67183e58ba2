/*
 * Checks that WXEntryActivity turns a WeChat login answer into a start of MainActivity carrying
 * the auth code, then finishes. The answer is built with the WeChat SDK's own response and message
 * classes, and the activity is created only after the SDK has produced the intent that carries it.
 */
package com.mellelor.qtnew.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mellelor.qtnew.Jobs;
import com.mellelor.qtnew.activity.MainActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** WeChat's answer to the login request, sent through the SDK's own message channel. */
    private static Intent authAnswerFromWeChat(String code) {
        // The response is written into a bundle and sent through the SDK's message channel, which
        // starts an activity; the test takes that started intent from the shadow application.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.mellelor.qtnew";
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        Context app = RuntimeEnvironment.getApplication();
        MMessageActV2.send(app, args);
        // The token extra is added to the captured intent before the activity is built with it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void anAuthCodeOpensMainActivityWithIt() {
        // Only create is run, so the activity must both start MainActivity and finish from
        // onCreate.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, authAnswerFromWeChat("wx-code-1"))
                .create().get();
        Intent main = Jobs.nextScreen(entry);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The auth code reaches MainActivity under the "name" extra.
        assertEquals("wx-code-1", main.getStringExtra("name"));
        assertTrue(entry.isFinishing());
    }
}
