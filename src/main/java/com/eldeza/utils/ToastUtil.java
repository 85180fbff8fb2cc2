/*
 * Shows short toasts. The static method adds a new toast on every call. An instance keeps its last
 * toast and cancels it first, so a new message replaces the old one instead of waiting behind it.
 */
package com.eldeza.utils;

import android.content.Context;

/**
 * 提示工具
 */
public class ToastUtil {

	private android.widget.Toast toast;

	public static void Toast(Context context, String msg) {
		android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows msg, replacing the toast this instance showed before.
	 */
	public void displayToast(String msg, Context context) {
		if (toast != null) {
			toast.cancel();
		}
		toast = android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT);
		toast.show();
	}
}
