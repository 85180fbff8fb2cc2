/*
 * Handles bracelet connection broadcasts, medication alarm broadcasts and boot. Connection changes
 * update MyApplication.isReadly and the stored cuff version, and wake the one static
 * BlueToothStatuCallBack registered through CallBack. At boot it rebuilds alarms from the
 * database: each meal time becomes a daily "testalarm0" alarm, and an end-date "testalarm1" alarm
 * carries a starting request code and a count. "testalarm0" opens AlarmActivity while
 * MyApplication.isClock is set, and "testalarm1" cancels the run of "testalarm0" alarms its extras
 * describe.
 */
package com.eldeza.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.eldeza.MyApplication;
import com.eldeza.db.DBDragManager;
import com.eldeza.hbguard.AlarmActivity;
import com.eldeza.hbguard.bluetoth.UartService;
import com.eldeza.model.inspect.DrugClock;
import com.eldeza.utils.DateFormatUtil;
import com.eldeza.utils.NotifyUtil;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.bitUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Intent广播
 */
public class ClockBroadcastReceiver extends BroadcastReceiver {
	private final String TAG = BroadcastReceiver.class.getSimpleName();
	private boolean isTrue;
	private UartService mService;
	private List<DrugClock> clocks;
	private DBDragManager manager;
	private String Start = "android.intent.action.BOOT_COMPLETED";
	private SharedPreferences preferences;
	private String uid = "";
	private NotifyUtil notifyUtil;

	private Context mContext;

	/**
	 * Static so one registration reaches every receiver instance; each CallBack call replaces the
	 * previous listener.
	 */
	private static BlueToothStatuCallBack blueToothStatuCallBack;

	@Override
	public void onReceive(Context context, Intent intent) {
		mService = MyApplication.mService;
		mContext = context;
		preferences = context.getSharedPreferences("hbuser", Context.MODE_PRIVATE);

		final String action = intent.getAction();
		// These are separate ifs, but every action string differs, so one broadcast runs one
		// branch.
		if (action.equals("com.bltech.mobile.ACTION_GATT_CONNECTED")) {
			MyApplication.isReadly = true;
			if (blueToothStatuCallBack != null) {
				blueToothStatuCallBack.BlueCall();
			}
			Log.i(TAG, "连接成功，发送广播");
		}
		if (action.equals("com.bltech.mobile.ACTION_GATT_DISCONNECTED")) {
			Log.i(TAG, "连接失败，发送广播");
			MyApplication.isReadly = false;
			// Clears the version so a stale value is not kept after the bracelet drops;
			// ACTION_DEVICE sets it again.
			MyApplication.mCuffVersion = "";
			if (blueToothStatuCallBack != null) {
				blueToothStatuCallBack.BlueCall();
			}
		}
		if (action.equals("com.bltech.mobile.ACTION_GATT_SERVICES_DISCOVERED")) {
			Log.i(TAG, "发现服务，发送广播");
		}
		if (action.equals("com.bltech.mobile.ACTION_DATA_AVAILABLE")) {

		}
		if (action.equals("com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_UART")) {
			Log.i(TAG, "uuid对应不上");
			ToastUtil.Toast(mContext, "请连接指定手环");
			mService.disconnect();
		}
		if (action.equals("testalarm0")) {
			Log.i("testalarm0", "testalarm0");
			if (MyApplication.isClock) {
				Intent i1 = new Intent(context, AlarmActivity.class);
				i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i1);
			}
		}
		if (action.equals("testalarm1")) {
			int random = intent.getIntExtra("random", 0);
			int leng = intent.getIntExtra("leng", 0);
			// Builds the same action and target class the boot step uses, so request codes random
			// through random+leng-1 match alarms made with those codes. For random 100 and leng 2,
			// codes 100 and 101 are cancelled.
			for (int i = 0; i < leng; i++) {
				Intent intent1 = new Intent(mContext, ClockBroadcastReceiver.class);
				intent1.setAction("testalarm0");
				PendingIntent sender = PendingIntent.getBroadcast(mContext, random + i, intent1, 0);
				AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
				am.cancel(sender);
			}
		}
		if (action.equals("com.bltech.mobile.ACTION_DEVICE")) {
			Log.i("reach", "ACTION_DATA_DEVICE");
			byte[] txValue = intent.getByteArrayExtra("com.bltech.mobile.EXTRA_DATA");
			// The extra's bytes become a hex string, and that hex is read back as ASCII text.
			MyApplication.mCuffVersion = bitUtil.convertHexToAscii(bitUtil.bytesToHexString(txValue));
			Log.i("reach", MyApplication.mCuffVersion);
		}
		if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			if (blueToothStatuCallBack != null) {
				blueToothStatuCallBack.BlueCall();
			}
		}
		if (action.equals("com.blue.syn")) {
			if (blueToothStatuCallBack != null) {
				blueToothStatuCallBack.BlueCall();
			}
		}
		if (action.equals("inspectremind")) {
			Log.i("提醒来了", "提醒来了");
			notifyUtil = new NotifyUtil(mContext);
			notifyUtil.myNotification();
		}

		if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			uid = preferences.getString("id", "");
			// Returns early when no user id is saved or when manager.isHave rejects it, so nothing
			// is scheduled.
			if (uid == null || uid.equals("")) {
				return;
			}
			manager = new DBDragManager(mContext);
			if (manager.isHave(uid)) {
				
			} else {
				return;
			}

			clocks = manager.query();
			Toast.makeText(context, "clocks" + clocks.size(), Toast.LENGTH_LONG);

			// One day in milliseconds: 1000 × 3600 × 24 = 86,400,000, which fits in an int.
			long longtime = 1000 * 3600 * 24;

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			for (int i = 0; i < clocks.size(); i++) {
				// Only clocks that pass DateFormatUtil.isBIg against the current time get alarms.
				if (DateFormatUtil.isBIg(clocks.get(i).StartTime, DateFormatUtil.getNewTime())) {
					// StartTime and OverTime split on '-' into year, month and day, and EatTime
					// splits on ',' into hour:minute entries.
					String[] start = clocks.get(i).StartTime.split("-");
					String[] over = clocks.get(i).OverTime.split("-");
					String[] timelen = clocks.get(i).EatTime.split(",");

					for (int k = 0; k < timelen.length; k++) {
						String[] time = timelen[k].split(":");
						Calendar calendar = Calendar.getInstance(Locale.getDefault());
						calendar.set(Calendar.YEAR, Integer.valueOf(start[0]));
						// Calendar months start at zero, so a stored month 3 becomes 2.
						calendar.set(Calendar.MONTH, Integer.valueOf(start[1]) - 1);
						calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(start[2]));
						calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(time[0]));
						calendar.set(Calendar.MINUTE, Integer.valueOf(time[1]));
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						Intent intent1 = new Intent(context, ClockBroadcastReceiver.class);
						intent1.setAction("testalarm0");
						// Request code DrugId + k gives each meal time its own alarm, so DrugId
						// 100 with two times uses 100 and 101. AlarmManager fires a start time
						// that has already passed at once, then repeats it daily.
						PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.valueOf(clocks.get(i).DrugId) + k, intent1, 0);
						alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), longtime, pendingIntent);
					}
					// One end alarm per clock fires at 23:59 on the OverTime day. Its extras tell
					// "testalarm1" where the run of codes starts and how many meal times to
					// cancel.
					Intent intent1 = new Intent(context, ClockBroadcastReceiver.class);
					intent1.setAction("testalarm1");
					intent1.putExtra("random", clocks.get(i).DrugId);
					intent1.putExtra("leng", timelen.length);
					Calendar calendar = Calendar.getInstance(Locale.getDefault());
					calendar.set(Calendar.YEAR, Integer.valueOf(over[0]));
					calendar.set(Calendar.MONTH, Integer.valueOf(over[1]) - 1);
					calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(over[2]));
					calendar.set(Calendar.HOUR_OF_DAY, 23);
					calendar.set(Calendar.MINUTE, 59);
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
					// Its request code is DrugId + 5, and its "testalarm1" action also keeps it
					// distinct from the meal alarms.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.valueOf(clocks.get(i).DrugId) + 5, intent1, 268435456);
					alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
				}

			}
		}
	}

	public static void CallBack(BlueToothStatuCallBack Cal) {
		blueToothStatuCallBack = Cal;
	}

	public interface BlueToothStatuCallBack {
		void BlueCall();
	}

}
