/*
 * Opens the weekly and then the monthly report from a hub's archive icon, after readings for
 * yesterday and today have been stored. The readings come from the cuff sync, from a measurement,
 * or from posts shaped like the add screens' posts. curve reads the plotted values out of the
 * chart placed in the report's container. points, shows and the expected counts decide when
 * waitFor may stop. weekAndMonth makes sure no archive request is still open before it switches to
 * the month, so a late week answer cannot overwrite the month.
 */
package com.eldeza;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYSeries;
import org.junit.Test;

import com.eldeza.hbguard.R;
import com.eldeza.hbguard.TabInspectActivity;
import com.eldeza.hbguard.TabRecordActivity;

import stubs.server.StandInServer;

/** The weekly and monthly reports, from the hub's archive icons, over what earlier jobs stored. */
public class ReportJobsTest extends CuffTestBase {

    /** The first series of the chart a report put in the container. */
    static List<Double> curve(TabRecordActivity reports, int container) {
        // Until a report has drawn, the container's first child is not a GraphicalView, and the
        // list stays empty; the waits simply try again.
        View child = ((ViewGroup) reports.findViewById(container)).getChildAt(0);
        List<Double> values = new ArrayList<>();
        if (child instanceof GraphicalView) {
            XYSeries series = ((XYChart) ((GraphicalView) child).getChart()).getDataset().getSeriesAt(0);
            for (int i = 0; i < series.getItemCount(); i++) {
                values.add(series.getY(i));
            }
        }
        return values;
    }

    /**
     * Only values above zero count as points, so days without readings add nothing.
     */
    static long points(List<Double> values) {
        return values.stream().filter(v -> v > 0).count();
    }

    /** Readings of today and yesterday: 2 points in this week's report unless today is a Monday. */
    static long inThisWeek() {
        LocalDate today = LocalDate.now();
        // The week counted here starts on Monday, so on a Monday yesterday falls in last week and
        // only today's reading is counted.
        return today.getDayOfWeek() == DayOfWeek.MONDAY ? 1 : 2;
    }

    static long inThisMonth() {
        // On the first of the month, yesterday belongs to the previous month, so only today's
        // reading counts.
        return LocalDate.now().getDayOfMonth() == 1 ? 1 : 2;
    }

    static boolean shows(List<Double> values, double today) {
        // The values are compared within 0.01 because they are doubles; this lets 5.6 match its
        // plotted value.
        return values.stream().anyMatch(v -> Math.abs(v - today) < 0.01);
    }

    /**
     * Shows the week's report, then the month's: each has a point for each day with readings
     * (yesterday's and today's), today's with the value of today's reading.
     */
    void weekAndMonth(TabRecordActivity reports, int container, double today) {
        // The week's chart has 7 values, one per day.
        waitFor(() -> curve(reports, container).size() == 7 && points(curve(reports, container)) == inThisWeek()
                && shows(curve(reports, container), today));
        // the screen may ask for the week twice: every answer is in before the month is asked for
        waitFor(() -> {
            // A one-element array lets the lambda count. Because the filter always returns false,
            // cancelAll visits every queued request without cancelling any, and counts those whose
            // URL contains "/archives/".
            int[] open = {0};
            MyApplication.getHttpQueues().cancelAll(request -> { // counts the open report requests, cancels none
                if (request.getUrl().contains("/archives/")) {
                    open[0]++;
                }
                return false;
            });
            return open[0] == 0;
        });
        // The month's chart has one value per day, so more than 27 covers months of 28 to 31 days.
        click(reports, R.id.tv_monthreport);
        waitFor(() -> curve(reports, container).size() > 27 && points(curve(reports, container)) == inThisMonth()
                && shows(curve(reports, container), today));
    }

    @Test
    public void sleepReport() throws Exception {
        TabActivity tabs = startWithCuff("13900000331");
        startSyncDone();
        TabInspectActivity hub = hub(tabs, R.id.main_ver_2_sleep);
        String userId = MyApplication.UserInfo.id;
        // Two nights, kept by the day each ends on (yesterday and today).
        cuff.sleepSegment(at(2, 23, 0), at(1, 3, 0), 1).sleepSegment(at(1, 3, 0), at(1, 6, 0), 2)
                .sleepSegment(at(1, 23, 0), at(0, 3, 0), 1).sleepSegment(at(0, 3, 0), at(0, 7, 0), 2);
        click(hub, R.id.sleep_sync);
        waitFor(() -> StandInServer.records("sleep", "userId", userId).size() == 2);
        click(hub, R.id.sleep_danganiv);
        TabRecordActivity reports = next(hub, TabRecordActivity.class);
        weekAndMonth(reports, R.id.ll_sleepcurve, 8); // hours slept last night
    }

    @Test
    public void sportReport() throws Exception {
        TabActivity tabs = startWithCuff("13900000332");
        startSyncDone();
        // Yesterday's period has 2000 steps and today's 3000, so today's point is 3000.
        cuff.sportPeriod(at(1, 9, 0), 2000, 1400, 80, 0, 0, 0, 0).sportPeriod(at(0, 9, 0), 3000, 2100, 120, 0, 0, 0, 0);
        TabInspectActivity hub = hub(tabs, R.id.main_ver_2_sport);
        click(hub, R.id.sport_sync);
        String userId = MyApplication.UserInfo.id;
        waitFor(() -> StandInServer.records("sport", "userId", userId).size() == 2);
        click(hub, R.id.sport_danganiv);
        TabRecordActivity reports = next(hub, TabRecordActivity.class);
        weekAndMonth(reports, R.id.ll_sportcurve, 3000); // today's steps
        // The sport report also labels its calorie row with the expected text.
        assertEquals("卡路里", text(reports, R.id.record_sportcalorie));
    }

    @Test
    public void heartReport() throws Exception {
        TabActivity tabs = startWithCuff("13900000333");
        // A single measurement is taken today, so the week and the month each show one point.
        measure(tabs).finish();
        TabInspectActivity hub = hub(tabs, R.id.fragment_main_ver_2_view_1);
        click(hub, R.id.heart_danganiv);
        TabRecordActivity reports = next(hub, TabRecordActivity.class);
        // One measurement, today's, at 67 a minute.
        waitFor(() -> curve(reports, R.id.ll_heartcurve).size() == 7 && points(curve(reports, R.id.ll_heartcurve)) == 1
                && shows(curve(reports, R.id.ll_heartcurve), 67));
        click(reports, R.id.tv_monthreport);
        waitFor(() -> curve(reports, R.id.ll_heartcurve).size() > 27 && points(curve(reports, R.id.ll_heartcurve)) == 1
                && shows(curve(reports, R.id.ll_heartcurve), 67));
    }

    /** Two readings, yesterday's and today's, as the add screens post them. */
    private static void stored(String path, String userId, String... fields) throws Exception {
        // For yesterday and today, the given field pairs are followed by userId and recordTs,
        // where recordTs is the day's ISO date plus " 08:00". With four fields, the form has eight
        // entries.
        for (LocalDate day : new LocalDate[]{LocalDate.now().minusDays(1), LocalDate.now()}) {
            String[] form = new String[fields.length + 4];
            System.arraycopy(fields, 0, form, 0, fields.length);
            form[fields.length] = "userId";
            form[fields.length + 1] = userId;
            form[fields.length + 2] = "recordTs";
            form[fields.length + 3] = day + " 08:00";
            post(path, form);
        }
    }

    @Test
    public void bloodPressureReport() throws Exception {
        TabActivity tabs = openTabs("13900000334");
        // Two readings of 128/82 are stored; the report's first line plots the diastolic value,
        // 82.
        stored("/detect/bloodpress_add", MyApplication.UserInfo.id, "hightPress", "128", "lowPress", "82");
        TabInspectActivity hub = hub(tabs, R.id.fragment_main_ver_2_view_2);
        click(hub, R.id.blood_danganiv);
        TabRecordActivity reports = next(hub, TabRecordActivity.class);
        weekAndMonth(reports, R.id.ll_bloodcurve, 82); // diastolic, the first line
    }

    @Test
    public void sugarReport() throws Exception {
        TabActivity tabs = openTabs("13900000335");
        // Two glucose readings of 5.6 are stored with dayInter "1".
        stored("/detect/bloodglucose_add", MyApplication.UserInfo.id, "glucoseVal", "5.6", "dayInter", "1");
        TabInspectActivity hub = hub(tabs, R.id.fragment_main_ver_2_view_3);
        click(hub, R.id.sugar_danganiv);
        TabRecordActivity reports = next(hub, TabRecordActivity.class);
        weekAndMonth(reports, R.id.ll_sugarcurve, 5.6); // before breakfast
    }
}
