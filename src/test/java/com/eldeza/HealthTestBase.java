/*
 * Base class for the health job tests, built on AppTestBase. It registers and signs in an account
 * with a fixed password, then drives the launch from the flash screen to the tabs. It moves
 * between screens by taking the intent an activity started last and building that activity from
 * it. click idles the main looper after each click so posted work runs before the next step. popup
 * reads the latest popup window, and post changes server data outside the app.
 */
package com.eldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.eldeza.hbguard.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the personal-data and measurement job tests: an account, the main tabs, next screens, popups. */
public abstract class HealthTestBase extends AppTestBase {

    /**
     * Used by register(mobile), and therefore by every openTabs account.
     */
    static final String PASSWORD = "123456";

    /** Posts a form to the server as a client other than the app under test would (another phone). */
    protected static String post(String path, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // Keys and values are taken two at a time; an odd count throws on the last key. For
        // example, ("a", "1", "b", "x y") gives a=1&b=x+y, since only values are URL-encoded.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        // The path is appended directly to the host, so it must start with a slash.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    protected void register(String mobile) {
        register(mobile, PASSWORD);
    }

    /**
     * Signs the account in (a stored login) and starts the app as Android does: the launcher's guide
     * on a first run, the splash, then the main tabs; waits for the tabs' re-login.
     */
    protected TabActivity openTabs(String mobile) {
        register(mobile);
        signIn(mobile, PASSWORD);
        Activity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // If the flash screen started nothing after idling, it is showing the first-run guide;
        // otherwise it has already moved on to the splash.
        if (shadowOf(flash).peekNextStartedActivity() == null) {
            ViewPager guide = (ViewPager) flash.findViewById(R.id.activity_flash_view_pager);
            // Jumps to the last page without smooth scrolling, then idles so the pager lays out
            // that page.
            guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            // Pager children need not be in page order, so every child is checked and the visible
            // start button is clicked.
            for (int i = 0; i < guide.getChildCount(); i++) {
                View start = guide.getChildAt(i).findViewById(R.id.flash_item_btn);
                if (start.getVisibility() == View.VISIBLE) {
                    start.performClick();
                }
            }
        }
        WelComeActivity splash = next(flash, WelComeActivity.class);
        waitFor(() -> {
            // Each poll advances the main looper's clock by 100 ms, letting the splash's delayed
            // start come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        TabActivity tabs = next(splash, TabActivity.class);
        // the re-login's user (with every field) replaces the one the splash read from the prefs
        waitFor(() -> MyApplication.UserInfo.email != null);
        return tabs;
    }

    /** Builds the screen the activity started last, checking it is of the given class. */
    protected <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        // getNextStartedActivity consumes the intent, so a second open for the same start fails
        // the assertNotNull.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    protected <T extends Activity> T next(Activity from, Class<T> screen) {
        return open(from, screen).get();
    }

    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        // The failure message names the missing id by its resource entry name.
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), view);
        view.performClick();
        // Idling lets the click's posted work, such as started activities and UI updates, run
        // before the caller's next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** The content of the popup window shown last. */
    protected static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", window);
        return window.getContentView();
    }
}
