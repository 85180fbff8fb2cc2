/*
 * Chooses a date pattern for a message time based on its calendar day compared with today, then
 * formats the time with the default locale. Boundaries are midnights in local time, so a time just
 * after midnight counts as today.
 */
package cn.udesk.saas.sdk.util.time;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天时间：今天按上午/下午格式，再是昨天、前天，更早按日期格式
 */
public class TimeFormatter {

	public static String format(long timeMs, Context context, String amFormat, String pmFormat,
			String ydayFormat, String dayBeforeYesterdayFormat, String dateFormat) {
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(timeMs);
		// day starts as today's midnight and is moved back one day at a time for each older
		// bucket.
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		String pattern;
		// Any time at or after today's midnight, future times included, uses the am or pm pattern.
		if (!time.before(day)) {
			pattern = time.get(Calendar.AM_PM) == Calendar.AM ? amFormat : pmFormat;
		} else {
			day.add(Calendar.DAY_OF_MONTH, -1);
			if (!time.before(day)) {
				pattern = ydayFormat;
			} else {
				day.add(Calendar.DAY_OF_MONTH, -1);
				// For example, on Wednesday at 10:00 a time of Monday 23:00 is before Tuesday's
				// midnight but not Monday's, so it gets the day-before-yesterday pattern.
				pattern = !time.before(day) ? dayBeforeYesterdayFormat : dateFormat;
			}
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMs));
	}
}
