/*
 * Sets up process-wide services and state. onCreate builds the Volley queue every screen uses and
 * binds UartService, which reconnects to the stored Bluetooth address once connected. It also
 * registers ClockBroadcastReceiver for the GATT and sync actions and initializes image loading,
 * push and DNS caching. Static fields hold the logged-in user, the bound service and feature flags
 * that other classes read and write. Activities register through addActivity so exit() can finish
 * them all before ending the process. A lifecycle counter tracks started activities and calls
 * mService.dataup() when the app returns from the background.
 */
package com.eldeza;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.caldeto.utils.CaldetoUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sina.util.dnscache.DNSCache;
import com.eldeza.hbguard.bluetoth.UartService;
import com.eldeza.model.inspect.LoginUserInfo;
import com.eldeza.receiver.ClockBroadcastReceiver;
import com.eldeza.utils.ImageOptHelper;
import com.eldeza.utils.ToastUtil;

import im.fir.sdk.FIR;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

	/**
	 * Filled from the "deviceadr" key in the "device" preferences when the service connects.
	 */
	public static String mDevice;
	public static UartService mService;
	private boolean isConnect;
	private SharedPreferences preferences;
	/**
	 * queues and UserInfo are static so any class can reach them without a context. Both are set
	 * in onCreate, UserInfo as an empty object that login later replaces.
	 */
	public static RequestQueue queues;

	// 当前登入用户信息
	public static LoginUserInfo.UserInfo UserInfo;

	public static String mCuffVersion = "";

	public static boolean RedDyTime = true;
	public static boolean RedMsTime = true;
	public static boolean isReadly = false;
	public static boolean isCallPhone = true; // 判断设备是否可以打电话

	public static boolean isClock = true; // 闹钟默认为开
	public static boolean isSugarRemind = true; // 血糖收听提醒
	public static boolean isBloodRemind = true; // 血压收听提醒
	public static boolean isOpenMusic = true; // 是否开启数据上传完毕提示

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化
		UserInfo = new LoginUserInfo.UserInfo();

		// The second argument caps Volley's response disk cache at 20*1024*1024 = 20,971,520
		// bytes.
		queues = Volley.newRequestQueue(getApplicationContext(), 20 * 1024 * 1024); // 使用volley
		// Binding is asynchronous, so mService stays null until onServiceConnected runs.
		service_init();

		initImageLoader(getApplicationContext());

		initJpush(); // 极光推送

		FIR.init(this); // 第三方统计

		DNSCache.Init(this); // 新浪在dns，初始化
		// 注册回调 统计前台活动数
		registerAppCallback();

		DNSCache.getInstance().preLoadDomains(new String[] { "api.service.example" });

		CaldetoUtils.getInstance();

	}

	/*** 极光推送 ***/
	private void initJpush() {
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}

	/**
	 * Holds the activities passed to addActivity; exit() finishes them in insertion order.
	 */
	private static List<Activity> mList = new LinkedList<Activity>();

	/**
	 * Creates an instance on the first call and caches it in instance; synchronized so concurrent
	 * callers get the same object.
	 */
	public static synchronized MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	// 服务绑定
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			mService = ((UartService.LocalBinder) rawBinder).getService();
			// If initialize() fails, no reconnect is attempted.
			if (!mService.initialize()) {
				return;
			}
			if (mService != null) {
				preferences = MyApplication.this.getSharedPreferences("device",
						Context.MODE_PRIVATE);
				// Defaults are "" and false, so a device that was never stored leads to the "not
				// bound" toast rather than a connect attempt.
				mDevice = preferences.getString("deviceadr", "");
				isConnect = preferences.getBoolean("connect", false);
				if (isConnect) { // 已经连接

					if (mService == null) {

						Log.i("mService", "为空");

					} else {
						mService.connect(mDevice);
					}
				} else {
					ToastUtil.Toast(getApplicationContext(), "蓝牙设备未绑定");
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			// Clearing the field lets the null check before dataup() skip the upload while the
			// service is gone.
			mService = null;
		}
	};

	// 服务意图绑定与注册广播
	private void service_init() {
		Intent bindIntent = new Intent(this, UartService.class);
		// BIND_AUTO_CREATE starts UartService if it is not already running.
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

		clockBroadcastReceiver = new ClockBroadcastReceiver();
		registerReceiver(clockBroadcastReceiver, makeGattUpdateIntentFilter());
	}

	// Activity广播接收者
	private static IntentFilter makeGattUpdateIntentFilter() {
		// ClockBroadcastReceiver receives only these actions: the GATT connection and data events
		// plus "com.blue.syn".
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.bltech.mobile.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.bltech.mobile.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.bltech.mobile.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.bltech.mobile.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.bltech.mobile.ACTION_DEVICE");
		intentFilter.addAction("com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_UART");
		intentFilter.addAction("com.blue.syn");

		return intentFilter;
	}

	/**
	 * 闹钟广播
	 */
	private ClockBroadcastReceiver clockBroadcastReceiver;

	public static void addActivity(Activity activity) {
		mList.add(activity);
	}

	public void exit() {
		try {
			for (Activity activity : mList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block ends the process even if finishing an activity throws.
			System.exit(0);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	public static RequestQueue getHttpQueues() {
		return queues;
	}

	public static MyApplication instance;

	private void initImageLoader(Context context) {
		// Priority NORM_PRIORITY - 2 = 3 keeps loader threads below normal. LIFO loads the newest
		// requests first. The memory cache is 36,700,160 bytes and the disk cache 209,715,200
		// bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		        .threadPriority(Thread.NORM_PRIORITY - 2).tasksProcessingOrder(QueueProcessingType.LIFO)
		        .memoryCacheSize(35 * 1024 * 1024) // 35M
		        .diskCacheSize(200 * 1024 * 1024) // 200M
		        .defaultDisplayImageOptions(ImageOptHelper.getImgOptions()).build();
		ImageLoader.getInstance().init(config);
	}

	private boolean isRunInBackGround = false;
	/**
	 * Counts started minus stopped activities; 0 means nothing is visible.
	 */
	private int RunInBackGround = 0;

	private void registerAppCallback() {
		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStarted(Activity activity) {
				// Switching screens starts the new activity before stopping the old one, so the
				// count goes 1→2→1 and never triggers anything. Leaving the app drops it to 0 and
				// sets the flag; the next start (0→1) runs dataup() once and clears the flag.
				RunInBackGround++;
				Log.i("RunInBackGround", RunInBackGround + "");
				if (isRunInBackGround && RunInBackGround == 1) {
					isRunInBackGround = false;

					Log.i("isRunInBackGround", isRunInBackGround + "执行进入前台操作");
					// 从后台进入前台将数据上传
					if (mService != null) {
						mService.dataup();
					}

				}

			}

			@Override
			public void onActivityStopped(Activity activity) {
				RunInBackGround--;
				Log.i("RunInBackGround", RunInBackGround + "");
				if (RunInBackGround < 1) {
					isRunInBackGround = true;
					Log.i("isRunInBackGround", isRunInBackGround + "");
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}
		});
	}

}
