/*
 * Process-wide holder of the settings and identities the SDK needs: domain, app key and nickname
 * from init, IM credentials from saveUserInfo, the current agent and the customer id. init keeps
 * the application context and restores the customer id and last agent from storage, so it must run
 * before setAgentJid can persist anything. Other methods only read or set fields, with no
 * synchronization beyond getInstance.
 */
package cn.udesk.saas.sdk.activity;

import android.content.Context;
import android.text.TextUtils;

import cn.udesk.saas.sdk.UdeskConstants;
import cn.udesk.saas.sdk.UdeskService;
import cn.udesk.saas.sdk.crashlog.CrashHandler;
import cn.udesk.saas.sdk.util.store.CustomerStore;
import cn.udesk.task2.TaskLauncher;

/**
 * 会话状态：域名、密钥、IM 账号、客服与客户 id
 */
public class SdkSession {

	private static SdkSession instance;

	private Context context;
	private String domain = "";
	private String appKey = "";
	private String nickName = "";
	private int featureFlags;

	private String token;
	private String userName;
	private String password;
	private String serverHost;
	private String roomJid;
	private String agentJid;
	private String agentNick;
	private String customerId;

	private SdkSession() {
	}

	public static synchronized SdkSession getInstance() {
		if (instance == null) {
			instance = new SdkSession();
		}
		return instance;
	}

	/**
	 * 打开帮助中心或会话前调用：保存域名、密钥、昵称与功能位（0x2 显示进入会话），启动任务线程，
	 * 装上崩溃日志记录，并取上传凭证上传以前留下的崩溃日志
	 */
	public void init(Context context, String domain, String appKey, String nickName, int featureFlags) {
		this.context = context.getApplicationContext();
		this.domain = domain;
		this.appKey = appKey;
		this.nickName = nickName;
		this.featureFlags = featureFlags;
		// Restores the customer id saved in an earlier run; setSecondId or login can replace it.
		this.customerId = CustomerStore.getSecondId(this.context);
		this.agentJid = this.context.getSharedPreferences(UdeskConstants.PREF_FILE_NAME, Context.MODE_PRIVATE)
				.getString(UdeskConstants.PREF_LAST_CS, null);
		UdeskService.getService().startWorkerThread();
		// Skipped when CrashHandler's instance is already the default uncaught-exception handler,
		// so repeated init calls leave an installed handler alone.
		if (Thread.getDefaultUncaughtExceptionHandler() != CrashHandler.getInstance()) {
			CrashHandler.getInstance().init(this.context);
		}
		TaskLauncher.initSession();
	}

	public String getDomain() {
		return domain;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getNickName() {
		return nickName;
	}

	public int getFeatureFlags() {
		return featureFlags;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUploadToken() {
		return token;
	}

	public void saveUserInfo(String userName, String password, String serverHost, String roomJid) {
		this.userName = userName;
		this.password = password;
		this.serverHost = serverHost;
		// An empty room id is stored as null, so callers need only a null check.
		this.roomJid = TextUtils.isEmpty(roomJid) ? null : roomJid;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getServerHost() {
		return serverHost;
	}

	public String getRoomJid() {
		return roomJid;
	}

	public void setAgentJid(String jid, boolean persist) {
		this.agentJid = jid;
		// Before init the context is null, and the id is kept only in memory.
		if (persist && context != null) {
			context.getSharedPreferences(UdeskConstants.PREF_FILE_NAME, Context.MODE_PRIVATE).edit()
					.putString(UdeskConstants.PREF_LAST_CS, jid).apply();
		}
	}

	public String getAgentJid() {
		return agentJid;
	}

	/**
	 * Returns the same field as getAgentJid.
	 */
	public String getAgentId() {
		return agentJid;
	}

	public void setAgentNick(String nick) {
		this.agentNick = nick;
	}

	public String getAgentNick() {
		return agentNick;
	}

	public void setSecondId(String id) {
		this.customerId = id;
	}

	public String getCustomerId() {
		return customerId;
	}

	/**
	 * Returns the same value as getCustomerId.
	 */
	public String getUserId() {
		return customerId;
	}

	/**
	 * 用客户 id 取 IM 账号（im.json），结果经 imJsonEvent 通知
	 */
	public void login(Context context, String userId) {
		// The id is set before the task starts, so anything reading getCustomerId while the
		// request runs already sees it.
		setSecondId(userId);
		TaskLauncher.login(userId);
	}
}
