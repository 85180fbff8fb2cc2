/*
 * Checks the registration screen's refusals. The agreement link opens UserAgreementActivity with a
 * bundled HTML page. A code is requested for one number, and the form is submitted with no code,
 * with a wrong code, and with the right code under another number. Each attempt must end in a
 * toast, with no screen started and no user record for either number.
 */
package com.eldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.eldeza.hbguard.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Registration's rules: the agreement page, and a missing or wrong SMS code makes no account. */
public class RegisterJobTest extends ShellTestBase {

	@Test
	public void showsTheAgreementAndRefusesAMissingOrWrongCode() {
		NewRegisterActivity register = Robolectric.buildActivity(NewRegisterActivity.class).setup().get();
		register.findViewById(R.id.register_user_agreement).performClick();
		UserAgreementActivity agreement = next(register, UserAgreementActivity.class);
		WebView web = (WebView) agreement.findViewById(R.id.user_agreement_web_view);
		// The agreement is loaded from the app's assets, not from the network.
		assertEquals("file:///android_asset/user_argement.html", shadowOf(web).getLastLoadedUrl());

		type(register, R.id.ed_registerphone, "13800000501");
		register.findViewById(R.id.tv_newregistercode).performClick();
		// smsCode returns the code that was sent to this number, so the right code is known and a
		// wrong one can be built from it.
		String code = smsCode("13800000501");
		type(register, R.id.ed_registerpass, "secret501");
		type(register, R.id.ed_registeragenapss, "secret501");
		// With the passwords filled in but no code, the register button is refused.
		register.findViewById(R.id.btn_register).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// The wrong code is chosen so it can never equal the real one: if the sent code is
		// "111111", "222222" is typed, otherwise "111111".
		type(register, R.id.ed_registercode, code.equals("111111") ? "222222" : "111111");
		register.findViewById(R.id.btn_register).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		// the code belongs to the number it was sent to
		type(register, R.id.ed_registerphone, "13800000502");
		type(register, R.id.ed_registercode, code);
		register.findViewById(R.id.btn_register).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());

		// A wait whose condition already holds comes before the final checks that no screen was
		// started and no account made.
		waitFor(() -> true);
		assertNull(shadowOf(register).getNextStartedActivity());
		assertTrue(StandInServer.records("user", "mobileNum", "13800000501").isEmpty());
		assertTrue(StandInServer.records("user", "mobileNum", "13800000502").isEmpty());
	}
}
