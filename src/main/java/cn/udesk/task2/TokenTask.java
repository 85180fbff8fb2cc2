/*
 * Fetches an upload token for crash logs from the signed crash-log URL. When the reply carries
 * one, it gives the token to CrashHandler and starts uploading the logs it holds.
 */
package cn.udesk.task2;

import android.util.Log;

import cn.udesk.saas.sdk.UdeskConstants;
import cn.udesk.saas.sdk.crashlog.CrashHandler;
import cn.udesk.saas.sdk.util.HttpUtil;
import cn.udesk.task.BaseTask;
import cn.udesk.task.UrlFacade;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenTask extends BaseTask {

    private String logTag = TokenTask.class.getSimpleName();

    @Override
    public int run() {

        String result = HttpUtil.get(UrlFacade.getInstance().getCrashLogUrl());
        parseToken(result);
        setFinished(true);
        return 0;
    }

    private void parseToken(String result) {
        if (UdeskConstants.isDebugMode) {
            Log.i(logTag, "result = " + result);
        }
        try {
            JSONObject jsonResult = new JSONObject(result);
            if (jsonResult != null && jsonResult.has("token")) {
                // The token is set before the upload is started, so the pending upload has it
                // available.
                String token = jsonResult.getString("token");
                CrashHandler.getInstance().setUploadToken(token);
                CrashHandler.getInstance().uploadPendingLogs();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
