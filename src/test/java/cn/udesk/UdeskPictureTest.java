/*
 * Covers the chat's two picture and offline paths. With the agent flag off, the chat's popup leads
 * to a web form screen. The test fetches that screen's page and posts the form over HTTP itself,
 * then calls the page's JavaScript callback by hand with the server's status. With an agent signed
 * in over XMPP, an image message is pushed to the customer. The row holding the thumbnail is
 * found, tapped to open the zoom screen and saved, and the saved copy is compared with the
 * downloaded one.
 */
package cn.udesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.udesk.saas.sdk.activity.UDHelperActivity;
import cn.udesk.saas.sdk.activity.UDIMActivity;
import cn.udesk.saas.sdk.activity.JsUdesk;
import cn.udesk.saas.sdk.activity.UdeskBaseActivity;
import cn.udesk.saas.sdk.activity.UdeskMainActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;
import stubs.server.UdeskApi;

/**
 * U43c: with no agent online the chat offers the offline form, a page of the help centre's site; a picture
 * from the agent is downloaded into the chat, opened large and saved to the gallery.
 */
public class UdeskPictureTest extends UdeskTestBase {

    @Test
    public void withNoAgentOnlineTheOfflineFormTakesATicket() throws Exception {
        // The flag is static and shared with other tests, so the finally block restores it even
        // when an assertion fails.
        UdeskApi.agentOnline = false;
        try {
            UDHelperActivity help = openHelpCentre("13900004314");
            view(help, "udesk_navi_right").performClick();
            UDIMActivity chat = next(help, UDIMActivity.class);
            // The offline prompt is a popup window, not an activity, so the wait polls the
            // application's latest popup.
            waitFor(15_000, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            assertEquals("客服不在线，去留言吗？", ((TextView) popup().findViewById(
                    chat.getResources().getIdentifier("udesk_confirm_pop_content", "id", chat.getPackageName()))).getText().toString());
            click(popup(), chat.getResources().getIdentifier("udesk_confirm_pop_positive", "id", chat.getPackageName()));
            UdeskMainActivity form = next(chat, UdeskMainActivity.class);
            // The form screen holds its WebView as the first child of the fragment container. The
            // last loaded URL shows which page it was given.
            WebView page = (WebView) ((ViewGroup) view(form, "udesk_base_fragment")).getChildAt(0);
            String address = shadowOf(page).getLastLoadedUrl();
            assertEquals("https://eldeza.udesk.example/hc_mobile/submit_a_request", address);

            // The page as the WebView gets it, over HTTPS from the help centre's site; once loaded, the app gives it its callback.
            assertTrue(new String(new URL(address).openStream().readAllBytes(), "UTF-8").contains("<form id=\"ticket\""));
            // Calling onPageFinished by hand sets off the app's script injection, which the shadow
            // records as the last evaluated JavaScript.
            shadowOf(page).getWebViewClient().onPageFinished(page, address);
            // The injected function sends the page's ticketCallBack into the js_udesk interface,
            // which the next steps then call directly.
            assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("function ticketCallBack( result){window.js_udesk.handleResult(result);}"));

            // The user fills the form in; the page posts it and calls back with the answer's status.
            HttpURLConnection post = (HttpURLConnection) new URL(address).openConnection();
            post.setDoOutput(true);
            post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is sent as URL-encoded form fields, matching the content type set just
            // above. The record check at the end counts the ticket this post creates.
            post.getOutputStream().write("subject=%E8%A1%80%E5%8E%8B%E8%AE%A1&content=%E4%B8%8D%E5%BC%80%E6%9C%BA&email=li%40mail.example".getBytes("UTF-8"));
            // The reply is JSON. Only its integer status goes on, turned into a string, because
            // handleResult takes a string.
            String status = String.valueOf(new JSONObject(new String(post.getInputStream().readAllBytes(), "UTF-8")).getInt("status"));
            ((JsUdesk) shadowOf(page).getJavascriptInterface("js_udesk")).handleResult(status);
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
            // A successful result both shows the toast and finishes the form screen.
            assertTrue(form.isFinishing());
            // Exactly one matching record shows that the post created a single ticket and no
            // duplicate.
            assertEquals(1, StandInServer.records("udesk_ticket", "subject", "血压计", "content", "不开机").size());
        } finally {
            UdeskApi.agentOnline = true;
        }
    }

    @Test
    public void opensAndSavesTheAgentsPicture() throws Exception {
        // The agent signs in before the chat opens, so it is connected and ready to send the
        // picture.
        agentOnline();
        UDHelperActivity help = openHelpCentre("13900004303");
        UDIMActivity chat = openChat(help);

        // The agent's console uploads the picture as the SDK does (Qiniu form upload) and sends its address.
        serveFile("agent-photo.png", Files.readAllBytes(Paths.get("src/main/res/drawable/udesk_003.png")));
        // This is the customer's XMPP address that the agent writes to. agentSays wraps the type
        // and content into the JSON body the chat reads.
        String customer = "udesk_customer@localhost";
        agentSays(customer, "image", "http://files.cdn.example/agent-photo.png");

        ListView conversation = view(chat, "udesk_conversation");
        View[] row = new View[1];
        // The one-element array lets the lambda pass the found row out. A row turns up only once
        // the image message has been shown in the list.
        waitFor(15_000, () -> (row[0] = rowWith(chat, conversation, "udesk_im_image")) != null);
        ImageView thumbnail = row[0].findViewById(chat.getResources().getIdentifier("udesk_im_image", "id", chat.getPackageName()));
        assertNotNull(thumbnail.getDrawable());

        // A tap on the picture opens it large.
        float x = row[0].getLeft() + thumbnail.getLeft() + thumbnail.getWidth() / 2f;
        float y = row[0].getTop() + thumbnail.getTop() + thumbnail.getHeight() / 2f;
        // A down event and an up event 50 ms apart at that point make a tap. performItemClick then
        // fires the list's item click for that row's adapter position and id.
        conversation.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        conversation.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        int position = conversation.getPositionForView(row[0]);
        conversation.performItemClick(row[0], position, conversation.getItemIdAtPosition(position));
        UdeskBaseActivity zoom = next(chat, UdeskBaseActivity.class);
        assertNotNull(((ImageView) view(zoom, "udesk_zoom_imageview")).getDrawable());

        view(zoom, "udesk_zoom_save").performClick();
        // The zoom screen's intent carries the downloaded picture's local path, as image_path
        // inside the tag_data bundle.
        Uri picture = zoom.getIntent().getBundleExtra("tag_data").getParcelable("image_path");
        // The copy is expected in the public DCIM folder, under the download's name with
        // "_download" removed. For example, a local x_download.png would be saved as x.png.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                new File(picture.getPath()).getName().replace("_download", ""));
        waitFor(() -> saved.exists() && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
        // Equal lengths show the whole downloaded file was copied.
        assertEquals(new File(picture.getPath()).length(), saved.length());
    }

    /**
     * Returns the first row of the list that holds a view with the given id name, or null. Only
     * rows currently laid out as children are searched, not every adapter item.
     */
    private static View rowWith(UDIMActivity chat, ListView list, String id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View found = list.getChildAt(i).findViewById(chat.getResources().getIdentifier(id, "id", chat.getPackageName()));
            if (found != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
