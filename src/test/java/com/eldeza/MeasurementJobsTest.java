/*
 * Drives the measurement hub's jobs end to end: tab switching, blood pressure entry and history,
 * blood sugar per meal period, medication courses and their alarms, and the daily measurement
 * reminders. Each test signs in with its own mobile number, so server records from one test do not
 * show up in another. Results are checked both on screen and in the StandInServer records that the
 * screens wrote. Robolectric shadows stand in for the phone: scheduled alarms are fired by hand,
 * and toasts and notifications are read back from them. Tests that flip the static MyApplication
 * switches restore them in a finally block, because those flags outlive the test.
 */
package com.eldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldeza.activitys.Blood.BloodAddActivity;
import com.eldeza.activitys.Blood.BloodHistoryActivity;
import com.eldeza.activitys.Blood.BloodResultActivity;
import com.eldeza.activitys.Blood.ResultActivity;
import com.eldeza.activitys.inspect.DrugAddActivity;
import com.eldeza.activitys.inspect.DrugHomeActivity;
import com.eldeza.activitys.inspect.InspectBloodFragment;
import com.eldeza.activitys.inspect.InspectHeartFragment;
import com.eldeza.activitys.inspect.InspectSleepFragment;
import com.eldeza.activitys.inspect.InspectSportFragment;
import com.eldeza.activitys.inspect.InspectSugarFragment;
import com.eldeza.activitys.sugar.SugarAddActivity;
import com.eldeza.hbguard.AlarmActivity;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.TabInspectActivity;
import com.eldeza.hbguard.breathe.BreatheActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Jobs of the measurement hub, each from the home tab (signed in) against the stand-in server. */
public class MeasurementJobsTest extends HealthTestBase {

    /**
     * Idles the main looper first so that pending fragment transactions are applied, then returns
     * the class of the first visible fragment, or null when none is visible.
     */
    private static Class<?> shownFragment(TabInspectActivity hub) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment fragment : hub.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment.getClass();
            }
        }
        return null;
    }

    private static Object userId(String mobile) {
        // Takes the first user record with that mobile number; if there is none, get(0) throws
        // IndexOutOfBoundsException.
        return StandInServer.records("user", "mobileNum", mobile).get(0).get("id");
    }

    private static int arrowMargin(View arrow) {
        // The arrow's layout params must be LinearLayout.LayoutParams, or the cast throws
        // ClassCastException.
        return ((LinearLayout.LayoutParams) arrow.getLayoutParams()).leftMargin;
    }

    /** The home tiles open the hub at their tab; each tab shows its page; the last one opens breathing training. */
    @Test
    public void hubTabsShowTheirPages() throws Exception {
        TabActivity tabs = openTabs("13900000024");
        click(tabs, R.id.fragment_main_ver_2_view_3);
        // The sugar tile opens the hub directly on its sugar page.
        assertEquals(InspectSugarFragment.class, shownFragment(next(tabs, TabInspectActivity.class)));
        click(tabs, R.id.fragment_main_ver_2_view_2);
        TabInspectActivity hub = next(tabs, TabInspectActivity.class);
        assertEquals(InspectBloodFragment.class, shownFragment(hub));
        // Parallel arrays: pages[i] holds the clickable row and its label, and shown[i] is the
        // fragment expected after that click; the loop ends back on the blood page.
        int[][] pages = {{R.id.ll_heart, R.id.tv_heart}, {R.id.ll_sport, R.id.tv_sport}, {R.id.ll_sleep, R.id.tv_sleep},
                {R.id.ll_sugar, R.id.tv_sugar}, {R.id.ll_blood, R.id.tv_blood}};
        Class<?>[] shown = {InspectHeartFragment.class, InspectSportFragment.class, InspectSleepFragment.class,
                InspectSugarFragment.class, InspectBloodFragment.class};
        for (int i = 0; i < pages.length; i++) {
            click(hub, pages[i][0]);
            assertEquals(shown[i], shownFragment(hub));
            // The selected tab's label turns white, while the drug tab's label stays gray through
            // every switch.
            assertEquals(Color.WHITE, ((TextView) hub.findViewById(pages[i][1])).getCurrentTextColor());
            assertEquals(Color.GRAY, ((TextView) hub.findViewById(R.id.tv_drug)).getCurrentTextColor());
        }
        click(hub, R.id.ll_drug);
        // The last tab, despite its drug ids, opens breathing training rather than a fragment.
        next(hub, BreatheActivity.class);
    }

    /** Enters a reading on the add screen (the wheels' values when wheel is true) and opens its result. */
    private ResultActivity addReading(TabInspectActivity hub, boolean wheel) {
        click(hub, R.id.iv_bloodadd);
        BloodAddActivity add = next(hub, BloodAddActivity.class);
        // Without the wheels, the add screen's preset values are submitted; the callers expect
        // 80/120 in that case and 100/100 when the wheels are used.
        if (wheel) {
            click(add, R.id.rl_flex);
            click(popup(), R.id.tv_wheel_save);
            click(add, R.id.rl_diastole);
            click(popup(), R.id.tv_wheel_save);
        }
        click(add, R.id.btn_submit);
        // Submitting waits on the server, so the test waits for the result screen to start before
        // following it.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        return next(add, ResultActivity.class);
    }

    /** Two readings in different levels get different levels and the server's advice; the latest shows in the hub. */
    @Test
    public void bloodPressureReadingsShowTheirLevels() throws Exception {
        TabActivity tabs = openTabs("13900000025");
        click(tabs, R.id.fragment_main_ver_2_view_2);
        // The controller is kept so that the hub can be paused and resumed later, to make it show
        // the latest reading.
        ActivityController<TabInspectActivity> hubScreen = open(tabs, TabInspectActivity.class);
        TabInspectActivity hub = hubScreen.get();
        waitFor(() -> !text(hub, R.id.tv_bloodremend).isEmpty());
        // Once the advice has loaded and before any reading exists, the systolic field shows the
        // placeholder.
        assertEquals("- -", text(hub, R.id.tv_bloodshousuo));

        ResultActivity normal = addReading(hub, false);
        ResultActivity high = addReading(hub, true);
        // The loop below pairs readings.get(i) with results[i], so it relies on the records coming
        // back in the order they were added.
        List<Map<String, Object>> readings = StandInServer.records("blood", "userId", userId("13900000025"));
        assertEquals(2, readings.size());
        assertEquals("80/120", text(normal.getWindow().getDecorView(), R.id.tv_inspectblood_result));
        assertEquals("100/100", text(high.getWindow().getDecorView(), R.id.tv_inspectblood_result));
        ResultActivity[] results = {normal, high};
        int[] margins = new int[2];
        for (int i = 0; i < 2; i++) {
            int level = Integer.parseInt((String) readings.get(i).get("level"));
            View bar = results[i].findViewById(R.id.rl_bloodinspect_level);
            margins[i] = arrowMargin(results[i].findViewById(R.id.blood_arrow));
            // The bar is split into 7 equal steps with integer division done first; for example, a
            // width of 703 and level 2 give 703 / 7 = 100, then 100 * 2 = 200 as the arrow's left
            // margin.
            assertEquals(bar.getMeasuredWidth() / 7 * level, margins[i]);
            assertEquals(readings.get(i).get("suggest"),
                    text(results[i].getWindow().getDecorView(), R.id.tv_inspectblood_comment));
        }
        // The two readings fall in different levels, so their arrows must sit at different places.
        assertNotEquals(margins[0], margins[1]);

        hubScreen.pause().resume();
        // After the pause and resume, the hub shows the latest reading, 100/100.
        waitFor(() -> "100".equals(text(hub, R.id.tv_bloodshousuo)));
        assertEquals("100", text(hub, R.id.tv_bloodshuzhang));
    }

    /** The day's history lists the readings and opens one in the result screen. */
    @Test
    public void bloodPressureHistoryOpensAReading() throws Exception {
        TabActivity tabs = openTabs("13900000026");
        click(tabs, R.id.fragment_main_ver_2_view_2);
        TabInspectActivity hub = next(tabs, TabInspectActivity.class);
        addReading(hub, false);
        click(hub, R.id.iv_bloodhistory);
        BloodHistoryActivity history = next(hub, BloodHistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.blood_history);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // With one row listed, the empty-list notice is hidden.
        assertEquals(View.GONE, history.findViewById(R.id.textnull).getVisibility());
        // Clicks position 0 without a row view; the history screen must react to the position
        // alone.
        list.performItemClick(null, 0, 0);
        ResultActivity result = next(history, ResultActivity.class);
        assertEquals("80/120", text(result.getWindow().getDecorView(), R.id.tv_inspectblood_result));
        Map<String, Object> reading = StandInServer.records("blood", "userId", userId("13900000026")).get(0);
        assertEquals(reading.get("suggest"), text(result.getWindow().getDecorView(), R.id.tv_inspectblood_comment));
    }

    /** A before-breakfast sugar value is added, its result shown, a second one for the period refused, and the hub shows it. */
    @Test
    public void bloodSugarIsAddedPerMealPeriod() throws Exception {
        TabActivity tabs = openTabs("13900000027");
        click(tabs, R.id.fragment_main_ver_2_view_3);
        ActivityController<TabInspectActivity> hubScreen = open(tabs, TabInspectActivity.class);
        TabInspectActivity hub = hubScreen.get();
        // The progress view disappears once the hub has loaded the day's sugar values.
        waitFor(() -> hub.findViewById(R.id.sugar_pro).getVisibility() == View.GONE);
        TextView beforeBreakfast = (TextView) hub.findViewById(R.id.tv_sugarbefore);
        // The plus sign marks a period that has no value yet.
        assertEquals("+", beforeBreakfast.getText().toString());
        beforeBreakfast.performClick();
        SugarAddActivity add = next(hub, SugarAddActivity.class);
        click(add, R.id.rl_sugar);
        click(popup(), R.id.tv_wheel_save);
        // The unit is stripped so the bare number can be compared with the result screen and,
        // later, with the hub.
        String value = text(add.getWindow().getDecorView(), R.id.tv_sugar).replace("mmol/L", "");
        click(add, R.id.btn_sugarsubmit);
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        BloodResultActivity result = next(add, BloodResultActivity.class);
        Map<String, Object> record = StandInServer.records("sugar", "userId", userId("13900000027")).get(0);
        // The before-breakfast period is stored as dayInter 1; String.valueOf accepts it whether
        // it is stored as a number or as text.
        assertEquals("1", String.valueOf(record.get("dayInter")));
        assertEquals(value, text(result.getWindow().getDecorView(), R.id.tv_inspect_result));
        assertTrue(text(result.getWindow().getDecorView(), R.id.tv_inspect_comment).length() > 0);
        int level = Integer.parseInt(String.valueOf(record.get("level")));
        View bar = result.findViewById(R.id.rl_inspect_level);
        // The same 7-step bar rule as for blood pressure places the sugar arrow.
        assertEquals(bar.getMeasuredWidth() / 7 * level, arrowMargin(result.findViewById(R.id.iv_blood_arrow)));

        // Submitting again from the same add screen targets the same period, which must be refused
        // with a toast.
        click(add, R.id.btn_sugarsubmit);
        waitFor(() -> "您已经添加过当时段的血糖了，请勿重复添加".equals(ShadowToast.getTextOfLatestToast()));
        hubScreen.pause().resume();
        // After the hub resumes, its before-breakfast slot shows the added value instead of the
        // plus sign.
        waitFor(() -> value.equals(beforeBreakfast.getText().toString()));
    }

    private static ShadowAlarmManager alarmManager() {
        // Wraps the application's AlarmManager in its Robolectric shadow, which lists scheduled
        // alarms and can fire them.
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static int alarms() {
        return alarmManager().getScheduledAlarms().size();
    }

    /** Fires the last scheduled alarm whose broadcast has the action, as the phone would at its time. */
    private void fire(String action) {
        // If several alarms carry the action, the last one in list order is kept.
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                found = alarm;
            }
        }
        assertNotNull("no alarm " + action, found);
        alarmManager().fireAlarm(found);
        // Idling the main looper lets the receiver of the fired broadcast run before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The Me tab's medication row, then the add button of the course list. */
    private DrugAddActivity addCourse(String mobile) {
        TabActivity tabs = openTabs(mobile);
        click(tabs, R.id.mede);
        ((ListView) tabs.findViewById(R.id.listView1)).performItemClick(null, 6, 6);
        DrugHomeActivity home = next(tabs, DrugHomeActivity.class);
        click(home, R.id.tv_dragtext);
        return next(home, DrugAddActivity.class);
    }

    /** A course's daily alarm opens the reminder screen, which stays until dismissed; with the medication switch off it does not. */
    @Test
    public void medicationAlarmShowsTheReminder() throws Exception {
        // Fills in a course with a name, a dose, the wheels' start and end dates and one added
        // time, with the reminder switch on, then saves it.
        DrugAddActivity add = addCourse("13900000045");
        ((EditText) add.findViewById(R.id.et_durgname)).setText("二甲双胍");
        ((EditText) add.findViewById(R.id.et_durgdose)).setText("2");
        click(add, R.id.tv_startdate);
        click(popup(), R.id.tv_wheel_save);
        click(add, R.id.tv_overdate);
        click(popup(), R.id.tv_wheel_save);
        click(add, R.id.tv_drugadd);
        click(add, R.id.switchbtn);
        click(add, R.id.drug_save);
        waitFor(add::isFinishing);

        android.app.Application app = RuntimeEnvironment.getApplication();
        // Earlier started activities are cleared, so the next one read is the one started by the
        // alarm.
        shadowOf(app).clearNextStartedActivities();
        fire("testalarm0");
        android.content.Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), shown.getComponent().getClassName());
        // Builds the reminder screen from the intent the alarm started, so it sees the same
        // extras.
        AlarmActivity alarm = org.robolectric.Robolectric.buildActivity(AlarmActivity.class, shown).setup().get();
        // The reminder shows its time as two-digit hours and minutes.
        assertTrue(text(alarm, R.id.alarm_time).matches("\\d{2}:\\d{2}"));
        // The screen stays open until its close button is pressed.
        assertTrue(!alarm.isFinishing());
        click(alarm, R.id.alarm_close);
        assertTrue(alarm.isFinishing());

        MyApplication.isClock = false; // as the settings' medication switch leaves it
        shadowOf(app).clearNextStartedActivities();
        try {
            fire("testalarm0");
            // With the switch off, the same alarm starts no activity.
            assertEquals(null, shadowOf(app).getNextStartedActivity());
        } finally {
            // Restored in finally because the static flag would otherwise carry over into later
            // tests.
            MyApplication.isClock = true;
        }
    }

    /** The tabs schedule the morning and evening measurement reminders; each posts a notice for the reminders switched on. */
    @Test
    public void measurementRemindersPostNotices() throws Exception {
        openTabs("13900000014");
        int reminders = 0;
        // Only alarms whose broadcast action is inspectremind are counted, and each must repeat
        // daily.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            if ("inspectremind".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                reminders++;
                assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            }
        }
        assertEquals(2, reminders);
        android.app.NotificationManager notices = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        fire("inspectremind");
        // With both switches on, the notice asks for blood pressure and blood sugar.
        assertEquals("该测量血压和血糖了", shadowOf(notices).getAllNotifications().get(0)
                .extras.getString(android.app.Notification.EXTRA_TEXT));
        MyApplication.isSugarRemind = false; // as the settings' sugar switch leaves it
        try {
            fire("inspectremind");
            // With the sugar switch off, the notice asks for blood pressure only.
            assertEquals("该测量血压了", shadowOf(notices).getAllNotifications().get(0)
                    .extras.getString(android.app.Notification.EXTRA_TEXT));
        } finally {
            // Restored in finally so that later tests start with the sugar reminder on.
            MyApplication.isSugarRemind = true;
        }
    }

    /** A course is refused without a name, added with its reminder alarms, edited, and deleted with its alarms. */
    @Test
    public void medicationCourseIsAddedEditedAndDeleted() throws Exception {
        DrugAddActivity add = addCourse("13900000019");
        click(add, R.id.drug_save);
        // Saving with an empty name is refused with a toast and schedules nothing.
        assertEquals("请填写药品的名称", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.et_durgname)).setText("阿司匹林");
        ((EditText) add.findViewById(R.id.et_durgdose)).setText("1");
        // Choosing the blood-pressure effect is what puts the effect text checked below into
        // medEffect.
        click(add, R.id.drugblood);
        click(add, R.id.tv_startdate);
        click(popup(), R.id.tv_wheel_save);
        click(add, R.id.tv_overdate);
        click(popup(), R.id.tv_wheel_save);
        // Adds three times, one of which is removed below, leaving two.
        click(add, R.id.tv_drugadd);
        click(add, R.id.tv_drugadd);
        click(add, R.id.tv_drugadd);
        LinearLayout times = (LinearLayout) add.findViewById(R.id.rl_drugaddview);
        ((LinearLayout) times.getChildAt(4)).getChildAt(0).performClick(); // the third time is taken out again
        click(add, R.id.switchbtn);
        // Counted just before saving, so the assertions compare only the alarms this course adds
        // or removes.
        int before = alarms();
        click(add, R.id.drug_save);
        waitFor(add::isFinishing);
        assertEquals(before + 3, alarms()); // two daily times and the course's end
        Map<String, Object> course = StandInServer.records("drug", "userId", userId("13900000019")).get(0);
        assertEquals("降血压", course.get("medEffect"));
        // The remaining times are saved as a comma-separated list, 08:00 and 12:30.
        assertEquals("08:00,12:30", course.get("eatTime"));

        // After saving, the add screen has started the course list.
        DrugHomeActivity list = next(add, DrugHomeActivity.class);
        ListView drugs = (ListView) list.findViewById(R.id.lv_durglist);
        waitFor(() -> drugs.getAdapter() != null && drugs.getAdapter().getCount() == 1);
        // Row 0 is built through the adapter so that its edit button can be clicked without laying
        // out the list.
        drugs.getAdapter().getView(0, null, drugs).findViewById(R.id.durglist_alter).performClick();
        DrugAddActivity edit = next(list, DrugAddActivity.class);
        // Opened from the edit button, the same add screen shows its edit title.
        assertEquals("修改用药", text(edit.getWindow().getDecorView(), R.id.tv_drugcontent));
        ((EditText) edit.findViewById(R.id.et_durgname)).setText("阿司匹林肠溶片");
        click(edit, R.id.drug_save); // the reminder stays on
        waitFor(edit::isFinishing);
        // The edited name and the kept reminder flag are read from the course record fetched
        // before the edit.
        assertEquals("阿司匹林肠溶片", course.get("medName"));
        assertEquals("1", course.get("isRemind"));
        // Saving the edit leaves the count at before + 3, so the edit adds no alarms beyond those
        // already scheduled.
        assertEquals(before + 3, alarms());

        DrugHomeActivity again = next(edit, DrugHomeActivity.class);
        ListView edited = (ListView) again.findViewById(R.id.lv_durglist);
        waitFor(() -> edited.getAdapter() != null && edited.getAdapter().getCount() == 1);
        edited.getAdapter().getView(0, null, edited).findViewById(R.id.durglist_alter).performClick();
        DrugAddActivity delete = next(again, DrugAddActivity.class);
        click(delete, R.id.drug_delect);
        assertEquals(before + 1, alarms()); // only the end-of-course alarm, which cancels nothing left
        waitFor(delete::isFinishing);
        // Deleting removes the course record from the server as well.
        assertTrue(StandInServer.records("drug", "userId", userId("13900000019")).isEmpty());
    }
}
