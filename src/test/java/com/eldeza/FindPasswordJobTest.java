/*
 * Registers an account and opens the find-password screen from login, then requests an SMS code.
 * It first submits two different new passwords to get the mismatch toast, then submits matching
 * ones. It checks that the server record holds the new password and that the login screen returns
 * filled with the phone number and the new password.
 */
package com.eldeza;

import static org.junit.Assert.assertEquals;

import com.eldeza.hbguard.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Reset a forgotten password with an SMS code. */
public class FindPasswordJobTest extends ShellTestBase {

	@Test
	public void resetsThePasswordWithTheSmsCode() {
		register("13800000601", "old601");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forgetpass).performClick();
		FindPasswordActivity find = next(login, FindPasswordActivity.class);

		type(find, R.id.ed_findphone, "13800000601");
		find.findViewById(R.id.tv_findpasscode).performClick();
		String code = smsCode("13800000601");
		type(find, R.id.ed_findpass, "new601");
		type(find, R.id.ed_findagenpass, "new602");
		type(find, R.id.ed_findcode, code);
		find.findViewById(R.id.btn_findpass).performClick();
		// new601 and new602 differ, so the mismatch toast is expected.
		assertEquals("两次输入的密码不一样", ShadowToast.getTextOfLatestToast());

		// Only the repeat field changes; the SMS code fetched earlier is reused.
		type(find, R.id.ed_findagenpass, "new601");
		find.findViewById(R.id.btn_findpass).performClick();
		LoginActivity back = next(find, LoginActivity.class);
		assertEquals("密码找回成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, StandInServer.records("user", "mobileNum", "13800000601", "password", "new601").size());
		assertEquals("13800000601", text(back, R.id.et_loginphone));
		assertEquals("new601", text(back, R.id.et_loginpass));
	}
}
