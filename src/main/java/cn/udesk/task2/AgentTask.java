/*
 * Runs one knowledge-base search: it requests the signed article-search URL, parses the JSON reply
 * into ArticleSummary objects and hands them, with a status code and message, to CallbackHub's
 * searchCallback. Status 0 means success, possibly with no results. Status 2 means an empty reply,
 * a non-zero server status or unreadable JSON.
 */
package cn.udesk.task2;

import android.text.TextUtils;
import android.util.Log;

import cn.udesk.callback.CallbackHub;
import cn.udesk.saas.sdk.UdeskConstants;
import cn.udesk.saas.sdk.model.ArticleSummary;
import cn.udesk.saas.sdk.util.HttpUtil;
import cn.udesk.task.BaseTask;
import cn.udesk.task.UrlFacade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgentTask extends BaseTask {

    private String logTag = AgentTask.class.getSimpleName();

    private String sdkToken = "";

    public AgentTask(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    @Override
    public int run() {

        // The string given to the constructor as sdkToken is passed here as the search query text.
        String result = HttpUtil.get(UrlFacade.getInstance().getArticlesSearchUrl(
                sdkToken));
        parseResult(result);
        setFinished(true);
        return 0;
    }

    private void parseResult(String result) {
        if (UdeskConstants.isDebugMode) {
            Log.i(logTag, "result = " + result);
        }
        try {
            if (TextUtils.isEmpty(result)) {
                notifyAgents(null, 2, " ");// async status
            } else {
                JSONObject json = new JSONObject(result);
                if (json.optInt("status") == 0) {
                    if (json.has("contents")) {
                        JSONArray contents = json.optJSONArray("contents");
                        if (contents != null && contents.length() > 0) {
                            List list = new ArrayList();
                            for (int i = 0; i < contents.length(); i++) {
                                // A non-object entry yields null here, so the next line throws and
                                // the catch reports status 2 for the whole reply.
                                JSONObject content = contents.optJSONObject(i);
                                ArticleSummary summary = new ArticleSummary();
                                summary.id = content.optInt("id");
                                summary.subject = content.optString("subject");
                                list.add(summary);
                            }
                            notifyAgents(list, 0, " ");// async status
                            return;
                        }
                    }
                    // Reached when the reply succeeds but contents is missing, not an array or
                    // empty, which counts as success with no results.
                    notifyAgents(null, 0, " ");// async status
                } else {
                    notifyAgents(null, 2, json.optString("message"));// async
                                                                     // status
                }
            }
        } catch (Exception e) {
            notifyAgents(null, 2, " ");// async status
        }
    }

    private void notifyAgents(List list, int status, String msg) {
        // An empty or null list is sent as a null array, never as a zero-length one.
        if (list == null || list.size() <= 0) {
            CallbackHub.getInstance().searchCallback.call(null, status, msg);
            return;
        }
        CallbackHub.getInstance().searchCallback.call((ArticleSummary[]) list
                .toArray(new ArticleSummary[list.size()]), status, msg);
    }

}
