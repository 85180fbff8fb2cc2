// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a plain
// sign-in/share service that lets the app run; the platform apps answer through activity results.
package com.umeng.socialize.utils;

public class Log {
	public static void i(String tag, String message) {
		android.util.Log.i(tag, message);
	}

	public static void v(String tag, String message) {
		android.util.Log.v(tag, message);
	}
}
