/*
 * Shared steps for tests that need the app running with a signed-in user. openShell registers and
 * signs in through AppTestBase, then launchShell marks the guide as seen and walks FlashActivity
 * to WelComeActivity to TabActivity. next and started move from one screen to the next by running
 * the main looper until an activity start is queued. smsCode polls the server for the last SMS
 * sent to a number.
 */
package com.eldeza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the account and shell job tests. */
public abstract class ShellTestBase extends AppTestBase {

	/** The app's start with a stored login: FlashActivity (guide seen) → WelComeActivity → TabActivity. */
	protected TabActivity openShell(String mobile, String password) {
		register(mobile, password);
		signIn(mobile, password);
		return launchShell();
	}

	protected TabActivity launchShell() {
		// Storing "inithbapk" as "true" makes FlashActivity skip the first-run guide, as the
		// second launch in StartTest shows.
		RuntimeEnvironment.getApplication().getSharedPreferences("hbflash_ac", Context.MODE_PRIVATE).edit()
				.putString("inithbapk", "true").commit();
		FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
		WelComeActivity welcome = next(flash, WelComeActivity.class);
		// the shell re-checks the stored login on opening; tests go on once that check is answered
		AtomicBoolean checked = new AtomicBoolean();
		// The listener is added before TabActivity is built so that the finish of the login check
		// cannot be missed.
		MyApplication.getHttpQueues().addRequestFinishedListener(request -> {
			if ("AbnormalLoginRequest".equals(request.getTag())) {
				checked.set(true);
			}
		});
		TabActivity tab = next(welcome, TabActivity.class);
		// Returning before the check finishes would let its answer arrive in the middle of a test.
		waitFor(checked::get);
		return tab;
	}

	/** Waits (letting delayed posts run) until `from` starts an activity, checks its class and builds it. */
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = started(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected Intent started(Activity from) {
		// Each poll advances the main looper clock by 50 ms so that delayed posts fire. peek
		// leaves the intent queued, so the get below still takes it.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return shadowOf(from).peekNextStartedActivity() != null;
		});
		return shadowOf(from).getNextStartedActivity();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The SMS code the stand-in SMS API last sent to a number. */
	protected String smsCode(String mobile) {
		waitFor(() -> stubs.server.StandInServer.lastSms(mobile) != null);
		// Every non-digit is stripped, so a text such as "code 123456." yields "123456".
		return stubs.server.StandInServer.lastSms(mobile).replaceAll("\\D", "");
	}
}
