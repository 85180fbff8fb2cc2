/*
 * Follows a first run and a second launch of the app. The first FlashActivity shows a four-page
 * guide with a row of dots. Moving to the last page moves the current-dot image and shows a start
 * button. Clicking that button starts WelComeActivity, finishes the guide and stores "inithbapk"
 * as "true". With no stored login, WelComeActivity then starts LoginActivity. A second
 * FlashActivity reads that stored flag, builds no guide and goes straight to WelComeActivity.
 */
package com.eldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldeza.hbguard.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the first-run guide, the welcome screen and, with no stored login, the login screen. */
public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsTheGuideThenLoginAndASecondLaunchSkipsTheGuide() {
        // MyApplication binds its service on creation, so mService is polled for before anything
        // else runs.
        assertNotNull("MyApplication bound UartService", waitForService());

        Activity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        ViewPager pager = flash.findViewById(R.id.activity_flash_view_pager);
        LinearLayout dots = flash.findViewById(R.id.activity_flash_samll_image);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        // Dot 0 shows the current-dot image before any page change.
        assertEquals(R.drawable.flash_dian_zhong, dotImage(dots, 0));

        pager.setCurrentItem(3, false);
        // Idling lets the page-change handling run before the dots are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.flash_dian_zhong, dotImage(dots, 3));
        // After the move to page 3, the current-dot image has moved from dot 0 to dot 3.
        assertEquals(R.drawable.flash_dian_qing, dotImage(dots, 0));
        View start = visibleStartButton(pager);
        assertNotNull("the last page shows the start button", start);
        start.performClick();

        Intent toWelcome = shadowOf(flash).getNextStartedActivity();
        assertEquals(WelComeActivity.class.getName(), toWelcome.getComponent().getClassName());
        assertTrue(flash.isFinishing());
        assertEquals("true", RuntimeEnvironment.getApplication()
                .getSharedPreferences("hbflash_ac", Context.MODE_PRIVATE).getString("inithbapk", ""));

        Activity welcome = Robolectric.buildActivity(WelComeActivity.class, toWelcome).setup().get();
        Intent toLogin = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertTrue(login.findViewById(R.id.et_loginphone).isShown());
        assertTrue(login.findViewById(R.id.tv_signon).hasOnClickListeners());

        Activity again = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // The absent pager shows that the guide was skipped: findViewById returns null when the
        // layout lacks that view.
        assertNull("no guide on the second launch", again.findViewById(R.id.activity_flash_view_pager));
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(WelComeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    private Object waitForService() {
        waitFor(() -> MyApplication.mService != null);
        return MyApplication.mService;
    }

    private static int dotImage(LinearLayout dots, int index) {
        // Returns the resource id the dot's drawable was created from, so it can be compared with
        // R.drawable values.
        return shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    private static View visibleStartButton(ViewPager pager) {
        // The pager holds several pages as children at once, so every child's button is checked;
        // null means no page shows one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.flash_item_btn);
            if (button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        return null;
    }
}
