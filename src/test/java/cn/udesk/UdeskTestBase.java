package cn.udesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldeza.AppTestBase;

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
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import cn.udesk.saas.sdk.activity.UDHelperActivity;

/**
 * The udesk jobs' base: the phone's host setup, the agent on the local XMPP server
 * (stubs/prosody/start.sh), and opening the help centre.
 */
public abstract class UdeskTestBase extends AppTestBase {

    private final List<ActivityController<?>> screens = new CopyOnWriteArrayList<>();
    protected XMPPTCPConnection agent;
    protected final List<Message> agentInbox = new CopyOnWriteArrayList<>();

    /** The last crash that reached the runtime's own handler. */
    protected static volatile Throwable crashHandedOn;

    @BeforeClass
    public static void phoneHost() {
        // Android's runtime always has a default crash handler (the SDK's crash logger hands on to it);
        // a plain JVM has none.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashHandedOn = e);
        }
        // Smack picks its Swing debugger on a desktop JVM; on the phone it logs to the console.
        System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
    }

    @Before
    public void sdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        if (agent != null) {
            agent.disconnect();
        }
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** The help centre as the app opens it. */
    protected UDHelperActivity openHelpCentre() {
        cn.udesk.saas.sdk.activity.SdkSession.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication(),
                "eldeza.udesk.example", "key", "tester", 2);
        return start(UDHelperActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UDHelperActivity.class));
    }

    /** The agent signs in to the XMPP server and answers receipt requests. */
    protected void agentOnline() throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("localhost", 5222, "localhost");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        agent = new XMPPTCPConnection(config);
        agent.connect();
        agent.login("udesk_agent", "agent-pass", "desk");
        DeliveryReceiptManager.getInstanceFor(agent).enableAutoReceipts();
        agent.addPacketListener(packet -> {
            if (((Message) packet).getBody() != null) {
                agentInbox.add((Message) packet);
            }
        }, new PacketTypeFilter(Message.class));
        agent.sendPacket(new Presence(Presence.Type.available));
    }

    protected void agentSays(String to, String type, String content) throws Exception {
        Message message = new Message(to, Message.Type.chat);
        message.setBody("{\"type\":\"" + type + "\",\"data\":{\"content\":\"" + content + "\"}}");
        agent.sendPacket(message);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity screen, String name) {
        T view = (T) screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
        assertNotNull(name, view);
        return view;
    }

    protected static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append('|');
        }
        return text.toString();
    }
}
