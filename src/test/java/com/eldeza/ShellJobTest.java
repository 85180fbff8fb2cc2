/*
 * Drives the main shell end to end through Robolectric. openShell registers and signs in a user
 * and lands on TabActivity. Every side-menu entry, home-tab view, find-tab button and Me-tab row
 * is then clicked, and the class of the next started activity is checked. The private opens helper
 * does one click-and-check and returns the intent, so callers can also read its extras. The find
 * and Me tabs are switched by clicking their tab buttons and waiting until their fragment views
 * exist.
 */
package com.eldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;

import com.eldeza.activity.serve.YinShiActivity;
import com.eldeza.activitys.DeviceOnbindActivity;
import com.eldeza.activitys.FamilyActivity;
import com.eldeza.activitys.FeedbackActivity;
import com.eldeza.activitys.MyCollectActivity;
import com.eldeza.activitys.MyMessageActivity;
import com.eldeza.activitys.UserDataActivity;
import com.eldeza.activitys.album.HeaderAlbumActivity;
import com.eldeza.activitys.casestory.CasestoryActivity;
import com.eldeza.activitys.inspect.DrugHomeActivity;
import com.eldeza.activitys.message.MessageActivity;
import com.eldeza.activitys.mutual.MutualDynamicActivity;
import com.eldeza.hbguard.AlterPassActivity;
import com.eldeza.hbguard.OutSitRemindActivity;
import com.eldeza.hbguard.R;
import com.eldeza.hbguard.TabInspectActivity;
import com.eldeza.hbguard.breathe.BreatheActivity;
import com.eldeza.hbguard.breathe.BreatheTrainActivity;

import org.junit.Test;

/** The main shell: side menu, home, find and Me tabs each open their screens. */
public class ShellJobTest extends ShellTestBase {

	/**
	 * Set by everyEntryOpensItsScreen before any opens call; opens reads this field instead of
	 * taking the activity as a parameter, so openShell must run first.
	 */
	private TabActivity tab;

	@Test
	public void everyEntryOpensItsScreen() {
		tab = openShell("13800001101", "secret1101");
		// The header's user name shows the mobile number the account was registered with.
		assertEquals("13800001101", text(tab, R.id.tv_username));

		opens(R.id.user_data, UserDataActivity.class);
		opens(R.id.user_message, MyMessageActivity.class);
		opens(R.id.user_device, DeviceOnbindActivity.class);
		opens(R.id.user_set, SystemSetupActivity.class);
		opens(R.id.user_collect, MyCollectActivity.class);
		opens(R.id.user_family, FamilyActivity.class);
		opens(R.id.tv_resetlogin, AlterPassActivity.class);

		// home tab: the measurement hub at its tab; breathing opens the training as the hub's tab does
		int[] views = { R.id.fragment_main_ver_2_view_1, R.id.main_ver_2_sport, R.id.fragment_main_ver_2_view_2,
				R.id.main_ver_2_sleep, R.id.fragment_main_ver_2_view_3 };
		for (int value = 1; value <= 5; value++) {
			// The five home views map in order to the hub's "value" extras 1 to 5. For example,
			// views[2] must start TabInspectActivity with value 3. A missing extra reads as 0 and
			// fails the check.
			assertEquals(value, opens(views[value - 1], TabInspectActivity.class).getIntExtra("value", 0));
		}
		opens(R.id.main_ver_2_breathe, BreatheActivity.class);

		tab.findViewById(R.id.find).performClick();
		// The find fragment is built after the click, so its buttons can be missing until the main
		// looper has run.
		waitFor(() -> tab.findViewById(R.id.find_remen_btn) != null);
		// Clicking the tab also recolours its label, and this blue is taken as the sign that the
		// find tab is selected.
		assertEquals(Color.parseColor("#009fe8"), ((android.widget.TextView) tab.findViewById(R.id.tv_find)).getCurrentTextColor());
		opens(R.id.find_remen_btn, MutualDynamicActivity.class);
		opens(R.id.find_zixun_btn, MessageActivity.class);
		opens(R.id.find_yinshi_btn, YinShiActivity.class);
		opens(R.id.fragment_find_image_1, CasestoryActivity.class);
		opens(R.id.fragment_find_image_2, BreatheTrainActivity.class);
		tab.findViewById(R.id.find_ceshi_btn).performClick();
		// This button starts nothing: getNextStartedActivity returns null because no intent was
		// queued.
		assertNull(shadowOf(tab).getNextStartedActivity());

		tab.findViewById(R.id.mede).performClick();
		waitFor(() -> tab.findViewById(R.id.listView1) != null);
		ListView rows = (ListView) tab.findViewById(R.id.listView1);
		Class<?>[] screens = { UserDataActivity.class, MyMessageActivity.class, DeviceOnbindActivity.class,
				FamilyActivity.class, OutSitRemindActivity.class, DrugHomeActivity.class, SystemSetupActivity.class };
		for (int row = 0; row < screens.length; row++) {
			// Item positions are row + 1, so screens[0] matches position 1; position 0 is never
			// clicked here.
			rows.performItemClick(null, row + 1, row + 1);
			assertEquals(screens[row].getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		}
		opens(R.id.item_mede_touxiang, HeaderAlbumActivity.class);
		opens(R.id.mede_yiianfankui_btn, FeedbackActivity.class);
		opens(R.id.mede_shoucang_btn, MyCollectActivity.class);
		opens(R.id.mede_btn2, AlterPassActivity.class);
	}

	/**
	 * Each call consumes the next started intent. If a click starts nothing, intent is null and
	 * getComponent throws instead of the assertion reporting a mismatch.
	 */
	private Intent opens(int id, Class<?> screen) {
		tab.findViewById(id).performClick();
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
