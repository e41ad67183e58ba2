/*
 * Fetches the box page settings and merges each top-level key of the answer that matches a public
 * SPEntity field into the stored entity. It then commits the entity and loads its webView_url; on
 * a request error it loads the stored entity instead. onPageShown posts the oaid and imei once per
 * controller using the activity saved by start, so start must run first.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellelor.qtnew.bean.SPEntity;
import com.mellelor.qtnew.constants.Constants;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.lang.reflect.Field;

/**
 * Asks the box server which page to show, keeps its answer in {@link SPEntity} and hands the page to
 * the listener; reports once that the page is shown.
 */
public class MainPageController {
    private final WebPageListener listener;
    private Activity activity;
    private boolean reported;

    public MainPageController(WebPageListener listener) {
        this.listener = listener;
    }

    public void start(Activity activity) {
        this.activity = activity;
        x.http().get(new RequestParams(Constants.GET_WEBVIEW_URL), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Starting from the stored entity keeps the values of fields the answer leaves
                // out.
                SPEntity entity = SpUtil.get(SPEntity.class);
                JsonObject answer = JsonParser.parseString(result).getAsJsonObject();
                try {
                    for (Field field : SPEntity.class.getFields()) {
                        JsonElement value = answer.get(field.getName());
                        if (value != null) {
                            // Each value is parsed to the field's declared type, so
                            // {"webView_url":"a"} changes webView_url only. An explicit JSON null
                            // sets the field to null, and commit then removes its key.
                            field.set(entity, SpUtil.GSON.fromJson(value, field.getGenericType()));
                        }
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                // Committing before loading keeps this answer for a later start whose request
                // fails.
                entity.commit();
                load(entity);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogHelper.Companion.getInstance().info("box page from storage: " + ex);
                load(SpUtil.get(SPEntity.class));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void load(SPEntity entity) {
        // An empty or missing URL leaves the listener uncalled.
        if (!TextUtils.isEmpty(entity.webView_url)) {
            listener.loadTargetUrl(entity.webView_url, entity.game_only_url);
        }
    }

    /**
     * The android report, once for this page: the device's oaid and imei.
     */
    public void onPageShown() {
        if (reported) {
            return;
        }
        // The flag is set before the request, so a second call returns even if the first post
        // fails.
        reported = true;
        String oaid = SpUtil.get(SPEntity.class).oaid;
        RequestParams params = new RequestParams(Constants.H5_POST_URL);
        // A missing oaid is sent as an empty string.
        params.addBodyParameter("oaid", oaid == null ? "" : oaid);
        params.addBodyParameter("imei", AppVersionUtil.getImei(activity));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogHelper.Companion.getInstance().debug("android_report: " + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogHelper.Companion.getInstance().debug("android_report failed: " + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
