/*
 * Handles package install and removal broadcasts. On install, it compares the broadcast's data
 * string with the name saved under "pk_name". On a match, a new thread posts the saved uid,
 * game_id and game_name to the first-download endpoint through xUtils, and the response is only
 * printed. Removals are only logged.
 */
package com.mellelor.qtnew.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import unnamed.PackageUtil;

public class BootReceiver extends BroadcastReceiver {

   /**
    * Endpoint that receives the uid, game_id and game_name report after a matching install.
    */
   private String firstDownloadUrl = "http://m.gamebox.example/h5game/first_download_game";


    @Override
    public void onReceive(Context context, Intent intent) {

        // getAction() is dereferenced directly, so an intent without an action would throw here.
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            // For package broadcasts the data string is a URI of the form "package:<name>".
            String packageName = intent.getDataString();
            System.out.println("anzhuangle:::::" + packageName);

            // Each value is cast to String, so the stored value under each key must be a String.
            String  pkName = (String) PackageUtil.getParam("pk_name", "");
            final String   uid = (String) PackageUtil.getParam("uid", "");
            final String    gameId = (String) PackageUtil.getParam("game_id", "");
            final String    gameName = (String) PackageUtil.getParam("game_name", "");


            Log.i("pk_name:::::" , pkName);
            Log.i("uid:::::" , uid);
            Log.i("game_id:::::" , gameId);
            Log.i("game_name:::::" , gameName);


            // Matches when the saved name equals the broadcast data, e.g. a saved
            // "package:com.some.game" and that app being installed. If the saved name is the
            // literal "package:c1wan", every install triggers the report, whichever package
            // arrived.
            if (pkName.equals(packageName) || pkName.equals("package:c1wan")) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RequestParams params = new RequestParams(firstDownloadUrl);
                        params.addBodyParameter("uid",uid);
                        params.addBodyParameter("game_id",gameId);
                        params.addBodyParameter("game_name",gameName);

                        x.http().post(params, new Callback.CacheCallback<String>() {
                            @Override
                            public boolean onCache(String result) {

                                // isCacheUsable always returns false, so a cached response is
                                // always rejected.
                                return isCacheUsable(result);
                            }

                            @Override
                            public void onSuccess(String result) {
                                logFirstUrlResult(result);



                            }

                            private void logFirstUrlResult(String result) {
                                System.out.println("url_first" + result);

                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {

                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {
                                System.out.println("完成3: ");

                            }

                            private boolean isCacheUsable(String result) {
                                return false;
                            }
                        });




                    }
                }).start();








            } else {

                Log.i("baoming:::::","包名未匹配");

            }

        }
        // This check is a separate if rather than an else, but the two actions differ, so at most
        // one branch runs per broadcast.
        if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED"))//接收卸载广播
        {
            String packageName = intent.getDataString();
            System.out.println("卸载了:" + packageName + "包名的程序");

        }

    }


}
