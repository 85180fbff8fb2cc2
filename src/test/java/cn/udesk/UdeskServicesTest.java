/*
 * Checks two parts of the SDK that outlive a single screen. reset stops the session service's
 * worker thread, and the next session must build a new service that still loads articles. Once a
 * session has run, the crash handler is the default handler. An uncaught exception on another
 * thread is written to a file in its log directory and handed on to the earlier handler. That file
 * is removed after a later session's upload completes.
 */
package cn.udesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.udesk.saas.sdk.UdeskService;
import cn.udesk.saas.sdk.activity.UDHelperActivity;
import cn.udesk.saas.sdk.crashlog.CrashHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;

import stubs.server.StandInServer;

/** The SDK's session service and its crash logger. */
public class UdeskServicesTest extends UdeskTestBase {

    @Test
    public void theSessionServiceCarriesTheRequestsAndAFreshOneFollowsAReset() throws Exception {
        StandInServer.add("article", "subject", "怎样同步数据", "content", "<p>打开应用即可。</p>");
        UDHelperActivity help = openHelpCentre("13900004304");
        ListView list = view(help, "udesk_helper_list");
        waitFor(20_000, () -> rows(list).contains("怎样同步数据|"));
        UdeskService first = UdeskService.getService();
        // The service's worker thread is running while the help centre's session is active.
        assertTrue(first.isWorkerThreadAlive());

        // Stopped (what onDestroy does), its worker ends; the next session gets a new service and worker.
        first.reset();
        // reset ends the worker asynchronously, so the check polls instead of asserting at once.
        waitFor(() -> !first.isWorkerThreadAlive());
        UDHelperActivity again = openHelpCentre("13900004305");
        // A different instance shows getService does not return the reset service. The article
        // load that follows shows the new one works.
        assertNotSame(first, UdeskService.getService());
        ListView listAgain = view(again, "udesk_helper_list");
        waitFor(20_000, () -> rows(listAgain).contains("怎样同步数据|"));
    }

    @Test
    public void aCrashIsLoggedToTheSdCardHandedOnAndUploadedWithTheNextSessionsToken() throws Exception {
        UDHelperActivity help = openHelpCentre("13900004306");
        ListView list = view(help, "udesk_helper_list");
        waitFor(20_000, list::isShown); // the session's requests, the upload token's first, have run
        // The SDK's handler has replaced the one the base class installed, and the assertion just
        // after shows crashes still reach that earlier one.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        CrashHandler.getInstance().setUploadToken(""); // as in a new process, before its token has come

        Thread reading = new Thread(() -> {
            throw new IllegalStateException("cuff reading lost");
        });
        reading.start();
        // join waits until the thread has died, and by then the default handler has run for its
        // exception.
        reading.join();
        // crashHandedOn is set only by the base class's handler, so this shows the SDK handler
        // passed the exception on.
        assertEquals("cuff reading lost", crashHandedOn.getMessage());
        // logDir is a private static field, read here by reflection. Every file in it is scanned,
        // and a file containing the message becomes the log to watch.
        Field dir = CrashHandler.class.getDeclaredField("logDir");
        dir.setAccessible(true);
        File log = null;
        for (File file : new File((String) dir.get(null)).listFiles()) {
            if (new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("cuff reading lost")) {
                log = file;
            }
        }
        assertNotNull("no crash log", log);

        // The next session fetches a token and uploads the log left behind; the upload's completion removes it.
        openHelpCentre("13900004309");
        // log is reassigned in the loop, so the lambda needs an effectively final copy of it.
        File written = log;
        waitFor(20_000, () -> !written.exists());
    }
}
