package com.eldeza.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.eldeza.AppTestBase;
import com.eldeza.MyApplication;
import com.eldeza.activitys.message.DefChanneLibrary;
import com.eldeza.db.DBDLManager;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/** Starts the content screens with a signed-in user and follows the app's navigation. */
abstract class ContentTestBase extends AppTestBase {

    /**
     * An account on the server, signed in; then what the start screen does with a stored login:
     * the user is read in and the default news channels are kept for it.
     */
    protected Map<String, Object> signedIn(String mobile) {
        StandInServer.add("user", "mobileNum", mobile, "password", "abc123", "nickName", "用户" + mobile.substring(7),
                "headerIcon", "");
        Map<String, Object> user = signIn(mobile, "abc123");
        MyApplication.UserInfo.id = String.valueOf(user.get("id"));
        MyApplication.UserInfo.mobileNum = mobile;
        MyApplication.UserInfo.nickName = String.valueOf(user.get("nickName"));
        DBDLManager channels = new DBDLManager(RuntimeEnvironment.getApplication());
        for (String channel : DefChanneLibrary.firstDefChannel) {
            channels.addUserChannel("mecha", channel, MyApplication.UserInfo.id);
        }
        channels.closeDB();
        return user;
    }

    /** The screen the last one started, created and shown. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
