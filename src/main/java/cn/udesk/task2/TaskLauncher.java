/*
 * Static entry points that each build one network task and queue it on TaskHub's shared queue with
 * the same arguments (true, 2). Each then calls UdeskService.notifyNewData and returns without
 * waiting for the task. For the login, agent check and user-field tasks, results arrive later
 * through CallbackHub or the callback passed in, never as return values.
 */
package cn.udesk.task2;

import android.content.Context;

import cn.udesk.saas.sdk.OnUserFieldCallback;
import cn.udesk.saas.sdk.OnUserInfoCallback;
import cn.udesk.saas.sdk.UdeskService;
import cn.udesk.saas.sdk.model.UdeskMessage;
import cn.udesk.task.TaskHub;

import java.util.Map;

/**
 * 网络请求任务
 */
public class TaskLauncher {
    /**
     * LoginTask stores the user and token in SdkSession and then dispatches loginCallback with
     * {1}.
     */
    public static void login(String loginToken) {
        LoginTask task = new LoginTask(loginToken);
        TaskHub.getInstance().getQueue().addTask(task, true, 2);
        UdeskService.getService().notifyNewData();
    }

    /**
     * LoginCheckTask dispatches {code, message} on loginCheckCallback; 2000 means the agent's nick
     * and jid were stored in SdkSession, and 1 means the check failed and can be retried.
     */
    public static void requestAgent(String loginToken) {
        LoginCheckTask task = new LoginCheckTask(loginToken);
        TaskHub.getInstance().getQueue().addTask(task, true, 2);
        UdeskService.getService().notifyNewData();
    }

    public static void createCustomer(Context mContext, OnUserInfoCallback callback, Map infos,
                                         Map customerInfos, Map multiChoices, boolean mSkip_notice_msg) {
        UserInfoTask task = new UserInfoTask(mContext, infos, customerInfos, multiChoices, callback, mSkip_notice_msg);
        TaskHub.getInstance().getQueue().addTask(task, true, 2);
        UdeskService.getService().notifyNewData();
    }

    public static void searchArticles(String query) {
        AgentTask task = new AgentTask(query);
        TaskHub.getInstance().getQueue().addTask(task, true, 2);
        UdeskService.getService().notifyNewData();
    }

    public static void initSession() {
        TokenTask task = new TokenTask();
        TaskHub.getInstance().getQueue().addTask(task, true, 2);
        UdeskService.getService().notifyNewData();
    }

    /**
     * requestArticleList queues an ArticleTask with false (the list). requestArticleContent queues
     * the same task type with true and the article id.
     */
    public static void requestArticleList() {
        ArticleTask task = new ArticleTask(false);
        TaskHub.getInstance().getQueue().addTask(task, true, 2);
        UdeskService.getService().notifyNewData();
    }

    public static void requestArticleContent(int articleId) {
        ArticleTask task = new ArticleTask(true, articleId);
        TaskHub.getInstance().getQueue().addTask(task, true, 2);
        UdeskService.getService().notifyNewData();
    }

    /**
     * The callback may be null, in which case the task parses the response but reports nothing.
     */
    public static void fetchUserFields(OnUserFieldCallback callback) {
        FetchUserFieldsTask task = new FetchUserFieldsTask(callback);
        TaskHub.getInstance().getQueue().addTask(task, true, 2);
        UdeskService.getService().notifyNewData();
    }

    public static void startService(Context context) {
        DeviceInfoTask task = new DeviceInfoTask(context);
        TaskHub.getInstance().getQueue().addTask(task, true, 2);
        UdeskService.getService().notifyNewData();
    }

    public static void sendMessage(UdeskMessage message) {
        VoiceDurationTask task = new VoiceDurationTask(message);
        TaskHub.getInstance().getQueue().addTask(task, true, 2);
        UdeskService.getService().notifyNewData();
    }
}
