/*
 * Dims or restores a whole activity window by setting its alpha: 1 is opaque, lower values let
 * what lies behind show through.
 */
package com.eldeza.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 窗口工具
 */
public class WindowUtils {

	/**
	 * 设置窗口背景透明度（弹出框时变暗）
	 */
	public static void backgroundAlpha(Activity context, float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().setAttributes(lp);
	}
}
