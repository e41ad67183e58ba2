/*
 * Receives results from the WeChat SDK: onCreate and onNewIntent hand the incoming intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp. A successful login stores its auth code
 * in the static authCode field and starts MainActivity with it in the "name" extra. Incoming
 * requests and denied, cancelled or failed responses close the activity.
 */
package com.mellelor.qtnew.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mellelor.qtnew.activity.MainActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * These values are compared with resp.getType() to tell a login response from a share
     * response.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    /**
     * Static, so the last code remains readable after this short-lived activity finishes; each
     * successful login overwrites it.
     */
    public static  String authCode;

    private IWXAPI api;
    private BaseResp resp = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode){
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // An ERR_OK response whose type matches neither constant leaves the switch without
                // calling finish.
                switch (resp.getType()){
                    case RETURN_MSG_TYPE_LOGIN:
                        // The cast is only valid for login responses, which is why it sits under
                        // the login type.
                        String code =((SendAuth.Resp) resp).code;
                        WXEntryActivity.authCode=code;
                        Log.i("TGA",code+"------------");
                        System.out.println("authCode:"+code);
                        Intent intent=new Intent(WXEntryActivity.this, MainActivity.class);//这里的code就是你要传过去的code
                        // "name" is the same key that StActivity.onNewIntent reads.
                        intent.putExtra("name", WXEntryActivity.authCode);
                        startActivity(intent);
                        finish();
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        finish();
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            default:
                finish();

                if (resp.getType() == RETURN_MSG_TYPE_SHARE) {
                    Log.i("WXEntryActivity", ">>>errCode = "+ resp.errCode);
                    finish();
                }
                break;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current before the SDK parses the new intent, and finish then
        // runs even if a callback has already called it.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }
}
