package cn.udesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.udesk.saas.sdk.activity.UDHelperActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** U43a: the help centre lists the articles, searches them (a search finding nothing says so) and shows one, pictures too. */
public class UdeskHelpCentreTest extends UdeskTestBase {

    @Test
    public void listsSearchesAndShowsArticles() throws Exception {
        StandInServer.add("article", "subject", "怎样测量血压", "content", "<p>绑好袖带后按开始键。</p>");
        StandInServer.add("article", "subject", "怎样绑定手环", "content",
                "<p>打开蓝牙(BLE)后搜索设备。</p><p><img src=\"http://files.cdn.example/help-ble.png\"/></p>");
        serveFile("help-ble.png", Files.readAllBytes(Paths.get("src/main/res/drawable/udesk_005.png")));
        UDHelperActivity help = openHelpCentre("13900004301");

        ListView list = view(help, "udesk_helper_list");
        // rows ends each title with a bar, so contains with the bar matches a whole title and not
        // a prefix. The longer wait covers sign-in and the first article fetch.
        waitFor(20_000, () -> list.isShown() && rows(list).contains("怎样绑定手环|"));
        assertTrue(rows(list).contains("怎样测量血压|"));

        EditText query = view(help, "udesk_helper_search_input");
        query.setText("NFC");
        view(help, "udesk_helper_search_button").performClick();
        // A query that matches no article leaves the list as it was and only shows a toast, which
        // the next assertion confirms.
        waitFor(() -> "没有找到相关文章".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(rows(list).contains("怎样测量血压|"));
        query.setText("绑定");
        view(help, "udesk_helper_search_button").performClick();
        // This uses equals rather than contains, to prove the search narrowed the list to the one
        // title.
        waitFor(() -> list.isShown() && rows(list).equals("怎样绑定手环|"));

        // Row 0 is the only row left after the search, so this opens the article with the picture.
        shadowOf(list).performItemClick(0);
        LinearLayout article = view(help, "udesk_article_layout");
        // Three children are expected, in this order: the title, the paragraph text and an image
        // view for the img tag.
        waitFor(() -> article.isShown() && article.getChildCount() == 3);
        assertEquals("怎样绑定手环", ((TextView) article.getChildAt(0)).getText().toString());
        assertEquals("打开蓝牙(BLE)后搜索设备。", ((TextView) article.getChildAt(1)).getText().toString());
        ImageView picture = (ImageView) article.getChildAt(2);
        // The drawable appears only after the picture is fetched from the served file, so it is
        // polled on its own.
        waitFor(() -> picture.getDrawable() != null);

        // Back returns to the search results, and clearing the query to the whole list.
        help.onBackPressed();
        assertTrue(list.isShown());
        assertEquals("怎样绑定手环|", rows(list));
        query.setText("");
        assertTrue(rows(list).contains("怎样测量血压|"));
    }
}
