/*
 * Drives two content flows end to end through the real screens, seeding the server first and then
 * asserting on the rendered views. The diet test walks from a category grid to a food list to a
 * food's details. The case test checks paging, where the first page fills a header plus rows and a
 * pull-up gesture loads the rest. It also checks that a story's detail page loads its web URL by
 * the server id.
 */
package com.eldeza.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldeza.activity.serve.TuiJianActivity;
import com.eldeza.activity.serve.YinShiActivity;
import com.eldeza.activity.serve.YinShiXiangQingActivity;
import com.eldeza.activitys.casestory.CasestoryActivity;
import com.eldeza.activitys.casestory.CasestoryDetailActivity;
import com.eldeza.hbguard.R;
import com.eldeza.view.CustomSwipe;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.StandInServer;

/** Diet guide and case stories. */
public class DietAndCaseJobsTest extends ContentTestBase {

    @Test
    public void dietGuideGoesFromCategoryToFoodsToDetails() {
        StandInServer.add("food_effect", "feCode", "fe-heart", "feName", "护心");
        // The food is linked to the category through the shared feCode value, which is how it
        // appears in that category's list.
        StandInServer.add("food", "fuuid", "f-oat", "feCode", "fe-heart", "fname", "燕麦", "category", "谷类",
                "calorie", "367", "ftype", "谷物", "profile", "燕麦富含膳食纤维", "feffect", "降血脂",
                "unsuitable", "无", "collTaboo", "无", "baseInfo", "禾本科", "nutrition", Map.of("蛋白质", "15g"));

        YinShiActivity categories = fromFindTab(shell("13900000411"), R.id.find_yinshi_btn, YinShiActivity.class);
        GridView grid = categories.findViewById(R.id.serve_bianmin_yinshi_gv);
        // Both lists fill asynchronously, so each assertion waits for the expected adapter count
        // before building a row with getView.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        View category = grid.getAdapter().getView(0, null, grid);
        TextView name = category.findViewById(R.id.item_serve_yinshi_tv);
        assertEquals("护心", name.getText().toString());
        name.performClick();

        TuiJianActivity foods = next(categories, TuiJianActivity.class);
        ListView list = foods.findViewById(R.id.yinshi_tuijian_lv);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View food = list.getAdapter().getView(0, null, list);
        assertEquals("燕麦", ((TextView) food.findViewById(R.id.tuijian_title)).getText().toString());
        // The same calorie value is shown with different formatting on the list row
        // ("367kcal/100g") and on the details screen ("367(kcal/100g)").
        assertEquals("367kcal/100g", ((TextView) food.findViewById(R.id.tuijian_calorie)).getText().toString());
        food.findViewById(R.id.tuijian_btn_click).performClick();

        YinShiXiangQingActivity details = next(foods, YinShiXiangQingActivity.class);
        // The details view is only read once it is visible, which the test treats as the sign that
        // the food's data has arrived.
        waitFor(() -> details.findViewById(R.id.yinshi_xiangqing_view).getVisibility() == View.VISIBLE);
        assertEquals("367(kcal/100g)", ((TextView) details.findViewById(R.id.yinshi_xiangqing_calorie)).getText().toString());
        assertEquals("降血脂", ((TextView) details.findViewById(R.id.yinshi_xiangqing_feffect)).getText().toString());
        GridView nutrition = details.findViewById(R.id.nutritionlist_gv);
        // Each nutrition map entry becomes one grid row, with the key in the first text view and
        // the value in the second.
        View row = nutrition.getAdapter().getView(0, null, nutrition);
        assertEquals("蛋白质", ((TextView) row.findViewById(R.id.nutritionlist_tv1)).getText().toString());
        assertEquals("15g", ((TextView) row.findViewById(R.id.nutritionlist_tv2)).getText().toString());
    }

    @Test
    public void caseStoriesPageAndOpenTheStory() {
        // Twelve stories are more than one page of ten, so a second page is needed to reach the
        // last one.
        for (int i = 1; i <= 12; i++) {
            StandInServer.add("case", "title", "案例" + i, "tags", "高血压", "imgurl", "/files/case" + i + ".jpg",
                    "content", "<p>故事" + i + "</p>");
        }
        CasestoryActivity stories = fromFindTab(shell("13900000421"), R.id.fragment_find_image_1, CasestoryActivity.class);
        ListView list = stories.findViewById(R.id.case_story_list_view_);
        // the first page (OkHttp): ten stories, the first in the header and the other nine as rows
        waitFor(() -> list.getHeaderViewsCount() == 1 && list.getAdapter().getCount() == 10);
        assertEquals("案例1", ((TextView) stories.findViewById(R.id.case_story_list_top_title)).getText().toString());

        // a pull up at the list's end loads the next page (Volley)
        list.setSelection(list.getAdapter().getCount() - 1);
        // Idling the main looper lets the selection scroll settle, so the swipe sees the list
        // already at its end.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CustomSwipe swipe = stories.findViewById(R.id.case_story_swipe);
        long now = SystemClock.uptimeMillis();
        // The finger moves from y=400 to y=300, an upward drag of 100px, which the swipe view
        // treats as a pull-up at the bottom of the list.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 300, 0));
        // Header and footer views are excluded, so 11 means all 12 stories are loaded: one sits in
        // the header and eleven are list rows.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 11);

        // Adapter position 0 is the header, so position 11 is the eleventh row, which holds the
        // twelfth story.
        View row = list.getAdapter().getView(11, null, list);
        assertEquals("案例12", ((TextView) row.findViewById(R.id.casestory_title)).getText().toString());
        row.findViewById(R.id.case_story_click).performClick();

        CasestoryDetailActivity detail = next(stories, CasestoryDetailActivity.class);
        FrameLayout holder = detail.findViewById(R.id.case_story_detail_web_view);
        // The detail screen adds its WebView as the holder's first child, and the URL it last
        // loaded shows which story was opened.
        String url = shadowOf((WebView) holder.getChildAt(0)).getLastLoadedUrl();
        // The story's id is assigned by the server, so it is looked up by title rather than
        // hard-coded.
        String id = String.valueOf(StandInServer.records("case", "title", "案例12").get(0).get("id"));
        assertTrue(url, url.endsWith("/case/detail?id=" + id));
    }
}
