/*
 * Registers the customer's details on the server. It turns the caller's user, custom and
 * multi-value field maps into one JSON body, posts it to the customers URL and reads the reply. On
 * success the returned customer id is stored via CustomerStore, the login callback fires when
 * autoLogin is set, and the caller's OnUserInfoCallback gets onSuccess. Otherwise it gets onFail
 * with the server message, a localized parse-error text or the HTTP error.
 */
package cn.udesk.task2;

import android.content.Context;
import android.util.Log;

import cn.udesk.saas.sdk.OnUserInfoCallback;
import cn.udesk.saas.sdk.ResIdLoader;
import cn.udesk.saas.sdk.UdeskConstants;
import cn.udesk.saas.sdk.activity.ApiResult;
import cn.udesk.saas.sdk.util.HttpUtil;
import cn.udesk.saas.sdk.util.store.CustomerStore;
import cn.udesk.callback.CallbackHub;
import cn.udesk.task.BaseTask;
import cn.udesk.task.UrlFacade;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoTask extends BaseTask {

    private String logTag = UserInfoTask.class.getSimpleName();
    private Map userFields = null;
    private Map customerFields = null;
    private Map multiValueFields = null;
    private OnUserInfoCallback callback = null;
    private boolean autoLogin = false;
    private Context context;

    public UserInfoTask(Context context, Map userFields, Map customerFields,
                        Map multiValueFields, OnUserInfoCallback callback, boolean autoLogin) {
        this.context = context;
        this.userFields = userFields;
        this.customerFields = customerFields;
        this.multiValueFields = multiValueFields;
        this.callback = callback;
        this.autoLogin = autoLogin;
    }

    @Override
    public int run() {
        String url = UrlFacade.getInstance().getCustomersJsonUrl();
        ApiResult result = new ApiResult();
        HttpUtil.post(url, buildUserInfo().toString(), result);
        handleResponse(result);
        setFinished(true);
        return 0;
    }

    private JSONObject buildUserInfo() {
        JSONObject userObject = new JSONObject();
        try {
            // Without user fields the body stays {} and the custom and multi-value fields are
            // dropped too, since both are nested under user.
            if (userFields != null && !userFields.isEmpty()) {
                JSONObject user = new JSONObject();
                // Keys are cast to String, so a map with other key types throws
                // ClassCastException, which the JSONException catch does not stop.
                for (String key : (Set<String>) (userFields.keySet())) {
                    user.put(key, userFields.get(key));
                }

                JSONObject fieObject = new JSONObject();
                if (customerFields != null && !customerFields.isEmpty()) {
                    for (String key : (Set<String>) (customerFields.keySet())) {
                        fieObject.put(key, customerFields.get(key));
                    }
                }
                if (multiValueFields != null && !multiValueFields.isEmpty()) {
                    for (String key : (Set<String>) (multiValueFields.keySet())) {
                        // Each multi-value entry is wrapped in a one-element array, so tags mapped
                        // to "vip" becomes "tags":["vip"].
                        JSONArray ja = new JSONArray();
                        ja.put(multiValueFields.get(key));
                        fieObject.put(key, ja);
                    }
                }
                // customer_field is always added, and it is empty when there are no custom or
                // multi-value fields.
                user.put("customer_field", fieObject);
                userObject.put("user", user);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (UdeskConstants.isDebugMode) {
            Log.i(logTag, " response json:" + userObject.toString());
        }
        return userObject;
    }

    /**
     * 处理登录结果
     */
    private void handleResponse(ApiResult result) {
        if (UdeskConstants.isDebugMode) {
            Log.i(logTag, "result= " + result.result);
        }
        if (result.code >= 200
                && result.code < 300) {
            try {
                JSONObject json = new JSONObject(result.result);
                if (json.getInt("status") == 0) {
                    JSONObject customerJson = json.getJSONObject("customer");
                    String jid = customerJson.getString("id");
                    // The id is saved before either callback is told.
                    CustomerStore.saveCustomerId(context, jid, true);
                    if (autoLogin) {
                        // The login callback receives the id wrapped in a one-element array.
                        CallbackHub.getInstance().loginCallback.call(new Object[]{jid});
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    String errorMsg = json.optString("message");
                    if (null != callback) {
                        callback.onFail(errorMsg);
                    }
                }
            } catch (Exception e) {
                // Any exception in this block ends here and reports the localized parse-error
                // string. That includes a missing customer or id, and one thrown by the callbacks
                // above.
                if (null != callback) {
                    ResIdLoader resId = ResIdLoader.getResIdLoaderInstance(context);
                    callback.onFail(context.getString(resId
                            .getResStringID("udesk_error_network_parse")));
                }
            }
        } else {
            if (null != callback) {
                // Non-2xx replies pass ApiResult.error through as given.
                callback.onFail(result.error);
            }
        }
    }
}
