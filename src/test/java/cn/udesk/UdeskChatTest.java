package cn.udesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.udesk.saas.sdk.activity.UDHelperActivity;
import cn.udesk.saas.sdk.activity.UDIMActivity;
import cn.udesk.saas.sdk.model.UdeskMessage;

import org.json.JSONObject;
import org.junit.Test;

/** U43b: from the help centre the user chats with an agent: emoji and text out, receipts, the agent's answer in. */
public class UdeskChatTest extends UdeskTestBase {

    @Test
    public void chatsWithTheAgent() throws Exception {
        agentOnline();
        UDHelperActivity help = openHelpCentre();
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
