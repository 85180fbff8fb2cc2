package com.eldeza.utils;

import android.util.Log;

/**
 * 日志管理
 */
public class LogUtils {

	/**
	 * A single switch: when false, every method here returns without logging.
	 */
	private static boolean sIsLogEnabled = true;

	/**
	 * One-argument methods log under this fixed tag; the two-argument methods use the caller's
	 * tag.
	 */
	private static String sApplicationTag = "hanyuLog";

	/**
	 * 打印INFO
	 * 
	 * @param msg
	 */
	public static void i(String msg) {
		if (sIsLogEnabled) {
			Log.i(sApplicationTag, msg);
		}
	}

	/**
	 * 打印DEBUG
	 * 
	 * @param msg
	 */
	public static void d(String msg) {
		if (sIsLogEnabled) {
			Log.d(sApplicationTag, msg);
		}
	}

	/**
	 * 打印ERROR
	 * 
	 * @param msg
	 */
	public static void e(String msg) {
		if (sIsLogEnabled) {
			Log.e(sApplicationTag, msg);
		}
	}

	/**
	 * 打印VERBOSE
	 * 
	 * @param msg
	 */
	public static void v(String msg) {
		if (sIsLogEnabled) {
			Log.v(sApplicationTag, msg);
		}
	}

	/**
	 * 打印INFO
	 * 
	 * @param tag
	 *            标签
	 * @param msg
	 *            信息
	 */
	public static void i(String tag, String msg) {
		if (sIsLogEnabled) {
			Log.i(tag, msg);
		}
	}

	/**
	 * 打印DEBUG
	 * 
	 * @param tag
	 *            标签
	 * @param msg
	 *            信息
	 */
	public static void d(String tag, String msg) {
		if (sIsLogEnabled) {
			Log.d(tag, msg);
		}
	}

	/**
	 * 打印ERROR
	 * 
	 * @param tag
	 *            标签
	 * @param msg
	 *            信息
	 */
	public static void e(String tag, String msg) {
		if (sIsLogEnabled) {
			Log.e(tag, msg);
		}
	}

	/**
	 * 打印VERBOSE
	 * 
	 * @param tag
	 *            标签
	 * @param msg
	 *            信息
	 */
	public static void v(String tag, String msg) {
		if (sIsLogEnabled) {
			Log.v(tag, msg);
		}
	}

}
