/*
 * Signs a freshly registered user in with one shared password to reach the main tab screen, then
 * walks from the find tab to a chosen entry and returns the screen it opens. The user's server
 * record can be read back by mobile number for assertions.
 */
package com.eldeza.content;

import android.app.Activity;

import com.eldeza.ShellTestBase;
import com.eldeza.TabActivity;
import com.eldeza.hbguard.R;

import java.util.Map;

import stubs.server.StandInServer;

/** The content screens as the user reaches them: the app's start with a stored login, then the find tab. */
abstract class ContentTestBase extends ShellTestBase {

    protected static final String PASSWORD = "abc123";

    /** The main shell of a newly registered, signed-in user. */
    protected TabActivity shell(String mobile) {
        return openShell(mobile, PASSWORD);
    }

    /** The user's record on the server. */
    protected Map<String, Object> user(String mobile) {
        // get(0) takes the first match, so the mobile number must already belong to a registered
        // user, which shell arranges.
        return StandInServer.records("user", "mobileNum", mobile).get(0);
    }

    /** Presses one of the find tab's entries and returns the screen it opens. */
    protected <T extends Activity> T fromFindTab(TabActivity tab, int entry, Class<T> type) {
        tab.findViewById(R.id.find).performClick();
        // The entry views exist only once the find tab is shown, so the click waits until the
        // entry can be found.
        waitFor(() -> tab.findViewById(entry) != null);
        tab.findViewById(entry).performClick();
        return next(tab, type);
    }
}
