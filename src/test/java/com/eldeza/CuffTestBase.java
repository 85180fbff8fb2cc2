package com.eldeza;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.cuff.CuffStandIn;

/** The cuff jobs' base: a cuff stand-in in radio range, and the app's UartService bound. */
public abstract class CuffTestBase extends AppTestBase {

    static final String CUFF_ADDRESS = "C0:FF:EE:00:00:01";

    protected CuffStandIn cuff;

    @Before
    public void cuffInRange() {
        // The app keeps the link state in statics, which outlive one test's application.
        MyApplication.isReadly = false;
        MyApplication.mCuffVersion = "";
        // The phone's SD card, where the app keeps its link log and ECG files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app parses the version it reads like any frame: a first byte such as 0x56 ("V") or 0x31 ("1") is taken for a sync frame and, being short, stops the sync thread.
        cuff = new CuffStandIn(CUFF_ADDRESS, "HB-Cuff").firmwareVersion("3.0.1");
        cuff.install(RuntimeEnvironment.getApplication());
    }

    /** Stores the binding DeviceOnbindActivity keeps, as a previous run left it. */
    protected static void bound() {
        RuntimeEnvironment.getApplication().getSharedPreferences("device", Context.MODE_PRIVATE).edit()
                .putString("deviceadr", CUFF_ADDRESS).putBoolean("connect", true)
                .putString("dndevicename", "HB-Cuff").commit();
    }

    /** Lets MyApplication's service connection run (it connects a bound cuff) and waits for the sync. */
    protected void connected() {
        waitFor(() -> MyApplication.mService != null && cuff.isConnected() && MyApplication.isReadly
                && !MyApplication.mCuffVersion.isEmpty());
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    protected static void clickRow(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
