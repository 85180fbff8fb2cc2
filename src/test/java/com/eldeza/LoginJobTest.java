package com.eldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldeza.activitys.personalsettings.PerfectEachDataActivity;
import com.eldeza.hbguard.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** U3: log in with phone number and password; a wrong password is refused. */
public class LoginJobTest extends ShellTestBase {

	@Test
	public void refusesAWrongPasswordThenLogsIn() throws Exception {
		registerAccount("13800000301", "secret301");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_loginphone, "13800000301");
		type(login, R.id.et_loginpass, "wrong301");
		login.findViewById(R.id.tv_signon).performClick();
		waitFor(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.et_loginpass, "secret301");
		login.findViewById(R.id.tv_signon).performClick();
		// a new account has no device yet: the profile wizard follows
		next(login, PerfectEachDataActivity.class);
		assertEquals("登入成功", ShadowToast.getTextOfLatestToast());
		SharedPreferences user = login.getSharedPreferences("hbuser", Context.MODE_PRIVATE);
		assertEquals("1", user.getString("loginType", ""));
		assertEquals("13800000301", user.getString("mobileNum", ""));
	}
}
