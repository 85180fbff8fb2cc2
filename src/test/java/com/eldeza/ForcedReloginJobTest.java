/*
 * Signs in, then changes the password by posting to the server's find-password endpoint directly,
 * so the stored login no longer matches. Launching the shell should then open the abnormal-login
 * notice. Clicking the notice's button must do three things: overwrite the stored mobile number
 * with "error", schedule an alarm whose pending intent opens LoginActivity, and kill the process.
 */
package com.eldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;

import com.eldeza.utils.UrlApi;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** The session check fails, the notice's button restarts the app at the login screen. */
public class ForcedReloginJobTest extends ShellTestBase {

	@Test
	public void failedSessionCheckAsksToLogInAgain() throws Exception {
		register("13800000901", "old901");
		signIn("13800000901", "old901");
		// the password is changed elsewhere, so the stored login no longer holds
		HttpURLConnection connection = (HttpURLConnection) new URL(UrlApi.FindPassUrl).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write("userName=13800000901&password=new901".getBytes("UTF-8"));
		}
		// Reading the response completes the exchange, so the password is changed before the shell
		// launches.
		connection.getInputStream().readAllBytes();
		TabActivity tab = launchShell();
		AbnormalLoginAcitivity notice = next(tab, AbnormalLoginAcitivity.class);

		// the notice's text and its button both say 重新登录; the button comes last
		ArrayList<View> buttons = new ArrayList<View>();
		notice.getWindow().getDecorView().findViewsWithText(buttons, "重新登录", View.FIND_VIEWS_WITH_TEXT);
		buttons.get(buttons.size() - 1).performClick();
		assertEquals("error", notice.getSharedPreferences("hbuser", Context.MODE_PRIVATE).getString("mobileNum", ""));
		AlarmManager alarms = (AlarmManager) notice.getSystemService(Context.ALARM_SERVICE);
		// The alarm's PendingIntent is unwrapped to its saved intent to see which screen the
		// restart opens.
		assertEquals(LoginActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());
		// Robolectric records the kill instead of ending the test process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
