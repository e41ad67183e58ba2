/*
 * Fetches the startup logo in two requests. The first reads img_url from the server's JSON; the
 * second saves that image into the external cache and records its file name in the private
 * preferences file startup_logo before calling success. A JSON error or any request error calls
 * fail, and a cancelled request calls neither.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.mellelor.qtnew.constants.Constants;
import com.mellelor.qtnew.interfaces.OnDownLogoFinishListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * The startup logo: the box server names its image, which is kept in the external cache under its
 * own file name.
 */
public class LogoDownloader {
    private static final String FILE_NAME = "startup_logo";
    private static final String KEY_LOGO = "logo_file_name";

    private final Activity activity;

    public LogoDownloader(Activity activity) {
        this.activity = activity;
    }

    public void init(final OnDownLogoFinishListener listener) {
        x.http().get(new RequestParams(Constants.LOGO_START_IMG_GET_URL), new Step<String>(listener) {
            @Override
            public void onSuccess(String result) {
                try {
                    download(new JSONObject(result).getString("img_url"), listener);
                } catch (JSONException e) {
                    listener.fail();
                }
            }
        });
    }

    private void download(String imageUrl, final OnDownLogoFinishListener listener) {
        // The file takes the text after the last slash, so a/b/logo.png saves as logo.png; with no
        // slash, lastIndexOf gives -1 and the whole string is used.
        File logo = new File(activity.getExternalCacheDir(), imageUrl.substring(imageUrl.lastIndexOf('/') + 1));
        RequestParams params = new RequestParams(imageUrl);
        params.setSaveFilePath(logo.getPath());
        x.http().get(params, new Step<File>(listener) {
            @Override
            public void onSuccess(File file) {
                // Only the name is kept, so a reader must rebuild the path against the external
                // cache directory.
                preferences().edit().putString(KEY_LOGO, file.getName()).commit();
                listener.success();
            }
        });
    }

    /**
     * The file name, in the external cache, of the last logo downloaded; null before the first.
     */
    public String getLogoFileName() {
        return preferences().getString(KEY_LOGO, null);
    }

    private SharedPreferences preferences() {
        return activity.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** A request of the logo's: any failure fails the logo. */
    private abstract static class Step<T> implements Callback.CommonCallback<T> {
        /**
         * Both steps report to the same listener.
         */
        private final OnDownLogoFinishListener listener;

        Step(OnDownLogoFinishListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            listener.fail();
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
