/*
 * Runs the news features through the real screens. It covers per-channel lists with paging and a
 * local cache, and the article page with its comments, likes, collecting, sharing and channel
 * subscription. It also covers the channel manager, which reorders, adds and removes channels, and
 * the collection screen. Test data goes to the server through the news helper. Channel pages are
 * found among the activity's fragments by the name argument. The channel strip is read as the text
 * of the radio buttons, which is how every test checks the channel order the user sees.
 */
package com.eldeza.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldeza.MyApplication;
import com.eldeza.TabActivity;
import com.eldeza.activitys.MyCollectActivity;
import com.eldeza.activitys.message.MessageActivity;
import com.eldeza.activitys.message.MessageFragment;
import com.eldeza.activitys.message.MessageTextWeb;
import com.eldeza.activitys.message.NewChannelManage;
import com.eldeza.db.DBDLManager;
import com.eldeza.db.DBHbManager;
import com.eldeza.hbguard.R;
import com.eldeza.view.CustomSwipe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** News by channel, an article, channel management, collected news. */
public class NewsJobsTest extends ContentTestBase {

    /**
     * Static, so the counter keeps rising across every test in the class and every news_id and
     * link stays distinct.
     */
    private static int newsCount;

    private Map<String, Object> news(String channel, String title) {
        newsCount++;
        // The id joins the counter with the title's hash code; for example, the first call yields
        // "nid1" followed by that hash. Timestamps are equal, so order cannot come from ts.
        return StandInServer.add("news", "news_id", "nid" + newsCount + title.hashCode(), "channel", channel, "title", title,
                "ts", "2026-12-15 09:30:00", "source", "健康报", "img_url", "", "link_url", "http://news.example/" + newsCount,
                "desc", title + "摘要", "content", "<p>" + title + "正文</p>", "visible", "1");
    }

    private MessageFragment fragment(FragmentActivity activity, String channel) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Each channel page is a MessageFragment whose arguments carry its channel under
            // "name"; null is returned when no page for that channel has been created.
            if (fragment instanceof MessageFragment && channel.equals(fragment.getArguments().getString("name"))) {
                return (MessageFragment) fragment;
            }
        }
        return null;
    }

    private void pullUp(CustomSwipe swipe, ListView list) {
        // Selecting the last row first makes the list sit at its end, the only place where a
        // pull-up loads more.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // A 100px upward drag from y=400 to y=300, in three events 10ms apart.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    private List<String> strip(Activity news) {
        // The strip is the first child of the lay container, and its radio buttons appear in
        // channel order.
        RadioGroup group = (RadioGroup) ((LinearLayout) news.findViewById(R.id.lay)).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            names.add(((RadioButton) group.getChildAt(i)).getText().toString());
        }
        return names;
    }

    @Test
    public void channelListsPageAndAreCached() {
        TabActivity tab = shell("13900000381");
        // The news is added after sign-in but before the news screen opens, so the first load
        // already sees all twelve items.
        for (int i = 1; i <= 12; i++) {
            news("高血压", "血压资讯" + i);
        }
        MessageActivity news = fromFindTab(tab, R.id.find_zixun_btn, MessageActivity.class);
        // These eight channels are the default strip for a new user, in this order.
        assertEquals(Arrays.asList("推荐", "热门", "心脏病", "高血压", "糖尿病", "中医", "保健养生", "食补食疗"), strip(news));

        // the first channel loads its newest page, a pull up at its end the older ones
        MessageFragment recommended = fragment(news, "推荐");
        ListView list = recommended.getView().findViewById(R.id.custom_list_view_);
        // The first page holds ten items.
        waitFor(() -> list.getAdapter().getCount() == 10);
        // The recommended channel is expected to page through all news records, so the target
        // depends on the total count: with 12 records the list grows to 12, and with 25 it stops
        // at 20, two pages.
        int all = StandInServer.records("news").size();
        pullUp(recommended.getView().findViewById(R.id.custom_swipe), list);
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == Math.min(all, 20));

        // The loaded items are also written to the local database under the user's id and channel,
        // and the cache must reach the same size as the list.
        DBHbManager cache = new DBHbManager(RuntimeEnvironment.getApplication());
        waitFor(() -> {
            List<?> cached = cache.queryUserNewList("menews", MyApplication.UserInfo.id, "推荐");
            return cached != null && cached.size() == Math.min(all, 20);
        });

        // a tap on a channel name turns the pager to it
        RadioGroup group = (RadioGroup) ((LinearLayout) news.findViewById(R.id.lay)).getChildAt(0);
        group.getChildAt(3).performClick();
        // Index 3 of the strip is the fourth channel name, and the pager is expected to turn to
        // the same index.
        assertEquals(3, ((ViewPager) news.findViewById(R.id.mViewPager)).getCurrentItem());

        View row = list.getAdapter().getView(0, null, list);
        String title = ((TextView) row.findViewById(R.id.message_news_title)).getText().toString();
        row.findViewById(R.id.meassge_item_click).performClick();
        // The started intent carries the article's news_id under msg_frags_channel_data, so the
        // title is matched through the server record.
        Intent article = shadowOf(news).getNextStartedActivity();
        assertEquals(MessageTextWeb.class.getName(), article.getComponent().getClassName());
        assertEquals(title, StandInServer.records("news", "news_id", article.getStringExtra("msg_frags_channel_data"))
                .get(0).get("title"));
    }

    @Test
    public void articleTakesCommentsLikesCollectsAndSubscriptions() {
        TabActivity tab = shell("13900000391");
        Map<String, Object> user = user("13900000391");
        news("减肥", "减肥食谱");
        Map<String, Object> related = news("高血压", "降压小知识");
        // Added last, this article is the one the test expects at row 0 of the recommended list.
        // The other 高血压 item is expected as related news, and the 减肥 item under more news.
        Map<String, Object> article = news("高血压", "冬季控压指南");

        MessageActivity news = fromFindTab(tab, R.id.find_zixun_btn, MessageActivity.class);
        ListView list = fragment(news, "推荐").getView().findViewById(R.id.custom_list_view_);
        waitFor(() -> list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.meassge_item_click).performClick();
        MessageTextWeb web = next(news, MessageTextWeb.class);

        // the page is built once the article, related and more news and the comments are in
        LinearLayout body = web.findViewById(R.id.message_text_fl);
        // The page content is inserted as a single child only after all its parts have loaded, so
        // this wait gates every assertion below.
        waitFor(() -> body.getChildCount() == 1);
        assertEquals("冬季控压指南", ((TextView) web.findViewById(R.id.web_text_top_title_header)).getText().toString());
        // No comments exist yet, so the empty-comments view must be visible.
        assertEquals(View.VISIBLE, web.findViewById(R.id.msg_text_comment_zanwumoro).getVisibility());
        ListView relevant = web.findViewById(R.id.web_relevant_list_view);
        assertEquals("降压小知识", ((TextView) relevant.getAdapter().getView(0, null, relevant)
                .findViewById(R.id.message_item_relevant_tv)).getText().toString());

        // an empty comment is refused, a written one shows in the list
        web.findViewById(R.id.message_web_comment_btn).performClick();
        web.findViewById(R.id.comment_release).performClick();
        // A release with an empty edit box posts only this toast.
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) web.findViewById(R.id.dynamic_comment_edittext)).setText("很有用");
        web.findViewById(R.id.comment_release).performClick();
        ListView comments = web.findViewById(R.id.web_new_comment_list_view);
        waitFor(() -> comments.getAdapter().getCount() == 1);
        View comment = comments.getAdapter().getView(0, null, comments);
        assertEquals("很有用", ((TextView) comment.findViewById(R.id.message_web_comment_content)).getText().toString());

        // a comment is liked once
        comment.findViewById(R.id.message_web_comment_love).performClick();
        // The count is read from a freshly built row, because the row built earlier does not
        // change when the list redraws.
        waitFor(() -> "1".equals(((TextView) comments.getAdapter().getView(0, null, comments)
                .findViewById(R.id.message_web_comment_love_num)).getText().toString()));
        comments.getAdapter().getView(0, null, comments).findViewById(R.id.message_web_comment_love).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second tap is allowed to run, yet the server must still hold a single upvote for
        // this user.
        assertEquals(1, StandInServer.records("upvote", "userid", user.get("id")).size());

        // collect
        web.findViewById(R.id.message_web_shoucang).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, StandInServer.records("collect", "userid", user.get("id"), "news_id", article.get("news_id")).size());

        // share through the share service
        web.findViewById(R.id.message_web_share_btn).performClick();
        // Item 0 of the share dialog starts a chooser whose EXTRA_INTENT is the send intent
        // carrying the article link.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent send = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("news_id=" + article.get("news_id")));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // more news of another channel: its channel is subscribed and joins the strip
        ListView more = web.findViewById(R.id.web_more_list_view);
        int row = -1;
        // The last row whose channel label is 减肥 is taken, since more news can list several
        // channels.
        for (int i = 0; i < more.getAdapter().getCount(); i++) {
            View item = more.getAdapter().getView(i, null, more);
            if ("减肥".equals(((TextView) item.findViewById(R.id.message_item_more_channel_tv)).getText().toString())) {
                row = i;
            }
        }
        more.getAdapter().getView(row, null, more).findViewById(R.id.message_item_more_channel_ll).performClick();
        waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        DBDLManager channels = new DBDLManager(RuntimeEnvironment.getApplication());
        // The subscription is stored both on the server and in the local channel table for this
        // user.
        assertTrue(channels.queryUserChannel("mecha", MyApplication.UserInfo.id).contains("减肥"));
        // After the eight default channels (indices 0 to 7), the new channel is appended at index
        // 8.
        assertEquals("减肥", strip(news).get(8));

        // a related article opens in place of this one
        relevant.getAdapter().getView(0, null, relevant).findViewById(R.id.message_item_relevant_tv).performClick();
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(related.get("news_id"), next.getStringExtra("msg_frags_channel_data"));
        // Opening related news finishes the current page, so the back stack holds only one article
        // page.
        assertTrue(web.isFinishing());
    }

    @Test
    public void channelManagerReordersAddsRemovesAndSyncs() {
        TabActivity tab = shell("13900000401");
        Map<String, Object> user = user("13900000401");
        news("养胃", "养胃粥");
        MessageActivity news = fromFindTab(tab, R.id.find_zixun_btn, MessageActivity.class);
        // The button opens the channel manager.
        news.findViewById(R.id.button_more_columns).performClick();
        NewChannelManage manage = next(news, NewChannelManage.class);

        // the channels the user does not follow come from the server
        GridView bottom = manage.findViewById(R.id.channel_bottom_gv);
        waitFor(() -> bottom.getAdapter().getCount() > 0);
        int add = -1;
        for (int i = 0; i < bottom.getAdapter().getCount(); i++) {
            // Channels the user does not follow are shown with a leading "+".
            if ("+养胃".equals(((TextView) bottom.getAdapter().getView(i, null, bottom)
                    .findViewById(R.id.channel_bottom_tv)).getText().toString())) {
                add = i;
            }
        }
        bottom.getAdapter().getView(add, null, bottom).findViewById(R.id.channel_bottom_tv).performClick();

        // in edit mode a channel is removed by its mark and dragged to a new place
        manage.findViewById(R.id.channel_sort_delete).performClick();
        GridView top = manage.findViewById(R.id.channel_top_gv_1);
        // After adding 养胃, the top grid has the eight defaults plus it, nine channels.
        assertEquals(9, top.getAdapter().getCount());
        // Default order puts 中医 at index 5; removing it leaves 推荐, 热门, 心脏病, 高血压, 糖尿病, 保健养生, 食补食疗
        // and 养胃 at 0 to 7.
        top.getAdapter().getView(5, null, top).findViewById(R.id.channel_top_guanbi).performClick(); // 中医
        // The grid is given the chance to re-lay its children, so that child 7 is 养胃 and child 2
        // is 心脏病.
        shadowOf(Looper.getMainLooper()).idle();
        View from = top.getChildAt(7); // 养胃
        View to = top.getChildAt(2); // 心脏病
        long now = SystemClock.uptimeMillis();
        // Pressing the centre of 养胃 and releasing on the centre of 心脏病 moves it to index 2 and
        // shifts the rest right by one.
        top.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                from.getLeft() + from.getWidth() / 2f, from.getTop() + from.getHeight() / 2f, 0));
        top.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE,
                to.getLeft() + to.getWidth() / 2f, to.getTop() + to.getHeight() / 2f, 0));
        top.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP,
                to.getLeft() + to.getWidth() / 2f, to.getTop() + to.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // leaving syncs the order to the server and the news strip follows
        manage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key starts the sync, and the screen finishes once it is done.
        waitFor(manage::isFinishing);
        List<String> order = Arrays.asList("推荐", "热门", "养胃", "心脏病", "高血压", "糖尿病", "保健养生", "食补食疗");
        // The server stores only the channels from index 2 on, without the first two entries 推荐
        // and 热门.
        assertEquals(order.subList(2, 8), StandInServer.records("subscription", "userid", user.get("id")).get(0).get("channels"));
        assertEquals(order, strip(news));
        assertFalse(new DBDLManager(RuntimeEnvironment.getApplication())
                .queryUserChannel("mecha", MyApplication.UserInfo.id).contains("中医"));
    }

    @Test
    public void collectedNewsOpenFromTheCollection() {
        TabActivity tab = shell("13900000221");
        Map<String, Object> user = user("13900000221");
        Map<String, Object> kept = news("糖尿病", "控糖早餐");
        // The collect record ties the news to this user before the collection screen opens, so it
        // is listed on first load.
        StandInServer.add("collect", "userid", user.get("id"), "news_id", kept.get("news_id"));
        // Eleven comments are one more than the page loads with, which makes the load-more step
        // needed.
        for (int i = 1; i <= 11; i++) {
            StandInServer.add("comment", "newsId", kept.get("news_id"), "user_id", user.get("id"), "content", "评论" + i,
                    "commentTime", "2026-12-15 10:00:00");
        }

        // The collection is reached from the tab screen's own button, not from the find tab.
        tab.findViewById(R.id.user_collect).performClick();
        MyCollectActivity collection = next(tab, MyCollectActivity.class);
        ListView list = collection.findViewById(R.id.lv_mycollect);
        // The list is hidden until its data arrives, so visibility is the wait condition.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("控糖早餐", ((TextView) row.findViewById(R.id.message_news_title)).getText().toString());
        row.findViewById(R.id.meassge_item_click).performClick();
        MessageTextWeb web = next(collection, MessageTextWeb.class);
        waitFor(() -> ((LinearLayout) web.findViewById(R.id.message_text_fl)).getChildCount() == 1);
        assertNotNull(web.findViewById(R.id.web_text_top_title_header));
        assertEquals("控糖早餐", ((TextView) web.findViewById(R.id.web_text_top_title_header)).getText().toString());

        // ten comments come with the page, "load more" adds the eleventh (the oldest)
        ListView comments = web.findViewById(R.id.web_new_comment_list_view);
        assertEquals(10, comments.getAdapter().getCount());
        web.findViewById(R.id.message_web_comment_jiazai).performClick();
        waitFor(() -> comments.getAdapter().getCount() > 10);
        assertEquals(11, comments.getAdapter().getCount());
        // Comments are expected newest first, so the eleventh, loaded last, is the first one
        // added.
        assertEquals("评论1", text(comments.getAdapter().getView(10, null, comments), R.id.message_web_comment_content));
    }
}
