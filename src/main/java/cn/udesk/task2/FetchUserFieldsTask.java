/*
 * Background task that fetches user field definitions with an HTTP GET and reports them to an
 * optional callback. Status 0 passes the user_fields array to onSuccess, and any other status
 * passes the server's message to onFail. Unparseable JSON or a missing key gives onFail("unknown
 * error"). run marks the task finished once handling returns.
 */
package cn.udesk.task2;

import android.util.Log;

import cn.udesk.saas.sdk.OnUserFieldCallback;
import cn.udesk.saas.sdk.UdeskConstants;
import cn.udesk.saas.sdk.util.HttpUtil;
import cn.udesk.task.BaseTask;
import cn.udesk.task.UrlFacade;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchUserFieldsTask extends BaseTask {
    private String tag4 = FetchUserFieldsTask.class.getSimpleName();
    private OnUserFieldCallback callback = null;

    public FetchUserFieldsTask(OnUserFieldCallback callback) {
        this.callback = callback;
    }

    @Override
    public int run() {
        String result = HttpUtil.get(UrlFacade.getInstance().getUserFieldsUrl());
        handleResult(result);
        setFinished(true);
        return 0;
    }

    private void handleResult(String result) {
        if (UdeskConstants.isDebugMode) {
            Log.i(tag4, "result = " + result);
        }
        JSONObject resultObject;
        try {
            resultObject = new JSONObject(result);
            // optInt yields 0 when "status" is absent or not numeric, so such a body is treated as
            // success and must contain user_fields.
            int status = resultObject.optInt("status");
            if (null != callback) {
                if (status == 0) {
                    callback.onSuccess(resultObject.getJSONArray("user_fields"));
                } else {
                    callback.onFail(resultObject.getString("message"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onFail("unknown error");
            }
        }

    }
}
