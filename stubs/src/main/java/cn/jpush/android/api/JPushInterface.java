// Stand-in for the JPush push SDK (cn.jpush.android.api), which no registry serves.
// It keeps one registration id per install; no push cloud is reached.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

	private static final String PREFS = "jpush";
	private static final String KEY_ID = "registration_id";
	private static boolean debug;
	private static int resumed;
	private static long lastResume;

	public static void setDebugMode(boolean on) {
		debug = on;
	}

	/** Registers this install once: the id is created on the first call and kept afterwards. */
	public static void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getString(KEY_ID, "").isEmpty()) {
			// The id is made here from a random UUID and stored at once, unlike JPush, whose init
			// registers with its push service and receives the id from it later.
			String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			prefs.edit().putString(KEY_ID, id).commit();
			if (debug) {
				Log.d("JPush", "registered " + id);
			}
		}
	}

	/** The id init gave this install, or "" before init. */
	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
	}

	public static void onResume(Context context) {
		resumed++;
		lastResume = System.currentTimeMillis();
		if (debug) {
			Log.d("JPush", "resume " + context.getClass().getSimpleName() + " (" + resumed + " in front)");
		}
	}

	public static void onPause(Context context) {
		resumed = Math.max(0, resumed - 1);
		if (debug) {
			Log.d("JPush", "pause " + context.getClass().getSimpleName() + " after "
					+ (System.currentTimeMillis() - lastResume) + " ms");
		}
	}
}
