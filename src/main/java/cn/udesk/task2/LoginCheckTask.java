/*
 * Queries the agent endpoint for the login token and reports the outcome as a {code, message} pair
 * through CallbackHub's loginCheckCallback. With status 0, result code 2000 stores the agent's
 * nick and jid in SdkSession and reports the nick. Codes 2001 and 2002 report the server message,
 * and any other code reports nothing. A missing or non-zero status, or any JSON error, reports
 * code 1 with a retry message.
 */
package cn.udesk.task2;

import android.util.Log;

import cn.udesk.callback.CallbackHub;
import cn.udesk.saas.sdk.UdeskConstants;
import cn.udesk.saas.sdk.activity.SdkSession;
import cn.udesk.saas.sdk.util.HttpUtil;
import cn.udesk.task.BaseTask;
import cn.udesk.task.UrlFacade;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCheckTask extends BaseTask {
    private String tag2 = LoginCheckTask.class.getSimpleName();
    private String loginToken = "";

    public LoginCheckTask(String token) {
        this.loginToken = token;
    }

    @Override
    public int run() {
        String response = HttpUtil.get(UrlFacade.getInstance().getAgentJsonUrl(
                loginToken));
        handleResponse(response);
        setFinished(true);
        return 0;
    }

    protected void handleResponse(String response) {
        if (UdeskConstants.isDebugMode) {
            Log.i(tag2, "  Login  response = " + response);
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getInt throws JSONException when status is not numeric, and the catch then reports
            // code 1. jsonObject cannot be null after a constructor call.
            boolean stuats_ok = jsonObject != null
                    && jsonObject.has("status")
                    && jsonObject.getInt("status") == 0;

            if (stuats_ok) {
                JSONObject resultObject = jsonObject.getJSONObject("result");
                int code = resultObject.getInt("code");

                if (code == 2000) {
                    JSONObject agent = resultObject.getJSONObject("agent");

                    // getString throws if "nick" is absent, so such an agent ends in the catch
                    // with code 1 before anything is saved to SdkSession.
                    String nicknameString = agent.getString("nick");

                    SdkSession.getInstance().setAgentNick(
                            agent.has("nick") ? agent.getString("nick") : "");

                    SdkSession.getInstance().setAgentJid(agent.getString("jid"), true);

                    notifyResult(code, nicknameString);

                } else if (code == 2002) {
                    notifyResult(code, resultObject.getString("message"));
                } else if (code == 2001) {
                    notifyResult(code, resultObject.getString("message"));
                }
            } else {// 不能建立网络请求和结果异常
                notifyResult(1, "继续重试");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            notifyResult(1, "继续重试");
        }
    }

    private void notifyResult(int code, String msg) {
        CallbackHub.getInstance().loginCheckCallback.dispatch(new Object[]{code, msg});
    }
}
