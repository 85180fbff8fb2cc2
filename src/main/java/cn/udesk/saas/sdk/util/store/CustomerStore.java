/*
 * Stores the customer id in the shared preference file and shows or hides the soft keyboard for a
 * view. Both kinds of call take a Context and always go through the application context or system
 * services, so they can be called from any screen.
 */
package cn.udesk.saas.sdk.util.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.udesk.saas.sdk.UdeskConstants;

/**
 * 保存客户 id，以及软键盘的显示与隐藏
 */
public class CustomerStore {

	private static final String KEY_CUSTOMER_ID = "udesk_customer_id";

	/**
	 * commitNow 为 true 时立即写盘，否则异步写
	 */
	public static void saveCustomerId(Context context, String id, boolean commitNow) {
		// The application context is used so the editor holds no reference to an Activity.
		SharedPreferences.Editor editor = context.getApplicationContext()
				.getSharedPreferences(UdeskConstants.PREF_FILE_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_CUSTOMER_ID, id);
		if (commitNow) {
			// commit blocks until the disk write is done, which matters when the id must survive
			// an immediate process exit. apply returns at once.
			editor.commit();
		} else {
			editor.apply();
		}
	}

	/**
	 * Reads the same key that saveCustomerId writes, and returns "" if no id has ever been saved.
	 */
	public static String getSecondId(Context context) {
		return context.getApplicationContext()
				.getSharedPreferences(UdeskConstants.PREF_FILE_NAME, Context.MODE_PRIVATE)
				.getString(KEY_CUSTOMER_ID, "");
	}

	public static void showSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view is focused first, because the input method only opens for the view that has
		// focus.
		view.requestFocus();
		imm.showSoftInput(view, 0);
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding works through the view's window token, so the view must be attached to a window.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
