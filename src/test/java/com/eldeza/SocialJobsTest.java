/*
 * Checks the three third-party logins and the push registration that follows one. Each test
 * reaches LoginActivity through openLogin, clicks a provider button and answers the authorisation
 * itself. For WeChat it builds WXEntryActivity with the callback class named in the request; for
 * QQ and Weibo it feeds a result to the login activity. The server records and the "hbuser"
 * preferences are then read to check the user created, the stored id and the loginType. The push
 * test relaunches the app so that the stored login starts InitJpushService, then waits until the
 * server holds a push row for that user id.
 */
package com.eldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.eldeza.activitys.personalsettings.PerfectEachDataActivity;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.bluetoth.InitJpushService;
import com.eldeza.hbguard.wxapi.WXEntryActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import stubs.server.StandInServer;

/** Logging in with WeChat, QQ or Weibo, and the push registration id reaching the server. */
public class SocialJobsTest extends ShellTestBase {

	@Test
	public void logsInWithWeChat() {
		LoginActivity login = openLogin();
		login.findViewById(R.id.login_weixin).performClick();

		// WeChat, asked to authorise, answers by opening the app's wxapi.WXEntryActivity
		Intent asked = started(login);
		// The answer targets the class named in the request's callback extra rather than
		// WXEntryActivity directly; errcode 0 marks success.
		Intent answer = new Intent().setClassName(login, asked.getStringExtra("callback")).putExtra("errcode", 0)
				.putExtra("uid", "wx-openid-401").putExtra("nickname", "微信用户")
				.putExtra("headimgurl", "http://img.example/wx401.png");
		// The entry activity only relays the answer and finishes at once.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());

		// a new account has no profile yet, so the login goes on to the profile screens
		assertEquals(PerfectEachDataActivity.class.getName(), started(login).getComponent().getClassName());
		// The user row is looked up by thirdType "0" and the uid; get(0) throws if the login
		// created no row.
		Map<String, Object> user = StandInServer.records("user", "thirdType", "0", "uid", "wx-openid-401").get(0);
		assertEquals("微信用户", user.get("nickName"));
		assertEquals("http://img.example/wx401.png", user.get("headerIcon"));
		SharedPreferences stored = login.getSharedPreferences("hbuser", Context.MODE_PRIVATE);
		assertEquals(user.get("id"), stored.getString("id", null));
		// loginType "2" is the value that the next start reads as a stored login, which
		// pushIdReachesTheServerForTheSignedInUser relies on.
		assertEquals("2", stored.getString("loginType", null));
	}

	@Test
	public void cancelledAuthorisationStaysOnLogin() {
		LoginActivity login = openLogin();
		login.findViewById(R.id.login_qq).performClick();

		Intent asked = shadowOf(login).getNextStartedActivity();
		// A cancelled result with no data must only show a toast. No screen starts, the login
		// screen stays open and no user id is stored.
		shadowOf(login).receiveResult(asked, Activity.RESULT_CANCELED, null);
		waitFor(() -> "授权取消".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertFalse(login.getSharedPreferences("hbuser", Context.MODE_PRIVATE).contains("id"));
	}

	@Test
	public void pushIdReachesTheServerForTheSignedInUser() {
		LoginActivity login = openLogin();
		login.findViewById(R.id.login_weibo).performClick();
		Intent asked = shadowOf(login).getNextStartedActivity();
		shadowOf(login).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("uid", "weibo-402")
				.putExtra("screen_name", "微博用户").putExtra("profile_image_url", "http://img.example/wb402.png"));
		// This drains the post-login intent and also waits until the login has finished, so the id
		// read below is stored.
		started(login);
		String id = login.getSharedPreferences("hbuser", Context.MODE_PRIVATE).getString("id", null);

		// the next start: the stored login (loginType "2") starts the push registration
		FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
		WelComeActivity welcome = next(flash, WelComeActivity.class);
		Intent service = shadowOf(welcome).getNextStartedService();
		// Welcome may start several services, so they are taken in order until the push one is
		// found.
		while (!InitJpushService.class.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(welcome).getNextStartedService();
		}
		// handleIntent runs the service body on the test thread, so the registration request is
		// sent before waitFor starts polling.
		Robolectric.buildIntentService(InitJpushService.class, service).create().handleIntent();

		waitFor(() -> !StandInServer.records("push", "userid", id).isEmpty());
		List<Map<String, Object>> registered = StandInServer.records("push", "userid", id);
		String installId = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
		// Checked non-empty so that the equality below cannot pass on two empty ids.
		assertFalse(installId.isEmpty());
		assertEquals(installId, registered.get(0).get("registration_id"));
	}

	/** The app's start with the guide seen and no stored login: FlashActivity → WelComeActivity → LoginActivity. */
	private LoginActivity openLogin() {
		RuntimeEnvironment.getApplication().getSharedPreferences("hbflash_ac", Context.MODE_PRIVATE).edit()
				.putString("inithbapk", "true").commit();
		FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
		return next(next(flash, WelComeActivity.class), LoginActivity.class);
	}
}
