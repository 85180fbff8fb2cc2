package com.eldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.eldeza.activitys.personalsettings.PerfectEachDataActivity;
import com.eldeza.hbguard.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Registering with the SMS code, and logging in with phone number and password. */
public class AccountJobsTest extends AppTestBase {

    @Test
    public void registersWithTheCodeSentBySms() {
        LoginActivity login = launchToLogin();
        login.findViewById(R.id.tv_login).performClick();
        NewRegisterActivity register = next(login, NewRegisterActivity.class);

        type(register, R.id.ed_registerphone, "13512340001");
        register.findViewById(R.id.tv_newregistercode).performClick();
        waitFor(() -> StandInServer.lastSms("13512340001") != null);
        // Every non-digit is removed, so the code is all the digits of the SMS text. For example,
        // a sentence containing 123456 gives "123456".
        String code = StandInServer.lastSms("13512340001").replaceAll("\\D", "");
        type(register, R.id.ed_registercode, code);
        type(register, R.id.ed_registerpass, "secret1");
        type(register, R.id.ed_registeragenapss, "secret1");
        register.findViewById(R.id.btn_register).performClick();

        // The app goes back to login by starting it, and the intent carries the number back in the
        // phone extra.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent back = shadowOf(register).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("13512340001", back.getStringExtra("phone"));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The lookup matches both number and password, so exactly one hit shows the account was
        // stored with the password as typed.
        assertEquals(1, StandInServer.records("user", "mobileNum", "13512340001", "password", "secret1").size());
    }

    @Test
    public void logsInAndStoresTheUser() {
        // register creates the account in advance, so only the login itself is under test.
        register("13512340002", "secret2");
        LoginActivity login = launchToLogin();
        type(login, R.id.et_loginphone, "13512340002");
        type(login, R.id.et_loginpass, "secret2");
        login.findViewById(R.id.tv_signon).performClick();

        // A new account has no profile yet, so the login goes on to the profile screens.
        next(login, PerfectEachDataActivity.class);
        assertEquals("登入成功", ShadowToast.getTextOfLatestToast());
        SharedPreferences user = login.getSharedPreferences("hbuser", Context.MODE_PRIVATE);
        // The stored id must be the server's id for this number, and loginType is stored as the
        // string "1".
        assertEquals(StandInServer.records("user", "mobileNum", "13512340002").get(0).get("id"), user.getString("id", null));
        assertEquals("1", user.getString("loginType", null));
    }

    @Test
    public void wrongPasswordIsRefused() {
        register("13512340003", "secret3");
        LoginActivity login = launchToLogin();
        type(login, R.id.et_loginphone, "13512340003");
        type(login, R.id.et_loginpass, "secret4");
        login.findViewById(R.id.tv_signon).performClick();

        waitFor(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing started and no id stored: a refused login changes neither navigation nor
        // preferences.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.getSharedPreferences("hbuser", Context.MODE_PRIVATE).contains("id"));
    }

    /** The app's first start: the guide's last page opens the welcome screen, which (no stored login) opens login. */
    private LoginActivity launchToLogin() {
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        ViewPager pager = flash.findViewById(R.id.activity_flash_view_pager);
        // Page index 3 is the last page. Its button can be found only once the pager has laid that
        // page out, hence the wait.
        pager.setCurrentItem(3);
        waitFor(() -> pageButton(pager) != null);
        pageButton(pager).performClick();
        WelComeActivity welcome = next(flash, WelComeActivity.class);
        return next(welcome, LoginActivity.class);
    }

    private static View pageButton(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.flash_item_btn);
            // Each laid-out page has its own flash_item_btn, so only the visible one is returned.
            if (button != null && button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        return null;
    }

    /** Waits for the screen `from` starts and creates it from that intent. */
    private <T extends Activity> T next(Activity from, Class<T> screen) {
        // Polls until from has started an activity, then takes that intent. It checks the intent
        // targets the expected class and builds the activity from it through its full setup.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
