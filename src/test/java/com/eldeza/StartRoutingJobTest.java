/*
 * Checks the start with a stored login. After register and signIn, the guide flag is set and
 * FlashActivity leads through WelComeActivity to TabActivity. The test then reads the user's news
 * channels from the local database, in their stored order. Finally it runs the queued push service
 * until the server records a push registration for the user.
 */
package com.eldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.eldeza.db.DBDLManager;
import com.eldeza.hbguard.bluetoth.InitJpushService;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/** The start routes a stored login to the main tabs, fetching news channels and registering push. */
public class StartRoutingJobTest extends ShellTestBase {

	@Test
	public void storedLoginGoesToTheTabs() {
		register("13800000201", "secret201");
		Map<String, Object> user = signIn("13800000201", "secret201");
		RuntimeEnvironment.getApplication().getSharedPreferences("hbflash_ac", Context.MODE_PRIVATE).edit()
				.putString("inithbapk", "true").commit();
		FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
		WelComeActivity welcome = next(flash, WelComeActivity.class);
		next(welcome, TabActivity.class);

		// The server returns the id as an Object, so it is turned into the String that the channel
		// query and the record lookup take.
		String id = String.valueOf(user.get("id"));
		DBDLManager db = new DBDLManager(RuntimeEnvironment.getApplication());
		assertEquals(Arrays.asList("推荐", "热门", "心脏病", "高血压", "糖尿病", "中医", "保健养生", "食补食疗"),
				db.queryUserChannel("mecha", id));
		db.closeDB();

		Intent service = shadowOf(welcome).getNextStartedService();
		// Services are taken from the queue in order until the push one appears.
		while (!InitJpushService.class.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(welcome).getNextStartedService();
		}
		Robolectric.buildIntentService(InitJpushService.class, service).create().handleIntent();
		// Polls because the registration reaches the server only after the service's request
		// completes.
		waitFor(() -> !StandInServer.records("push", "userid", id).isEmpty());
	}
}
