package com.eldeza;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.eldeza.hbguard.R;
import com.eldeza.hbguard.TabInspectActivity;
import com.eldeza.hbguard.heart.HeartDetectionActivity;
import com.eldeza.hbguard.heart.HeartResultActivity;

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

    @After
    public void cuffOff() {
        cuff.switchOff();
    }

    /** Stores the binding DeviceOnbindActivity keeps, as a previous run left it. */
    protected static void bound() {
        // commit writes synchronously, so the binding is stored before the app starts and reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("device", Context.MODE_PRIVATE).edit()
                .putString("deviceadr", CUFF_ADDRESS).putBoolean("connect", true)
                .putString("dndevicename", "HB-Cuff").commit();
    }

    /** Waits for the link MyApplication's service connection opens to a bound cuff, and its first sync. */
    protected void connected() {
        waitFor(() -> MyApplication.mService != null && cuff.isConnected() && MyApplication.isReadly
                && !MyApplication.mCuffVersion.isEmpty());
    }

    /** Today at the given time, or a day earlier. */
    protected static Date at(int daysBack, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Days are subtracted before the time is set; at(1, 23, 0) is 23:00 yesterday and at(0, 0,
        // 30) is 00:30 today. Seconds and milliseconds are zeroed, so equal times compare exactly.
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** The sync the connection runs has ended: the cuff has answered its last command, the sleep sync. */
    protected void startSyncDone() throws Exception {
        // Waits until the cuff has been asked for sleep (0x54), the last step of the sync, and
        // then lets it answer.
        waitFor(() -> cuff.getReceivedCommands().stream().anyMatch(frame -> frame[0] == 0x54));
        cuff.answered();
    }

    /** With a bound cuff: the app's start to the main tabs, signed in, the cuff connected. */
    protected TabActivity startWithCuff(String mobile) {
        bound();
        TabActivity tabs = openTabs(mobile);
        connected();
        return tabs;
    }

    /** Beats alternating at 60 and 75 per minute: RR 1000 and 800 ms, 67 per minute on average. */
    static int[] alternatingBeats() {
        return alternatingBeats(60, 75);
    }

    static int[] alternatingBeats(int slowBpm, int fastBpm) {
        // One period of the waveform holds a slow beat followed by a fast one: two beats in 1.8 s,
        // 66.7 per minute.
        int[] slow = CuffStandIn.beat(slowBpm), fast = CuffStandIn.beat(fastBpm);
        int[] samples = new int[slow.length + fast.length];
        System.arraycopy(slow, 0, samples, 0, slow.length);
        System.arraycopy(fast, 0, samples, slow.length, fast.length);
        return samples;
    }

    /** From the hub's heart tab through the 120 s recording to the result screen. */
    protected HeartResultActivity measure(TabActivity tabs) throws Exception {
        return measure(tabs, alternatingBeats());
    }

    protected HeartResultActivity measure(TabActivity tabs, int[] waveform) throws Exception {
        // At 2000 frames a second, two minutes of samples arrive well within the wait's limit.
        cuff.ecgWaveform(waveform).ecgFramesPerSecond(2000);
        TabInspectActivity hub = hub(tabs, R.id.fragment_main_ver_2_view_1);
        click(hub, R.id.tv_heartstart);
        waitFor(8_000, () -> shadowOf(hub).peekNextStartedActivity() != null); // its 5 s countdown
        // The recording's countdown task is held until the file holds two minutes of samples.
        List<Runnable> countdown = new ArrayList<>();
        // The AsyncTask's runnable is captured instead of run, so the countdown cannot end before
        // the samples are in.
        ShadowPausedAsyncTask.overrideExecutor(countdown::add);
        HeartDetectionActivity detection = next(hub, HeartDetectionActivity.class);
        // 120 * 250 = 30 000 bytes, which is 120 s at 250 one-byte samples a second.
        waitFor(() -> countdown.size() == 1 && recordedBytes("hbguard/xinnao") >= 120 * 250);
        // The normal executor is restored before the captured task runs.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The captured countdown runs on its own thread and is joined, so everything it posts is
        // queued before the wait for the result screen.
        Thread clock = new Thread(countdown.get(0));
        clock.start();
        clock.join();
        waitFor(() -> shadowOf(detection).peekNextStartedActivity() != null);
        return next(detection, HeartResultActivity.class);
    }

    /** A home tile's measurement hub. */
    protected TabInspectActivity hub(TabActivity tabs, int tile) {
        click(tabs, tile);
        return next(tabs, TabInspectActivity.class);
    }

    /** The bytes of the ECG files the app has written under a folder of the SD card (one byte a sample). */
    protected static long recordedBytes(String folder) {
        // listFiles gives null when the folder does not exist yet; that counts as 0 bytes.
        File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
        long bytes = 0;
        for (File file : files == null ? new File[0] : files) {
            bytes += file.length();
        }
        return bytes;
    }

    protected static void clickRow(ListView list, int position) {
        // Measures and lays out the list at 480 by 2000 pixels so the adapter's row view can be
        // built for the click; the id passed is the position.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
