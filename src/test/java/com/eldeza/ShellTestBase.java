package com.eldeza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.eldeza.utils.UrlApi;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the account and shell job tests. */
public abstract class ShellTestBase extends AppTestBase {

	/** Makes an account on the stand-in server through the app's register call. */
	protected static void registerAccount(String mobile, String password) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(UrlApi.RegisterUrl).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(("mobileNum=" + mobile + "&password=" + password).getBytes("UTF-8"));
		}
		connection.getInputStream().readAllBytes();
	}

	/** The app's start with a stored login: FlashActivity (guide seen) → WelComeActivity → TabActivity. */
	protected TabActivity openShell(String mobile, String password) throws Exception {
		registerAccount(mobile, password);
		signIn(mobile, password);
		return launchShell();
	}

	protected TabActivity launchShell() {
		RuntimeEnvironment.getApplication().getSharedPreferences("hbflash_ac", Context.MODE_PRIVATE).edit()
				.putString("inithbapk", "true").commit();
		FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
		WelComeActivity welcome = next(flash, WelComeActivity.class);
		return next(welcome, TabActivity.class);
	}

	/** Waits (letting delayed posts run) until `from` starts an activity, checks its class and builds it. */
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = started(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected Intent started(Activity from) {
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(from).peekNextStartedActivity() != null;
		});
		return shadowOf(from).getNextStartedActivity();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	/** The SMS code the stand-in SMS API last sent to a number. */
	protected String smsCode(String mobile) {
		waitFor(() -> stubs.server.StandInServer.lastSms(mobile) != null);
		return stubs.server.StandInServer.lastSms(mobile).replaceAll("\\D", "");
	}
}
