package com.eldeza;

import android.content.Context;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.eldeza.hbguard.TabInspectActivity;

import stubs.cuff.CuffStandIn;

/** The cuff jobs' base: a cuff stand-in in radio range of the phone the app starts on. */
public abstract class CuffTestBase extends HealthTestBase {

    static final String CUFF_ADDRESS = "C0:FF:EE:00:00:01";

    protected CuffStandIn cuff;

    @Before
    public void cuffInRange() {
        // The app keeps the link state in statics, which outlive one test's application.
        MyApplication.isReadly = false;
        MyApplication.mCuffVersion = "";
        // The phone plays the app's sounds (one second each).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The app parses the version it reads like any frame: a first byte such as 0x56 ("V") or
        // 0x31 ("1") is taken for a sync frame and, being short, stops the sync thread.
        cuff = new CuffStandIn(CUFF_ADDRESS, "HB-Cuff").firmwareVersion("3.0.1");
        cuff.install(RuntimeEnvironment.getApplication());
    }

    /** Stores the binding DeviceOnbindActivity keeps, as a previous run left it. */
    protected static void bound() {
        RuntimeEnvironment.getApplication().getSharedPreferences("device", Context.MODE_PRIVATE).edit()
                .putString("deviceadr", CUFF_ADDRESS).putBoolean("connect", true)
                .putString("dndevicename", "HB-Cuff").commit();
    }

    /** Waits for the link MyApplication's service connection opens to a bound cuff, and its first sync. */
    protected void connected() {
        waitFor(() -> MyApplication.mService != null && cuff.isConnected() && MyApplication.isReadly
                && !MyApplication.mCuffVersion.isEmpty());
    }

    /** With a bound cuff: the app's start to the main tabs, signed in, the cuff connected. */
    protected TabActivity startWithCuff(String mobile) {
        bound();
        TabActivity tabs = openTabs(mobile);
        connected();
        return tabs;
    }

    /** A home tile's measurement hub. */
    protected TabInspectActivity hub(TabActivity tabs, int tile) {
        click(tabs, tile);
        return next(tabs, TabInspectActivity.class);
    }

    /** The bytes of the ECG files the app has written under a folder of the SD card (one byte a sample). */
    protected static long recordedBytes(String folder) {
        File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
        long bytes = 0;
        for (File file : files == null ? new File[0] : files) {
            bytes += file.length();
        }
        return bytes;
    }

    protected static void clickRow(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
