/*
 * Fetches help-center articles in one of two modes fixed at construction: the list of all
 * articles, or the subject and body of a single article by id. run picks the URL from UrlFacade,
 * parses the reply with the matching parser and reports through CallbackHub. A list goes to
 * articleListCallback as ArticleSummary objects and a single article goes to
 * articleContentCallback. Status 0 is success and status 2 covers empty replies, a non-zero server
 * status and parse failures.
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

public class ArticleTask extends BaseTask {

    private String logTag = ArticleTask.class.getSimpleName();

    private int articleId;
    private boolean showContent = false;

    /**
     * With this constructor articleId stays 0, so in content mode the request would be for article
     * 0.
     */
    public ArticleTask(boolean showContent) {
        this.showContent = showContent;
    }

    public ArticleTask(boolean showContent, int articleId) {
        this.showContent = showContent;
        this.articleId = articleId;
    }

    @Override
    public int run() {

        // showContent decides both the URL here and the parser below, so the two always agree.
        String result = HttpUtil.get(showContent ? UrlFacade.getInstance()
                .getArticleContentUrl(articleId) : UrlFacade.getInstance()
                .getArticlesListUrl());
        if (showContent) {
            parseContentResult(result);
        } else {
            parseListResult(result);
        }
        setFinished(true);
        return 0;
    }

    private void parseContentResult(String result) {
        if (UdeskConstants.isDebugMode) {
            Log.i(logTag, "parseContentArticlesResult = " + result);
        }
        try {
            if (TextUtils.isEmpty(result)) {
                notifyContent(2, "", "");
            } else {

                JSONObject json = new JSONObject(result);
                if (json.optInt("status") == 0) {
                    JSONObject contents = json.optJSONObject("contents");
                    // A success status without a contents object is treated as a failure.
                    if (contents == null) {
                        notifyContent(2, "", "");
                    } else {
                        notifyContent(0, contents.optString("subject"),
                                contents.optString("content"));
                    }
                } else {
                    // On a server error the message travels in the subject argument and the
                    // content is empty.
                    String msg = json.has("message") ? json
                            .optString("message") : "";
                    notifyContent(2, msg, "");
                }
            }
        } catch (Exception e) {
            notifyContent(2, "", "");
        }
    }

    private void parseListResult(String result) {
        if (UdeskConstants.isDebugMode) {
            Log.i(logTag, "parseListArticlesResult = " + result);
        }
        try {
            if (TextUtils.isEmpty(result)) {
                notifyArticles(null, 2, " ");// async status
            } else {
                JSONObject json = new JSONObject(result);
                if (json.optInt("status") == 0) {
                    if (json.has("contents")) {
                        JSONArray contents = json.optJSONArray("contents");
                        if (contents != null && contents.length() > 0) {

                            List list = new ArrayList();
                            for (int i = 0; i < contents.length(); i++) {
                                // A non-object entry gives null and throws on the next line, which
                                // the catch turns into status 2.
                                JSONObject content = contents.optJSONObject(i);
                                ArticleSummary summary = new ArticleSummary();
                                summary.id = content.optInt("id");
                                summary.subject = content.optString("subject");
                                list.add(summary);
                            }
                            notifyArticles(list, 0, " ");// async status
                            return;
                        }
                    }
                    // Success with no articles: contents is missing, not an array or empty.
                    notifyArticles(null, 0, " ");// async status
                } else {
                    notifyArticles(null, 2, json.optString("message"));// async
                                                                       // status
                }
            }
        } catch (Exception e) {
            notifyArticles(null, 2, " ");// async status
        }
    }

    private void notifyArticles(List list, int status, String msg) {
        // Empty or null lists reach the callback as null rather than a zero-length array.
        if (list == null || list.size() <= 0) {
            CallbackHub.getInstance().articleListCallback.call(null, status, msg);
            return;
        }
        CallbackHub.getInstance().articleListCallback.call((ArticleSummary[]) list
                .toArray(new ArticleSummary[list.size()]), status, msg);
    }

    private void notifyContent(int status, String subject, String content) {
        // Every path of parseContentResult ends here, so the callback hears of failures as well as
        // successes.
        CallbackHub.getInstance().articleContentCallback.call(status, subject, content);
    }

}
