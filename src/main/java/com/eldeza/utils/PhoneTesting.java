/*
 * Describes the device as its model name followed by the Android release, for example "Pixel 7
 * Android 14".
 */
package com.eldeza.utils;

import android.os.Build;

/**
 * 手机信息
 */
public class PhoneTesting {

	/**
	 * 手机型号和系统版本
	 */
	public static String phoneName() {
		return Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}
}
