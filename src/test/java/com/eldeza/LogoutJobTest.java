/*
 * Checks both logout paths: the side menu's exit entry, then, after signing in again, the Me tab's
 * button; each must start the login screen, empty the hbuser preferences and finish the tabs.
 */
package com.eldeza;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eldeza.hbguard.R;

import org.junit.Test;

/** Log out from the side menu and from the Me tab. */
public class LogoutJobTest extends ShellTestBase {

	@Test
	public void logsOutFromTheSideMenuAndTheMeTab() {
		TabActivity tab = openShell("13800001001", "secret1001");
		tab.findViewById(R.id.tv_exitlogin).performClick();
		next(tab, LoginActivity.class);
		assertTrue(tab.getSharedPreferences("hbuser", Context.MODE_PRIVATE).getAll().isEmpty());
		assertTrue(tab.isFinishing());

		// Logging out cleared the stored user, so the test signs in again before opening a fresh
		// shell.
		signIn("13800001001", "secret1001");
		TabActivity again = launchShell();
		again.findViewById(R.id.mede).performClick();
		// The Me page is built after the tab click, so its button is awaited before it is clicked.
		waitFor(() -> again.findViewById(R.id.mede_btn1) != null);
		again.findViewById(R.id.mede_btn1).performClick();
		next(again, LoginActivity.class);
		assertTrue(again.getSharedPreferences("hbuser", Context.MODE_PRIVATE).getAll().isEmpty());
		assertTrue(again.isFinishing());
	}
}
