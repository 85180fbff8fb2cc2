package cn.udesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.udesk.saas.sdk.activity.UDHelperActivity;

import org.junit.Test;

import stubs.server.StandInServer;

/** U43a: the help centre lists the articles, searches them and shows one. */
public class UdeskHelpCentreTest extends UdeskTestBase {

    @Test
    public void listsSearchesAndShowsArticles() throws Exception {
        StandInServer.add("article", "subject", "怎样测量血压", "content", "<p>绑好袖带后按开始键。</p>");
        StandInServer.add("article", "subject", "怎样绑定手环", "content", "<p>打开蓝牙(BLE)后搜索设备。</p>");
        UDHelperActivity help = openHelpCentre("13900004301");

        ListView list = view(help, "udesk_helper_list");
        waitFor(20_000, () -> list.isShown() && rows(list).contains("怎样绑定手环|"));
        assertTrue(rows(list).contains("怎样测量血压|"));

        EditText query = view(help, "udesk_helper_search_input");
        query.setText("BLE");
        view(help, "udesk_helper_search_button").performClick();
        waitFor(() -> list.isShown() && rows(list).equals("怎样绑定手环|"));

        shadowOf(list).performItemClick(0);
        TextView subject = view(help, "udesk_helper_subject");
        waitFor(subject::isShown);
        assertEquals("怎样绑定手环", subject.getText().toString());
        LinearLayout article = view(help, "udesk_article_layout");
        assertEquals("打开蓝牙(BLE)后搜索设备。", ((TextView) article.getChildAt(1)).getText().toString());

        // Back returns to the search results, and clearing the query to the whole list.
        help.onBackPressed();
        assertTrue(list.isShown());
        assertEquals("怎样绑定手环|", rows(list));
        query.setText("");
        assertTrue(rows(list).contains("怎样测量血压|"));
    }
}
