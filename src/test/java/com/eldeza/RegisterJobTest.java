package com.eldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.eldeza.hbguard.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** U5: register with phone number and SMS code. */
public class RegisterJobTest extends ShellTestBase {

	@Test
	public void registersWithTheSmsCodeAndReturnsToLoginPrefilled() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login).performClick();
		NewRegisterActivity register = next(login, NewRegisterActivity.class);

		register.findViewById(R.id.register_user_agreement).performClick();
		UserAgreementActivity agreement = next(register, UserAgreementActivity.class);
		WebView web = (WebView) agreement.findViewById(R.id.user_agreement_web_view);
		assertEquals("file:///android_asset/user_argement.html", shadowOf(web).getLastLoadedUrl());

		String phone = "13800000501";
		type(register, R.id.ed_registerphone, phone);
		register.findViewById(R.id.tv_newregistercode).performClick();
		String code = smsCode(phone);
		type(register, R.id.ed_registerpass, "secret501");
		type(register, R.id.ed_registeragenapss, "secret501");

		type(register, R.id.ed_registercode, "");
		register.findViewById(R.id.btn_register).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.ed_registercode, code.equals("111111") ? "222222" : "111111");
		register.findViewById(R.id.btn_register).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(StandInServer.records("user", "mobileNum", phone).isEmpty());

		type(register, R.id.ed_registercode, code);
		register.findViewById(R.id.btn_register).performClick();
		LoginActivity back = next(register, LoginActivity.class);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, StandInServer.records("user", "mobileNum", phone, "password", "secret501").size());
		assertEquals(phone, text(back, R.id.et_loginphone));
		assertEquals("secret501", text(back, R.id.et_loginpass));
	}
}
