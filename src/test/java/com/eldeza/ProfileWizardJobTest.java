/*
 * Covers the profile wizard that a first login opens. wizardAfterLogin registers an account, signs
 * in through LoginActivity and returns the PerfectEachDataActivity it started. One test fills in
 * the nickname and sex, then steps through height, weight and birthday with the next button. The
 * other skips every step after the name. Both end when WelComeActivity starts, and then read the
 * user record in StandInServer.
 */
package com.eldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.eldeza.activitys.personalsettings.PerfectEachDataActivity;
import com.eldeza.hbguard.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.StandInServer;

/** The profile wizard after the first login (nickname and sex, height, weight, birthday). */
public class ProfileWizardJobTest extends ShellTestBase {

	/**
	 * The values are saved untouched from the height and weight pages, so the stored height and
	 * weight are their starting values. The boy button is stored as gender "1".
	 */
	@Test
	public void savesTheProfileAndGoesOn() {
		PerfectEachDataActivity wizard = wizardAfterLogin("13800000701", "secret701");

		type(wizard, R.id.perfect_data_edit, "小明");
		press(wizard.findViewById(R.id.nick_boy_btn));
		// The height page opens at 150cm and the weight page at 60kg. Three presses of next pass
		// height, weight and birthday.
		assertEquals("150cm", text(wizard, R.id.perfect_hight_num));
		wizard.findViewById(R.id.perfect_btn_next_step).performClick();
		assertEquals("60kg", text(wizard, R.id.perfect_weight_num));
		wizard.findViewById(R.id.perfect_btn_next_step).performClick();
		wizard.findViewById(R.id.perfect_btn_next_step).performClick();

		next(wizard, WelComeActivity.class);
		Map<String, Object> user = StandInServer.records("user", "mobileNum", "13800000701").get(0);
		assertEquals("小明", user.get("nickName"));
		assertEquals("1", user.get("gender"));
		assertEquals("150", user.get("height"));
		assertEquals("60", user.get("weight"));
		assertTrue(((String) user.get("birth")).matches("\\d{4}-\\d{2}-\\d{2}"));
		// Besides the server record, the nickname is also kept in the "hbuser" preferences.
		assertEquals("小明", wizard.getSharedPreferences("hbuser", Context.MODE_PRIVATE).getString("nickName", ""));
	}

	@Test
	public void everyStepAfterTheNameCanBeSkipped() {
		// Each page after the name is left with its jump button instead of next.
		PerfectEachDataActivity wizard = wizardAfterLogin("13800000702", "secret702");
		type(wizard, R.id.perfect_data_edit, "小红");
		press(wizard.findViewById(R.id.nick_girl_btn));
		wizard.findViewById(R.id.per_fect_data_jump).performClick();
		assertEquals("60kg", text(wizard, R.id.perfect_weight_num));
		wizard.findViewById(R.id.per_fect_data_jump).performClick();
		wizard.findViewById(R.id.per_fect_data_jump).performClick();
		next(wizard, WelComeActivity.class);
		// nothing was sent: the account keeps its first profile
		assertEquals("13800000702", StandInServer.records("user", "mobileNum", "13800000702").get(0).get("nickName"));
	}

	/**
	 * The account is registered before the login screen is built, so the sign-in succeeds and
	 * opens the wizard.
	 */
	private PerfectEachDataActivity wizardAfterLogin(String mobile, String password) {
		register(mobile, password);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_loginphone, mobile);
		type(login, R.id.et_loginpass, password);
		login.findViewById(R.id.tv_signon).performClick();
		return next(login, PerfectEachDataActivity.class);
	}

	/**
	 * Sends a down and then an up touch at (0,0), with event times 0 and 10 ms, so a view that
	 * reacts to touch events sees a full press.
	 */
	private static void press(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
	}
}
