/*
 * Formats the current time with a caller-given SimpleDateFormat pattern in the device's default
 * locale.
 */
package com.eldeza.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * 当前时间，按给定格式
	 */
	public static String getCurrentDate(String pattern) {
		// A new formatter is made on each call, so calls from several threads never share
		// formatter state.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}
}
