package com.eldeza;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.eldeza.hbguard.AlterPassActivity;
import com.eldeza.hbguard.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Change the password from the side menu. */
public class AlterPasswordJobTest extends ShellTestBase {

	@Test
	public void changesThePasswordAfterCheckingTheOldOne() {
		TabActivity tab = openShell("13800000801", "old801");
		tab.findViewById(R.id.tv_resetlogin).performClick();
		AlterPassActivity alter = next(tab, AlterPassActivity.class);

		type(alter, R.id.user_passold, "wrong801");
		type(alter, R.id.user_passnew, "new801");
		type(alter, R.id.user_passagain, "new801");
		alter.findViewById(R.id.user_save).performClick();
		// The check goes through background HTTP, so the looper is run until the refusal toast
		// arrives.
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

		// Only the old password is retyped; both new-password fields keep what the first attempt
		// typed.
		type(alter, R.id.user_passold, "old801");
		alter.findViewById(R.id.user_save).performClick();
		LoginActivity login = next(alter, LoginActivity.class);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// Exactly one record must match the new password, so the change updated the account
		// instead of adding a second one.
		assertEquals(1, StandInServer.records("user", "mobileNum", "13800000801", "password", "new801").size());
		assertEquals("new801", text(login, R.id.et_loginpass));
		// the login screen is told (tag "1") to drop the stored login
		assertEquals("", login.getSharedPreferences("hbuser", Context.MODE_PRIVATE).getString("loginType", ""));
	}
}
