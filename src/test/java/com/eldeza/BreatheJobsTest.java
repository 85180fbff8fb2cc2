package com.eldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;

import com.eldeza.hbguard.R;
import com.eldeza.hbguard.TabInspectActivity;
import com.eldeza.hbguard.breathe.BreatheActivity;
import com.eldeza.hbguard.breathe.BreatheHistoryActivity;
import com.eldeza.hbguard.breathe.BreatheResultActivity;
import com.eldeza.hbguard.breathe.BreatheStartActivity;
import com.eldeza.hbguard.breathe.BreatheSuspendActivity;
import com.eldeza.hbguard.breathe.BreatheTrainActivity;

import stubs.server.StandInServer;

/** A breathing training guided by the cuff's ECG. */
public class BreatheJobsTest extends CuffTestBase {

    /** From the hub's breathing entry through the level's countdown to the training screen. */
    private BreatheStartActivity startTraining(TabActivity tabs) {
        TabInspectActivity hub = hub(tabs, R.id.fragment_main_ver_2_view_1);
        click(hub, R.id.ll_drug);
        BreatheActivity levels = next(hub, BreatheActivity.class);
        click(levels, R.id.rl_heartbeaterupt);
        click(levels, R.id.tv_starttrain);
        // The 8 s limit leaves 3 s of slack over the 5 s countdown.
        waitFor(8_000, () -> shadowOf(levels).peekNextStartedActivity() != null); // its 5 s countdown
        return next(levels, BreatheStartActivity.class);
    }

    /** The training's one-second timer thread. */
    private static Thread timer() {
        // Scans every live thread's stack for a frame of a nested or anonymous class of
        // BreatheStartActivity (a "$" after its name); the first thread found is taken as the
        // timer.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(BreatheStartActivity.class.getName() + "$")) {
                    return thread.getKey();
                }
            }
        }
        // Null while no such thread is running, so callers poll until it appears.
        return null;
    }

    @Test
    public void trainsScoresUploadsAndListsTheSession() {
        // At 1000 frames a second the cuff fills the recording far faster than in real time.
        cuff.ecgWaveform(alternatingBeats()).ecgFramesPerSecond(1000);
        TabActivity tabs = startWithCuff("13900000321");
        BreatheStartActivity training = startTraining(tabs);
        // A minute of the cuff's samples, then the training's 60 one-second ticks are let run
        // without waiting (each sleep of its timer is cut short).
        waitFor(() -> recordedBytes("hbguard/huxi") >= 60 * 250 && timer() != null);
        Thread timer = timer();
        // Each interrupt cuts one sleep short. Looping until the thread dies covers all 60 ticks,
        // and idling the main looper each time runs what the ticks post to it.
        while (timer.isAlive()) {
            timer.interrupt();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        waitFor(() -> shadowOf(training).peekNextStartedActivity() != null);
        BreatheResultActivity result = next(training, BreatheResultActivity.class);
        // The signed-in user's id is the key to the uploaded breathe record on the server.
        String userId = MyApplication.UserInfo.id;
        waitFor(() -> !StandInServer.records("breathe", "userid", userId).isEmpty());
        // the library's rating of the session's breaths, taken when the training ended (the cuff's samples
        // that arrive after it do not count), shown and uploaded
        String score = String.valueOf(StandInServer.records("breathe", "userid", userId).get(0).get("score"));
        // A positive score shows that the rating ran on the recorded samples.
        assertTrue(Integer.parseInt(score) > 0);
        assertEquals(score, ((TextView) result.findViewById(R.id.tv_nowvalue)).getText().toString());

        click(result, R.id.tv_breathesub2); // the same level again
        BreatheActivity levels = next(result, BreatheActivity.class);
        click(levels, R.id.iv_breathehistory);
        BreatheHistoryActivity history = next(levels, BreatheHistoryActivity.class);
        ListView sessions = history.findViewById(R.id.lv_breathehistory);
        // The history is filled from the server asynchronously, so the test waits for exactly one
        // row, the session just uploaded.
        waitFor(() -> sessions.getAdapter() != null && sessions.getAdapter().getCount() == 1);
        clickRow(sessions, 0);
        BreatheResultActivity again = next(history, BreatheResultActivity.class);
        assertEquals(score, ((TextView) again.findViewById(R.id.tv_nowvalue)).getText().toString());
    }

    @Test
    public void theFindTabsBreathingGuideCountsDown() {
        // No cuff is bound here; the guide runs without one.
        TabActivity tabs = openTabs("13900000323");
        click(tabs, R.id.find);
        click(tabs, R.id.fragment_find_image_2);
        BreatheTrainActivity guide = next(tabs, BreatheTrainActivity.class);
        TextView countdown = guide.findViewById(R.id.tv_traincountdown);
        assertEquals("倒计时开始5", countdown.getText().toString());
        // The text counts down one a second from 5 to 0, so 8 s leaves room.
        waitFor(8_000, () -> "倒计时开始0".equals(countdown.getText().toString()));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.rl_traips).getVisibility()); // the training panel is back
    }

    @Test
    public void aTrainingStopsWhenTheCuffIsTakenOff() {
        cuff.ecgWaveform(alternatingBeats());
        BreatheStartActivity training = startTraining(startWithCuff("13900000324"));
        // Waits until some samples are on disk, so the check that the recording was deleted means
        // something.
        waitFor(() -> recordedBytes("hbguard/huxi") > 0);
        cuff.takenOff();
        waitFor(() -> shadowOf(training).peekNextStartedActivity() != null);
        BreatheSuspendActivity suspended = next(training, BreatheSuspendActivity.class);
        assertEquals("呼吸训练", ((TextView) suspended.findViewById(R.id.user_title)).getText().toString());
        // Zero bytes means the partly written file was removed, not just left behind.
        assertEquals(0, recordedBytes("hbguard/huxi")); // the interrupted recording is deleted
        click(suspended, R.id.tv_suspendsubmit);
        assertTrue(suspended.isFinishing());
    }
}
