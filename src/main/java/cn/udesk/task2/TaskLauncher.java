package cn.udesk.task2;

import android.content.Context;

import cn.udesk.saas.sdk.OnUserFieldCallback;
import cn.udesk.saas.sdk.OnUserInfoCallback;
import cn.udesk.saas.sdk.UdeskService;
import cn.udesk.saas.sdk.entity.UdeskMessage;
import cn.udesk.task.TaskHub;

import java.util.Map;

/**
 * 网络请求任务
 */
public class TaskLauncher {
    /**
     * Every launcher builds one task, adds it to the shared TaskHub queue with the same arguments,
     * then notifies the service. The task is queued first, so the notification never arrives
     * before the task is in the queue.
     */
    public static void login(String loginToken) {
        LoginTask task = new LoginTask(loginToken);
        TaskHub.getInstance().getQueue().addTask(task, true, 2);
        UdeskService.getService().notifyNewData();
    }

    public static void checkLogin(String loginToken) {
        LoginCheckTask task = new LoginCheckTask(loginToken);
        TaskHub.getInstance().getQueue().addTask(task, true, 2);
        UdeskService.getService().notifyNewData();
    }

    /**
     * The three maps and the skip flag go into the UserInfoTask unchanged. The callback is handed
     * to the task, not called here.
     */
    public static void loginWithUserInfo(Context mContext, OnUserInfoCallback callback, Map infos,
                                         Map customerInfos, Map multiChoices, boolean mSkip_notice_msg) {
        UserInfoTask task = new UserInfoTask(mContext, infos, customerInfos, multiChoices, callback, mSkip_notice_msg);
        TaskHub.getInstance().getQueue().addTask(task, true, 2);
        UdeskService.getService().notifyNewData();
    }

    public static void requestUserData(String imToken) {
        AgentTask task = new AgentTask(imToken);
        TaskHub.getInstance().getQueue().addTask(task, true, 2);
        UdeskService.getService().notifyNewData();
    }

    public static void initSession() {
        TokenTask task = new TokenTask();
        TaskHub.getInstance().getQueue().addTask(task, true, 2);
        UdeskService.getService().notifyNewData();
    }

    /**
     * logout queues an ArticleTask with false. reconnectWithDelay queues the same task type with
     * true and the retry count.
     */
    public static void logout() {
        ArticleTask task = new ArticleTask(false);
        TaskHub.getInstance().getQueue().addTask(task, true, 2);
        UdeskService.getService().notifyNewData();
    }

    public static void reconnectWithDelay(int retryCount) {
        ArticleTask task = new ArticleTask(true, retryCount);
        TaskHub.getInstance().getQueue().addTask(task, true, 2);
        UdeskService.getService().notifyNewData();
    }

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

    /**
     * The message is handed to a VoiceDurationTask as is.
     */
    public static void sendMessage(UdeskMessage message) {
        VoiceDurationTask task = new VoiceDurationTask(message);
        TaskHub.getInstance().getQueue().addTask(task, true, 2);
        UdeskService.getService().notifyNewData();
    }
}
