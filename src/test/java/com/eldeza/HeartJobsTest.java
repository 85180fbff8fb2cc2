package com.eldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.eldeza.hbguard.HeartFailBackActivity;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.TabInspectActivity;
import com.eldeza.hbguard.TabRecordActivity;
import com.eldeza.hbguard.bluetoth.UartService;
import com.eldeza.hbguard.heart.HeartDetectionActivity;
import com.eldeza.hbguard.heart.HeartHistoryActivity;
import com.eldeza.hbguard.heart.HeartResultActivity;
import com.eldeza.hbguard.heart.HeartResultDetailActivity;
import com.eldeza.hbguard.heart.HrvDetailsActivity;

import stubs.server.StandInServer;

/** An ECG measurement with its results, the measurement history. */
public class HeartJobsTest extends CuffTestBase {

    @Test
    public void measuresTheHeartAndShowsTheFiguresOfTheSamples() throws Exception {
        // RR 936 and 856 ms: within the rhythm's bounds, a normal ECG at 67 a minute.
        HeartResultActivity result = measure(startWithCuff("13900000281"), alternatingBeats(64, 70));
        // Copied into a local so the lambdas below capture an effectively final value.
        String userId = MyApplication.UserInfo.id;
        // The upload of the measurement must reach the server before the HRV figures are read.
        waitFor(() -> !StandInServer.records("heart", "userid", userId).isEmpty());

        click(result, R.id.rb_hrv);
        // The HRV value is filled in asynchronously after the tab switch, so the test waits for
        // the text instead of reading it at once.
        waitFor(() -> "67".equals(((TextView) result.findViewById(R.id.tv_hearthrvvalue)).getText().toString()));
        click(result, R.id.ll_heartpre);
        next(result, HrvDetailsActivity.class);

        click(result, R.id.rb_heart);
        // On the heart tab a regular recording gives the normal ECG status, and the wire hint
        // stays hidden.
        assertEquals("心电图正常", text(result, R.id.tv_ecgstatus));
        assertFalse(result.findViewById(R.id.tv_wireintent).isShown());
        click(result, R.id.tv_xlbp);
        next(result, HeartResultDetailActivity.class);
    }

    @Test
    public void listsTheMeasurementsOfTheDayAndTheAbnormalOnesAndReopensOne() throws Exception {
        // The alternating beats are an irregular rhythm: the measurement is listed as abnormal too.
        TabActivity tabs = startWithCuff("13900000292");
        // The result screen is closed at once; this test only needs the stored measurement, which
        // it reaches through the hub.
        measure(tabs).finish();
        TabInspectActivity hub = hub(tabs, R.id.fragment_main_ver_2_view_1);
        click(hub, R.id.iv_hearthistory);
        HeartHistoryActivity history = next(hub, HeartHistoryActivity.class);
        ListView day = history.findViewById(R.id.lv_hearthistory);
        // The adapter is set once the day's records load, and exactly one row is expected for the
        // one measurement.
        waitFor(() -> day.getAdapter() != null && day.getAdapter().getCount() == 1);
        // Builds row 0 through the adapter with no view to reuse, so the row's value can be read
        // without laying out the list.
        assertEquals("67", ((TextView) day.getAdapter().getView(0, null, day).findViewById(R.id.tv_historyvalue)).getText().toString());
        clickRow(day, 0);
        HeartResultActivity again = next(history, HeartResultActivity.class);
        // The status view can still be missing while the reopened result screen loads, so it is
        // null-checked before its text is compared.
        waitFor(() -> again.findViewById(R.id.tv_ecgstatus) != null
                && "心律不齐".equals(((TextView) again.findViewById(R.id.tv_ecgstatus)).getText().toString()));

        // The click goes to the hub, which stays alive under the history screen.
        click(hub, R.id.heart_danganiv); // the heart page's archive: the reports
        TabRecordActivity reports = next(hub, TabRecordActivity.class);
        click(reports, R.id.tv_heartyichang);
        HeartHistoryActivity abnormal = next(reports, HeartHistoryActivity.class);
        ListView listed = abnormal.findViewById(R.id.lv_hearthistory);
        // The abnormal list holds the same single measurement, because its rhythm is irregular.
        waitFor(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == 1);
    }

    @Test
    public void aRecordingWithoutBeatsIsReportedAsFailed() throws Exception {
        TabActivity tabs = startWithCuff("13900000283");
        // 250 samples all equal to 100 make a flat line with no beats.
        int[] flat = new int[250];
        java.util.Arrays.fill(flat, 100);
        HeartResultActivity result = measure(tabs, flat);
        String userId = MyApplication.UserInfo.id;
        // The raw file goes to the failed-measurement upload, and the failure screen opens.
        waitFor(() -> !StandInServer.records("heart_fail", "userid", userId).isEmpty());
        next(result, HeartFailBackActivity.class);
        // A failed recording adds nothing to the heart records.
        assertTrue(StandInServer.records("heart", "userid", userId).isEmpty());
    }

    @Test
    public void onlySamplesAreRecordedAndTheBackKeyEndsTheMeasurement() throws Exception {
        TabActivity tabs = startWithCuff("13900000284");
        int[] flat = new int[250];
        java.util.Arrays.fill(flat, 100);
        // A high frame rate makes the samples pile up quickly in the recording.
        cuff.ecgWaveform(flat).ecgFramesPerSecond(2000);
        TabInspectActivity hub = hub(tabs, R.id.fragment_main_ver_2_view_1);
        click(hub, R.id.tv_heartstart);
        // Starting the measurement takes longer than the default wait, so this wait is given 8
        // seconds.
        waitFor(8_000, () -> shadowOf(hub).peekNextStartedActivity() != null);
        // The executor drops every task, so the countdown never starts while the detection screen
        // opens.
        ShadowPausedAsyncTask.overrideExecutor(countdown -> { }); // the two minutes don't run out
        ActivityController<HeartDetectionActivity> detection = open(hub, HeartDetectionActivity.class);
        waitFor(() -> recordedBytes("hbguard/xinnao") > 0);
        // Restores the normal executor once recording has begun, so later tasks and tests run as
        // usual.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // A status the app doesn't know, between the frames of samples, is not a frame of samples.
        LocalBroadcastManager.getInstance(detection.get()).sendBroadcast(new Intent(UartService.ACTION_DATA_AVAILABLE)
                .putExtra(UartService.EXTRA_DATA, new byte[]{0x42, 0x05}));
        // A snapshot taken after the unknown status is sent; the next wait needs more than 18
        // further bytes, so frames after that status are recorded too.
        long sent = recordedBytes("hbguard/xinnao");
        waitFor(() -> recordedBytes("hbguard/xinnao") > sent + 18);
        File[] files = new File(Environment.getExternalStorageDirectory(), "hbguard/xinnao").listFiles();
        for (byte sample : Files.readAllBytes(files[0].toPath())) {
            // 100 XOR 0x5A is 62, so every byte in the first file must be 62, and no status byte
            // may appear among them.
            assertEquals(100 ^ 0x5A, sample & 0xFF); // each as the cuff sent it
        }

        detection.get().onBackPressed();
        // The activity is taken through the rest of its lifecycle so that its teardown runs.
        detection.pause().stop().destroy();
        // Ending the measurement sends the cuff a command frame whose first byte is 0x41.
        waitFor(() -> cuff.getReceivedCommands().stream().anyMatch(frame -> frame[0] == 0x41));
        assertEquals(0, recordedBytes("hbguard/xinnao")); // an unfinished recording is not kept
    }
}
