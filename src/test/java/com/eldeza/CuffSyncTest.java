package com.eldeza;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import java.util.Map;

import org.junit.Test;

import com.eldeza.hbguard.R;
import com.eldeza.hbguard.TabInspectActivity;

import stubs.server.StandInServer;

/** Last night's sleep and the day's steps, synced from the cuff. */
public class CuffSyncTest extends CuffTestBase {

    @Test
    public void syncsLastNightsSleepAndShowsItsFigures() throws Exception {
        TabActivity tabs = startWithCuff("13900000301");
        // Waiting for the start-up sync first keeps the segments for the sync that the button
        // starts.
        startSyncDone();
        // The night runs from 23:00 yesterday to 06:45 today; per the comments, type 1 is light, 2
        // is deep and 0 is awake.
        cuff.sleepSegment(at(1, 23, 0), at(0, 0, 30), 1)   // light 1 h 30
                .sleepSegment(at(0, 0, 30), at(0, 2, 30), 2) // deep 2 h
                .sleepSegment(at(0, 2, 30), at(0, 2, 45), 0) // awake
                .sleepSegment(at(0, 2, 45), at(0, 6, 45), 1); // light 4 h
        TabInspectActivity hub = hub(tabs, R.id.main_ver_2_sleep);
        click(hub, R.id.sleep_sync);
        waitFor(() -> "06:45".equals(text(hub, R.id.sleep_wakeup)));
        // Shown from the night the server returns for what the app uploaded: 23:00 to 06:45,
        // 2 h of 7 h 45 deep.
        assertEquals("23:00", text(hub, R.id.sleep_fell));
        assertEquals("7小时45分", text(hub, R.id.sleep_long));
        assertEquals("2小时0分", text(hub, R.id.sleep_time));
        // 120 deep minutes of 465 is 25.8 %, shown as 26%.
        assertEquals("26%", text(hub, R.id.sleep_radio));
        Map<String, Object> night = StandInServer.records("sleep", "userId", MyApplication.UserInfo.id).get(0);
        // deepTime is 120 minutes (2 h); lightTime is 90 + 240 = 330 minutes; the 15 awake minutes
        // count in neither.
        assertEquals(120L, night.get("deepTime"));
        assertEquals(330L, night.get("lightTime"));
    }

    @Test
    public void syncsTheDaysStepsAndKeepsANewGoal() throws Exception {
        TabActivity tabs = startWithCuff("13900000311");
        startSyncDone();
        // The two periods add up to the figures checked below: 3000 + 1500 = 4500 steps, 2100 +
        // 1000 = 3100 m shown as 3.1, and 120 + 60 = 180 calories.
        cuff.sportPeriod(at(0, 8, 0), 3000, 2100, 120, 10, 150, 110, 70)
                .sportPeriod(at(0, 12, 10), 1500, 1000, 60, 0, 0, 0, 0);
        TabInspectActivity hub = hub(tabs, R.id.main_ver_2_sport);
        click(hub, R.id.sport_goal);
        ((EditText) popup().findViewById(R.id.ed_goal)).setText("8000");
        click(popup(), R.id.btn_goal);
        click(hub, R.id.sport_sync);
        waitFor(() -> "4500".equals(text(hub, R.id.sport_step)));
        assertEquals("3.1", text(hub, R.id.sport_km));
        assertEquals("180", text(hub, R.id.sport_calorie));
        // 3100 m at 1.3 m a second is about 2385 s, 39 min 45 s, shown as 39 minutes.
        assertEquals("0小时39分", text(hub, R.id.sport_time)); // 3100 m at 1.3 m a second
        assertEquals("8000", text(hub, R.id.sport_goal));
        String userId = MyApplication.UserInfo.id;
        // The upload may land after the figures are shown, so it is polled for separately.
        waitFor(() -> !StandInServer.records("sport", "userId", userId).isEmpty());
        Map<String, Object> day = StandInServer.records("sport", "userId", userId).get(0);
        assertEquals("4500", String.valueOf(day.get("sumSteps")));
        assertEquals("150", String.valueOf(day.get("runSteps")));
    }
}
