package cn.udesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.content.Context;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.udesk.saas.sdk.activity.UDHelperActivity;
import cn.udesk.saas.sdk.activity.UDIMActivity;
import cn.udesk.saas.sdk.model.UdeskMessage;

import com.eldeza.DeviceMediaStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.UdeskApi;

/**
 * U43b: from the help centre the user chats with an agent: emoji and text out, receipts, the agent's answer,
 * copy, history (paged on pulling down), the agent's voice message, photos (album, camera) and a voice message uploaded and sent; a message without receipt, and no agent online.
 */
public class UdeskChatTest extends UdeskTestBase {

    @Test
    public void chatsWithTheAgent() throws Exception {
        agentOnline();
        UDHelperActivity help = openHelpCentre("13900004302");
        view(help, "udesk_navi_right").performClick();
        UDIMActivity chat = next(help, UDIMActivity.class);

        TextView agentState = view(chat, "udesk_agent_state");
        waitFor(15_000, () -> agentState.isShown() && agentState.getText().toString().contains("为您服务"));

        view(chat, "udesk_bottom_show_emoji").performClick();
        GridView emojis = view(chat, "udesk_bottom_emoji_pannel");
        assertTrue(emojis.isShown());
        shadowOf(emojis).performItemClick(0);
        EditText input = view(chat, "udesk_bottom_input");
        input.append("血压计怎么开机？");
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        view(chat, "udesk_bottom_send").performClick();

        waitFor(15_000, () -> !agentInbox.isEmpty());
        JSONObject sent = new JSONObject(agentInbox.get(0).getBody());
        assertEquals("message", sent.getString("type"));
        assertEquals("[emoji01]血压计怎么开机？", sent.getJSONObject("data").getString("content"));
        assertEquals("", input.getText().toString());

        // The agent's receipt marks the message sent: its state view goes.
        ListView conversation = view(chat, "udesk_conversation");
        waitFor(() -> stateOfLastRow(chat, conversation) == View.GONE);

        agentSays(agentInbox.get(0).getFrom(), "message", "长按电源键三秒。");
        waitFor(() -> lastMessage(conversation) != null && "长按电源键三秒。".equals(lastMessage(conversation).content));
        assertEquals(2, lastMessage(conversation).type);

        // A long press on the answer offers to copy it.
        View answer = conversation.getChildAt(conversation.getChildCount() - 1);
        int position = conversation.getPositionForView(answer);
        conversation.getOnItemLongClickListener().onItemLongClick(conversation, answer, position, conversation.getItemIdAtPosition(position));
        click(popup(), chat.getResources().getIdentifier("udesk_multi_horizontal_item", "id", chat.getPackageName()));
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("长按电源键三秒。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Left and opened again, the chat shows its history.
        view(chat, "udesk_navi_left").performClick();
        assertTrue(chat.isFinishing());
        view(help, "udesk_navi_right").performClick();
        UDIMActivity again = next(help, UDIMActivity.class);
        ListView history = view(again, "udesk_conversation");
        waitFor(() -> history.getAdapter().getCount() >= 3 && "长按电源键三秒。".equals(lastMessage(history).content));
        assertEquals("[emoji01]血压计怎么开机？", ((UdeskMessage) history.getAdapter().getItem(history.getAdapter().getCount() - 2)).content);
    }

    @Test
    public void sendsAPhotoAndAVoiceMessage() throws Exception {
        agentOnline();
        UDHelperActivity help = openHelpCentre("13900004313");
        UDIMActivity chat = openChat(help);
        ListView conversation = view(chat, "udesk_conversation");

        // A photo from the album: scaled, uploaded to Qiniu, its address sent; the receipt marks it sent.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(chat.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(Files.readAllBytes(Paths.get("src/main/res/drawable/udesk_003.png"))));
        agentInbox.clear();
        view(chat, "udesk_bottom_show_option").performClick();
        view(chat, "udesk_bottom_option_photo").performClick();
        Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        String albumPhoto = assertUploadedAndSent("image").getString("content");
        assertTrue(new File(lastMessage(conversation).localPath).exists());
        waitFor(() -> stateOfLastRow(chat, conversation) == View.GONE);

        // A photo from the camera, which writes it to the file the chat named (handed on through the media store).
        DeviceMediaStore.install(null, false);
        agentInbox.clear();
        view(chat, "udesk_bottom_show_option").performClick();
        view(chat, "udesk_bottom_option_camera").performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        Files.copy(Paths.get("src/main/res/drawable/flash_huxi_1.png"), DeviceMediaStore.lastScanned().toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        assertNotEquals(albumPhoto, assertUploadedAndSent("image").getString("content"));

        // A voice message: held 2 s while the microphone fills the recorder's output file.
        view(chat, "udesk_bottom_recore_keyboard").performClick();
        View hold = view(chat, "udesk_im_long_voice_view");
        agentInbox.clear();
        hold.performLongClick();
        Object recorder = ReflectionHelpers.getField(chat.getFragmentManager().findFragmentById(
                chat.getResources().getIdentifier("udesk_base_fragment", "id", chat.getPackageName())), "mVoiceRecord");
        String recording = shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder, "recorder")).getOutputPath();
        Files.write(Paths.get(recording), new byte[4000]);
        Thread.sleep(2000);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        JSONObject voice = assertUploadedAndSent("audio");
        assertEquals(3, voice.getInt("duration"));
        assertEquals(3, lastMessage(conversation).duration);
    }

    /** The agent's next message is of the type and carries a Qiniu address that serves the file as uploaded. */
    private JSONObject assertUploadedAndSent(String type) throws Exception {
        waitFor(15_000, () -> !agentInbox.isEmpty());
        JSONObject message = new JSONObject(agentInbox.get(0).getBody());
        assertEquals(type, message.getString("type"));
        String address = message.getJSONObject("data").getString("content");
        byte[] served = new URL(address).openStream().readAllBytes();
        // The upload key is the file's MD5.
        assertEquals(address.substring(address.lastIndexOf('/') + 1),
                String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(served))));
        return message.getJSONObject("data");
    }

    @Test
    public void playsTheAgentsVoiceMessage() throws Exception {
        String voice = "http://files.cdn.example/agent-voice.aac";
        // The phone's player knows the recording (3 s).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        agentOnline();
        UDHelperActivity help = openHelpCentre("13900004307");
        UDIMActivity chat = openChat(help);

        Message audio = new Message("udesk_customer@localhost", Message.Type.chat);
        audio.setBody("{\"type\":\"audio\",\"data\":{\"content\":\"" + voice + "\",\"duration\":3}}");
        agent.sendPacket(audio);
        ListView conversation = view(chat, "udesk_conversation");
        waitFor(15_000, () -> lastMessage(conversation) != null && voice.equals(lastMessage(conversation).content));
        View row = conversation.getChildAt(conversation.getChildCount() - 1);
        View bubble = row.findViewById(chat.getResources().getIdentifier("udesk_im_record_item_content", "id", chat.getPackageName()));
        TextView duration = row.findViewById(chat.getResources().getIdentifier("udesk_im_item_record_duration", "id", chat.getPackageName()));
        assertEquals("3\"", duration.getText().toString());

        float x = row.getLeft() + bubble.getLeft() + bubble.getWidth() / 2f;
        float y = row.getTop() + bubble.getTop() + bubble.getHeight() / 2f;
        conversation.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        conversation.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        int position = conversation.getPositionForView(row);
        conversation.performItemClick(row, position, conversation.getItemIdAtPosition(position));
        assertTrue(lastMessage(conversation).isPlaying);

        // Played to its end, the row stops.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertFalse(lastMessage(conversation).isPlaying);
    }

    @Test
    public void aMessageWithoutReceiptFailsAndIsSentAgainOnRequest() throws Exception {
        // The agent's desk is assigned (agent.json) but not signed in: no receipt comes back.
        UDHelperActivity help = openHelpCentre("13900004308");
        UDIMActivity chat = openChat(help);
        EditText input = view(chat, "udesk_bottom_input");
        input.setText("有人吗？");
        view(chat, "udesk_bottom_send").performClick();

        // Resent twice, then marked failed: the retry mark shows.
        ListView conversation = view(chat, "udesk_conversation");
        waitFor(30_000, () -> lastMessage(conversation).sendState == 3);
        View row = conversation.getChildAt(conversation.getChildCount() - 1);
        View retry = row.findViewById(chat.getResources().getIdentifier("udesk_im_retry", "id", chat.getPackageName()));
        assertTrue(retry.isShown());

        agentOnline();
        retry.performClick();
        click(popup(), chat.getResources().getIdentifier("udesk_confirm_pop_positive", "id", chat.getPackageName()));
        waitFor(15_000, () -> !agentInbox.isEmpty());
        assertEquals("有人吗？", new JSONObject(agentInbox.get(0).getBody()).getJSONObject("data").getString("content"));
        waitFor(() -> stateOfLastRow(chat, conversation) == View.GONE);
    }

    @Test
    public void withNoAgentOnlineTheChatSaysSoAndSendsNothing() throws Exception {
        UdeskApi.agentOnline = false;
        try {
            UDHelperActivity help = openHelpCentre("13900004311");
            UDIMActivity chat = openChat(help);
            TextView agentState = view(chat, "udesk_agent_state");
            assertEquals("当前没有客服在线", agentState.getText().toString());

            EditText input = view(chat, "udesk_bottom_input");
            input.setText("有人吗？");
            view(chat, "udesk_bottom_send").performClick();
            assertEquals("客服不在线，不能发送消息", ShadowToast.getTextOfLatestToast());
            assertEquals("有人吗？", input.getText().toString());
        } finally {
            UdeskApi.agentOnline = true;
        }
    }

    @Test
    public void olderHistoryLoadsPageByPageOnPullingDown() throws Exception {
        agentOnline();
        UDHelperActivity help = openHelpCentre("13900004312");
        UDIMActivity chat = openChat(help);
        for (int i = 1; i <= 22; i++) {
            agentSays("udesk_customer@localhost", "message", "第" + i + "条");
        }
        ListView first = view(chat, "udesk_conversation");
        waitFor(15_000, () -> lastMessage(first) != null && "第22条".equals(lastMessage(first).content));
        view(chat, "udesk_navi_left").performClick();

        // Opened again: the last 20 of the 23 stored rows (a time row and 22 messages).
        view(help, "udesk_navi_right").performClick();
        UDIMActivity again = next(help, UDIMActivity.class);
        ListView history = view(again, "udesk_conversation");
        waitFor(() -> history.getAdapter().getCount() == 1 + 20);
        assertEquals("第3条", message(history, 1).content);

        pullDown(history);
        waitFor(() -> history.getAdapter().getCount() == 1 + 23);
        assertEquals(8, message(history, 1).type);
        for (int i = 1; i <= 22; i++) {
            assertEquals("第" + i + "条", message(history, 1 + i).content);
        }
        pullDown(history);
        assertEquals("没有更早的记录了", ShadowToast.getTextOfLatestToast());
    }

    private static UdeskMessage message(ListView list, int position) {
        return (UdeskMessage) list.getAdapter().getItem(position);
    }

    /** The user scrolls to the top and drags the list down. */
    private void pullDown(ListView list) {
        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 400; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 100, 400, 0));
        ShadowLooper.idleMainLooper();
    }

    private static int stateOfLastRow(UDIMActivity chat, ListView conversation) {
        View row = conversation.getChildAt(conversation.getChildCount() - 1);
        View state = row == null ? null : row.findViewById(chat.getResources().getIdentifier("udesk_im_state", "id", chat.getPackageName()));
        return state == null ? -1 : state.getVisibility();
    }

    static UdeskMessage lastMessage(ListView conversation) {
        int count = conversation.getAdapter().getCount();
        Object item = count == 0 ? null : conversation.getAdapter().getItem(count - 1);
        return item instanceof UdeskMessage ? (UdeskMessage) item : null;
    }
}
