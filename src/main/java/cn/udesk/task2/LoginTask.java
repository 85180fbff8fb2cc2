/*
 * Fetches IM login data for the token. When status is 0, or absent because optInt defaults to 0,
 * it saves the user's username, password, server and room_jid and any token into SdkSession.
 * Whatever happens, whether the body is empty, the status is an error or parsing fails, it then
 * dispatches loginCallback with {1}, so the callback itself carries no success flag.
 */
package cn.udesk.task2;

import android.text.TextUtils;
import android.util.Log;

import cn.udesk.callback.CallbackHub;
import cn.udesk.saas.sdk.UdeskConstants;
import cn.udesk.saas.sdk.activity.SdkSession;
import cn.udesk.saas.sdk.util.HttpUtil;
import cn.udesk.task.BaseTask;
import cn.udesk.task.UrlFacade;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends BaseTask {
    private String tag3 = LoginTask.class.getSimpleName();
    private String loginToken = "";

    public LoginTask(String token) {
        loginToken = token;
    }

    @Override
    public int run() {
        String response = HttpUtil.get(UrlFacade.getInstance().getImJsonUrl(
                loginToken));
        handleResult(response);
        setFinished(true);
        return 0;
    }

    protected void handleResult(String response) {
        if (UdeskConstants.isDebugMode) {
            // 响应中含有密码和token，不写入日志
            Log.i(tag3, "  Login  result length = " + (response == null ? 0 : response.length()));
        }

        if (!TextUtils.isEmpty(response)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                int status = jsonObject.optInt("status");
                if (status == 0) {
                    if (jsonObject.has("user")) {
                        // optJSONObject returns null when "user" is not an object, and saveUser
                        // then does nothing.
                        saveUser(jsonObject.optJSONObject("user"));
                    }

                    if (jsonObject.has("token")) {// 保存token 如果有token
                        String token = jsonObject.optString("token");
                        SdkSession.getInstance().setToken(token);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        CallbackHub.getInstance().loginCallback.dispatch(new Object[]{1});
    }

    private void saveUser(JSONObject user) {
        if (null != user) {
            // optString returns "" for a missing key, so absent fields are saved as empty strings
            // rather than null.
            String username = user.optString("username");
            String password = user.optString("password");
            String server = user.optString("server");
            String room_jid = user.optString("room_jid");
            SdkSession.getInstance().saveUserInfo(username, password, server, room_jid);
        }
    }
}
