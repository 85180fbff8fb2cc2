package cn.udesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldeza.HealthTestBase;
import com.eldeza.TabActivity;
import com.eldeza.hbguard.R;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import cn.udesk.saas.sdk.activity.UDHelperActivity;
import cn.udesk.saas.sdk.activity.UDIMActivity;

/**
 * The udesk jobs' base: the phone's host setup, the agent on the local XMPP server
 * (stubs/prosody/start.sh), and the help centre opened from the Me tab.
 */
public abstract class UdeskTestBase extends HealthTestBase {

    /**
     * Copy-on-write, so the teardown loop runs over a snapshot of the screens opened.
     */
    private final List<ActivityController<?>> screens = new CopyOnWriteArrayList<>();
    protected XMPPTCPConnection agent;
    /**
     * Filled from Smack's listener thread and read by the tests, so it uses a thread-safe list.
     */
    protected final List<Message> agentInbox = new CopyOnWriteArrayList<>();

    /** The last crash that reached the runtime's own handler. */
    protected static volatile Throwable crashHandedOn;

    @BeforeClass
    public static void phoneHost() {
        // Android's runtime always has a default crash handler (the SDK's crash logger hands on to it);
        // a plain JVM has none.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            // Installed only when no handler exists, so running the class setup again keeps the
            // first one. It records each crash for tests to assert on.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashHandedOn = e);
        }
        // Smack picks its Swing debugger on a desktop JVM; on the phone it logs to the console.
        System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
    }

    @Before
    public void sdCard() {
        // The external storage state is reported as mounted before each test, so code that checks
        // it sees the card as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> screen : screens) {
            // Each recorded screen is run down through its lifecycle, so the SDK's destroy-time
            // teardown happens between tests.
            screen.pause().stop().destroy();
        }
        if (agent != null) {
            agent.disconnect();
        }
    }

    @Override
    protected <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        // Records the controller, so closeScreens destroys the screen after the test.
        ActivityController<T> controller = super.open(from, screen);
        screens.add(controller);
        return controller;
    }

    /** The help centre as the user opens it: signed in, the Me tab, the help button. */
    protected UDHelperActivity openHelpCentre(String mobile) throws Exception {
        TabActivity tabs = openTabs(mobile);
        click(tabs, R.id.mede);
        click(tabs, R.id.mede_bangzhu_btn);
        return next(tabs, UDHelperActivity.class);
    }

    /** The chat as the help centre's navi bar opens it, once it shows the agent's state. */
    protected UDIMActivity openChat(UDHelperActivity help) {
        view(help, "udesk_navi_right").performClick();
        UDIMActivity chat = next(help, UDIMActivity.class);
        TextView agentState = view(chat, "udesk_agent_state");
        // Waiting until the agent state shows hands callers a chat that is past its startup.
        waitFor(15_000, agentState::isShown);
        return chat;
    }

    /** The agent signs in to the XMPP server and answers receipt requests. */
    protected void agentOnline() throws Exception {
        // Plain TCP to the local server on the standard XMPP client port, with TLS turned off
        // through the security mode.
        ConnectionConfiguration config = new ConnectionConfiguration("localhost", 5222, "localhost");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        agent = new XMPPTCPConnection(config);
        agent.connect();
        // A resource of its own, so runs sharing the server do not sign each other's agent out.
        agent.login("udesk_agent", "agent-pass", "desk-" + java.util.UUID.randomUUID());
        // Automatic receipts answer the delivery receipt requests on the chat's messages.
        DeliveryReceiptManager.getInstanceFor(agent).enableAutoReceipts();
        // Only messages with a body are kept. Receipts arrive as messages without one.
        agent.addPacketListener(packet -> {
            if (((Message) packet).getBody() != null) {
                agentInbox.add((Message) packet);
            }
        }, new PacketTypeFilter(Message.class));
        // Sending available presence is what shows the agent as online on the server.
        agent.sendPacket(new Presence(Presence.Type.available));
    }

    protected void agentSays(String to, String type, String content) throws Exception {
        Message message = new Message(to, Message.Type.chat);
        // Type and content are inserted as they are, without escaping. For example, type image
        // with a file address gives {"type":"image","data":{"content":"..."}}.
        message.setBody("{\"type\":\"" + type + "\",\"data\":{\"content\":\"" + content + "\"}}");
        agent.sendPacket(message);
    }

    /** Puts a file on the stand-in file host (http://files.cdn.example/KEY), through the Qiniu form upload. */
    protected static void serveFile(String key, byte[] file) throws Exception {
        // The fixed boundary text separates the parts of the body, so it must not appear inside
        // the file bytes.
        String boundary = "agentconsole";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // There are two parts: a key field naming the file, then the file part with its filename
        // and image/png type. The raw bytes follow the file part's header.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + key + "\r\n--" + boundary
                + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + key + "\"\r\nContent-Type: image/png\r\n\r\n")
                .getBytes("UTF-8"));
        body.write(file);
        // The closing delimiter is the boundary followed by two dashes.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) new URL("http://up.qiniu.example/").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.getOutputStream().write(body.toByteArray());
        // Reading the response code completes the request. Any reply other than 200 fails the test
        // before the file is needed.
        assertEquals(200, connection.getResponseCode());
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity screen, String name) {
        // Looks the id up by name in the screen's own package. For an unknown name getIdentifier
        // gives 0, findViewById then gives null, and the assert names the missing view.
        T view = (T) screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
        assertNotNull(name, view);
        return view;
    }

    protected static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        // Rows are built from the adapter, not the visible children, so rows off screen count too,
        // and each row view must be a TextView. For example, titles A and B give "A|B|".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append('|');
        }
        return text.toString();
    }
}
