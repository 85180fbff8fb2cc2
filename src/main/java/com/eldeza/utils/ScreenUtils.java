/*
 * Reads screen size and status-bar height in pixels, and passes dp conversion and background
 * dimming on to DpOrPx and WindowUtils.
 */
package com.eldeza.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕工具
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		// The current display metrics, so width and height swap when the device rotates.
		DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
		return outMetrics.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
		return outMetrics.heightPixels;
	}

	/**
	 * 状态栏高度（px）
	 */
	public static int getStatusHeight(Context context) {
		// Looks up the platform's status_bar_height dimension by name. If the device has no such
		// resource, the height is 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	public static int dip2px(Context context, float dpValue) {
		// The same rounding as DpOrPx, kept here for callers of ScreenUtils.
		return DpOrPx.dip2px(context, dpValue);
	}

	public static void backgroundAlpha(float bgAlpha, Activity context) {
		// The arguments are passed in the opposite order from this method's own.
		WindowUtils.backgroundAlpha(context, bgAlpha);
	}
}
