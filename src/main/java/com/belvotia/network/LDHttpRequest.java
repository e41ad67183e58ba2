/*
 * Lets subclasses receive the outcome of an HTTP call through two abstract hooks. The constructor
 * builds an anonymous QTCommOKHttpRequest from the URL, method and parameters, and forwards its
 * failure and success callbacks to this instance; the helper object is not stored anywhere.
 */
package com.belvotia.network;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public abstract class LDHttpRequest {

    public LDHttpRequest(String requestUrlStr, String httpMethod, Map<String, String> postParams) {
        // The Call argument is dropped in both callbacks; only the Response reaches the subclass.
        new QTCommOKHttpRequest(requestUrlStr, httpMethod, postParams) {
            @Override
            protected void onCommOKHttpRequestFailed(Call call) {
                LDHttpRequest.this.onKKHttpRequestRequestFailed();
            }

            @Override
            protected void onCommOKHttpRequestSuccess(Call call, Response response) throws IOException, JSONException {
                LDHttpRequest.this.onKKHttpRequestSuccess(response);
            }
        };
    }


    /**
     * http请求成功时回调，请在子类的正确线程中处理
     */
    abstract protected void onKKHttpRequestSuccess( Response response) throws IOException, JSONException;

    /**
     * http请求失败时回调，请在子类的正确线程中处理
     */
    abstract protected void onKKHttpRequestRequestFailed();

}
