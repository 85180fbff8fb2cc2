/*
 * Acts as the launch screen and decides where to go next. It clears every notification, copies the
 * stored "hbuser" values into MyApplication.UserInfo, and routes by loginType. For "1" with a
 * valid mobile number, or for "2", it requests the user's message channels and starts the push
 * service; for anything else it opens the login screen. The channel request races a 5-second
 * timeout. A response or an error schedules TabActivity after 1.5 seconds, and the timeout cancels
 * the request and opens TabActivity at once. When the server gives no usable list, the channels
 * come from the database, with defaults added if none are stored.
 */
package com.eldeza;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Window;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.eldeza.activitys.message.DefChanneLibrary;
import com.eldeza.activitys.message.MessageActivity;
import com.eldeza.db.DBDLManager;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.bluetoth.InitJpushService;
import com.eldeza.model.message.MessageChannelListInfo;
import com.eldeza.utils.StringVerification;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.UrlApi;

import java.util.List;

public class WelComeActivity extends Activity {
	private boolean startupPending = false, channelSynced = false;
	private ToastUtil toastUtil;
	private DBDLManager dbdl;
	/**
	 * Created with the activity, so run and run2 are posted to this activity's thread; both are
	 * removed together by removeCallbacksAndMessages(null).
	 */
	private Handler hand = new Handler();
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			initActivity(0);
		}
	};
	private Runnable run2 = new Runnable() {
		@Override
		public void run() {
			MyApplication.getHttpQueues().cancelAll("InitialiMsgChanRequest");
			// Cancelling the tagged request stops its listeners from running, and clearing the
			// handler drops any pending run, so only this path opens the next screen.
			hand.removeCallbacksAndMessages(null);
			channelError();
			initActivity(0);
		}
	};

	private void initSetting() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			toastUtil.displayToast("未检测到sd卡", getApplicationContext());
		}
		dbdl = new DBDLManager(getApplicationContext());
		SharedPreferences sharedpre = this.getSharedPreferences("hbuser",Context.MODE_PRIVATE);
		getinit(sharedpre);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		toastUtil=new ToastUtil();
		cancleNotif();
		// 初始化应用设置项
		initSetting();
	}

	private void getinit(SharedPreferences sharedPreferences) {
		MyApplication.UserInfo.id=sharedPreferences.getString("id", "");
		MyApplication.UserInfo.isBindDevice = sharedPreferences.getString("isBindDevice", "");
		MyApplication.UserInfo.mobileNum = sharedPreferences.getString("mobileNum", "");
		MyApplication.UserInfo.password = sharedPreferences.getString("password", "");
		MyApplication.UserInfo.registerTime = sharedPreferences.getString("registerTime", "");
		MyApplication.UserInfo.nickName = sharedPreferences.getString("nickName", "");
		MyApplication.UserInfo.userName = sharedPreferences.getString("userName", "");
		MyApplication.UserInfo.headerIcon = sharedPreferences.getString("headerIcon", "");
		MyApplication.UserInfo.loginType=sharedPreferences.getString("loginType", "");
				
		// Only loginType "1" has its stored mobile number checked; "2" fetches the channels with
		// no such check.
		if (MyApplication.UserInfo.loginType.equals("1")) {
			if (StringVerification.isMobileNO(MyApplication.UserInfo.mobileNum)) {
				// 登陆成功获取频道
				initMsgRequset();
				initJpushService();
			} else {
				initActivity(1);
			}
		} else if (MyApplication.UserInfo.loginType.equals("2")) {
			initMsgRequset();
			initJpushService();
		} else {
			initActivity(1);
		}
	}

	private void initMsgRequset() {
		StringRequest initMsgRequest = new StringRequest(Request.Method.GET,
				UrlApi.messageChannel+"userid="+MyApplication.UserInfo.id,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						initSue(response);
						goActivity();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						channelError();
						goActivity();
					}
				});
		initMsgRequest.setTag("InitialiMsgChanRequest");
		MyApplication.getHttpQueues().add(initMsgRequest);
		// Timeout example: with no reply by 5000 ms, run2 fires. A reply at 2000 ms instead
		// reaches goActivity, which removes run2 and opens TabActivity at 3500 ms.
		hand.postDelayed(run2, 5000);
	}

	protected void goActivity() {
		// Clearing first removes the pending run2 timeout, so it cannot fire after a reply has
		// arrived.
		hand.removeCallbacksAndMessages(null);
		hand.postDelayed(run, 1500);
	}

	/** 服务器更新频道 **/
	private void upDataChannel(MessageChannelListInfo messagechannels, List<String> channels) {
		if (channels != null) {
			// The last argument is true when the user already had stored channels, that is, when
			// queryUserChannel returned a non-null list.
			dbdl.dbUpDataChannel("mecha",messagechannels.channellist, MyApplication.UserInfo.id, true);
		} else {
			dbdl.dbUpDataChannel("mecha", messagechannels.channellist, MyApplication.UserInfo.id, false);
		}
	}

	/** 初始化出错 从数据库读取频道信息 **/
	private void channelError() {
		List<String> channels = dbdl.queryUserChannel("mecha",
				MyApplication.UserInfo.id);
		// Defaults are added only when the query returns null; a user who has stored channels
		// keeps them unchanged.
		if (channels == null) {
			addDefaultChannel();
		}
	}

	private void addDefaultChannel() {
		for (int i = 0; i < DefChanneLibrary.firstDefChannel.length; i++) {
			dbdl.addUserChannel("mecha",DefChanneLibrary.firstDefChannel[i],MyApplication.UserInfo.id);
		}
	}

	protected void initActivity(int type) {
		Intent intent = new Intent();
		// 0 opens the main tabs and 1 opens login; the splash finishes either way, so back does
		// not return to it.
		if(type==0){
			intent.setClass(WelComeActivity.this, TabActivity.class);
		}else if(type==1){
			intent.setClass(WelComeActivity.this, LoginActivity.class);
		}
		startActivity(intent);
		finish();
	}

	private void initSue(String response) {
		Gson gson = new Gson();
		MessageChannelListInfo messagechannels = gson.fromJson(
				response,
				MessageChannelListInfo.class);
		String jsonRet = messagechannels.resultcode;
		// Only resultcode "1" with a non-empty channel list updates the database; "0", any other
		// code and an empty list all fall back to channelError.
		if ("1".equals(jsonRet)) {
			List<String> channels = dbdl.queryUserChannel("mecha",
					MyApplication.UserInfo.id);
			/** 同步锁 **/
			synchronized (MessageActivity.class) {
				if (messagechannels.channellist.size() != 0) {
					upDataChannel(messagechannels, channels);
				} else {
					channelError();
				}
			}
		} else if ("0".equals(jsonRet)) {
			channelError();
		} else {
			channelError();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the channel request and removes run and run2 before the database closes, so no
		// callback runs against a closed database or a finished activity.
		MyApplication.getHttpQueues().cancelAll("InitialiMsgChanRequest");
		hand.removeCallbacksAndMessages(null);
		dbdl.closeDB();
		dbdl=null;
		toastUtil=null;
		super.onDestroy();
	}
	
	public void cancleNotif(){
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

	/*启动推送服务*/
	private void initJpushService() {
		Intent it = new Intent(this, InitJpushService.class);
		startService(it);
	}
}
