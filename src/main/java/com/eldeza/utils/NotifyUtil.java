/*
 * Schedules the measurement reminders: repeating daily alarms at the hours in REMIND_HOURS, which
 * send an "inspectremind" broadcast to ClockBroadcastReceiver. It also builds the notification
 * posted for that broadcast. Both read MyApplication.isBloodRemind and isSugarRemind, so
 * initRemind must be called again after either flag changes.
 */
package com.eldeza.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.eldeza.MyApplication;
import com.eldeza.hbguard.R;
import com.eldeza.receiver.ClockBroadcastReceiver;

import java.util.Calendar;

/**
 * 测量提醒: a daily "inspectremind" broadcast to ClockBroadcastReceiver in the morning and the
 * evening, and the notification it posts for the measurements whose reminder is switched on
 * (MyApplication.isBloodRemind, isSugarRemind).
 */
public class NotifyUtil {

	/**
	 * The hours of day, 0 to 23, at which reminders fire. The index into this array also picks
	 * each alarm's request code.
	 */
	public static final int[] REMIND_HOURS = { 8, 20 };
	/**
	 * Request codes 9000 and 9001 keep the two PendingIntents apart. With one shared code, the
	 * second alarm would replace the first.
	 */
	private static final int REQUEST_CODE_BASE = 9000;
	/**
	 * Used both as the notification id and as the tap intent's request code.
	 */
	private static final int NOTIFY_ID = 9100;
	private Context mContext;

	public NotifyUtil(Context context) {
		// The application context is kept so that no activity is held by this object.
		mContext = context.getApplicationContext();
	}

	/** Schedules the daily reminders (again), or cancels them when both are switched off. */
	public void initRemind() {
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		for (int i = 0; i < REMIND_HOURS.length; i++) {
			Intent intent = new Intent(mContext, ClockBroadcastReceiver.class);
			intent.setAction("inspectremind");
			PendingIntent sender = PendingIntent.getBroadcast(mContext, REQUEST_CODE_BASE + i, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			if (!MyApplication.isBloodRemind && !MyApplication.isSugarRemind) {
				// The same action, component and request code give back the PendingIntent set
				// earlier, so this cancels the earlier alarm.
				am.cancel(sender);
				continue;
			}
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, REMIND_HOURS[i]);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			// A time already past today moves to tomorrow. At 21:30, for example, both the 08:00
			// and the 20:00 alarm first fire the next day.
			if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
			// RTC_WAKEUP wakes the device. Scheduling again with the same PendingIntent replaces
			// the earlier alarm, so calling initRemind again does not create duplicates.
			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
		}
	}

	/** Posts the reminder for the measurements switched on; nothing when none is. */
	public void myNotification() {
		String content;
		// The text names whichever measurements are switched on. With both flags off, nothing is
		// posted.
		if (MyApplication.isBloodRemind && MyApplication.isSugarRemind) {
			content = "该测量血压和血糖了";
		} else if (MyApplication.isBloodRemind) {
			content = "该测量血压了";
		} else if (MyApplication.isSugarRemind) {
			content = "该测量血糖了";
		} else {
			return;
		}
		RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.customer_notitfication_layout);
		views.setTextViewText(R.id.tv_remind_title, "测量提醒");
		views.setTextViewText(R.id.tv_remind_content, content);
		views.setTextViewText(R.id.tv_remind_time, DateUtils.getCurrentDate("HH:mm"));

		// This can be null, and the notification is then posted with no tap action.
		Intent open = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
		Notification.Builder builder = new Notification.Builder(mContext)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("测量提醒")
				.setContentText(content)
				.setContent(views)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL);
		if (open != null) {
			builder.setContentIntent(PendingIntent.getActivity(mContext, NOTIFY_ID, open, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every reminder uses NOTIFY_ID, so a new one replaces the one still showing instead of
		// stacking.
		nm.notify(NOTIFY_ID, builder.build());
	}
}
