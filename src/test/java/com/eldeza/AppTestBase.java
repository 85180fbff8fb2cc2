package com.eldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.eldeza.utils.UrlApi;

import stubs.server.StandInServer;

/**
 * Base of the job tests: the stand-in server runs (once per JVM, on the port the proxy setting names),
 * and the test can wait for the app's background HTTP while the main looper runs.
 * The server keeps its records for the whole run, so each test uses its own phone numbers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        // As on Android, binding one of the app's services (MyApplication binds UartService)
        // creates it and hands its binder to the connection.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs before every test class; the port falls back to 18088 when the http.proxyPort
        // property is unset.
        StandInServer.start(Integer.getInteger("http.proxyPort", 18088));
    }

    /**
     * Each test starts the app's process afresh: Robolectric creates MyApplication again but keeps
     * the classes, so MyApplication's static state is put back to what a new process has.
     */
    @Before
    public void freshProcess() {
        // Service and device go back to null and the version to empty, so link checks such as
        // CuffTestBase.connected cannot pass on the previous test's cuff.
        MyApplication.mService = null;
        MyApplication.mDevice = null;
        MyApplication.mCuffVersion = "";
        MyApplication.isReadly = false;
        // Every reminder and sound switch starts on; tests that turn one off depend on this
        // starting point.
        MyApplication.RedDyTime = MyApplication.RedMsTime = true;
        MyApplication.isCallPhone = MyApplication.isClock = MyApplication.isSugarRemind = true;
        MyApplication.isBloodRemind = MyApplication.isOpenMusic = true;
    }

    /** The phone has its storage card mounted (the app keeps its files there). */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the main looper until the condition holds; fails the test after 10 s. */
    protected void waitFor(BooleanSupplier condition) {
        waitFor(10_000, condition);
    }

    protected void waitFor(long timeoutMillis, BooleanSupplier condition) {
        // The deadline is wall-clock time, and the condition is checked before the timeout, so a
        // condition that first holds on the last pass still succeeds.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Each pass drains the main looper first, so posted work such as Volley responses,
            // toasts and activity starts runs before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within " + timeoutMillis + " ms");
            }
            try {
                // The short pause lets background threads progress between passes; a 10 000 ms
                // limit allows at most about 500 passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The text a view (found by id in a view or a screen) shows. */
    protected static String text(View root, int id) {
        // An id that names no view gives a NullPointerException, and a view that is not a TextView
        // gives a ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        // Searching from the decor view finds ids anywhere in the screen's window.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Creates an account on the server through the app's register call (RegisterUrl, as NewRegisterActivity posts it). */
    protected void register(String mobile, String password) {
        try {
            // Posting to the app's own register URL makes the server's register handler create the
            // account, as it would for the app.
            HttpURLConnection connection = (HttpURLConnection) new URL(UrlApi.RegisterUrl).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                // Both values are URL-encoded into a form body, for example
                // mobileNum=13800000801&password=old801.
                out.write(("mobileNum=" + URLEncoder.encode(mobile, "UTF-8") + "&password="
                        + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode sends the request; any status other than 200 fails the test.
            assertEquals(200, connection.getResponseCode());
            connection.disconnect();
        } catch (IOException e) {
            // IOException is rethrown as AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /**
     * Stores a login as LoginActivity does after a phone-number login (prefs "hbuser", loginType "1"),
     * for an account the server holds (registered through the app's register call).
     * Returns the account's record.
     */
    protected Map<String, Object> signIn(String mobile, String password) {
        List<Map<String, Object>> users = StandInServer.records("user", "mobileNum", mobile, "password", password);
        // An empty list is turned into null, so the assertion fails with a message naming the
        // missing number.
        assertNotNull("the server holds no account " + mobile, users.isEmpty() ? null : users);
        // If several records match, only the first is used.
        Map<String, Object> user = users.get(0);
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("hbuser", Context.MODE_PRIVATE).edit();
        for (String key : new String[]{"id", "isBindDevice", "nickName", "registerTime", "userName", "email",
                "height", "weight", "birth", "headerIcon"}) {
            // String.valueOf stores the text "null" for a field the record lacks, instead of
            // leaving the key out.
            editor.putString(key, String.valueOf(user.get(key)));
        }
        editor.putString("mobileNum", mobile);
        editor.putString("password", password);
        editor.putString("loginType", "1");
        // commit writes synchronously, so the login is in place before the test opens the app.
        editor.commit();
        return user;
    }
}
