package com.eldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.eldeza.activitys.DeviceOnbindActivity;
import com.eldeza.hbguard.R;

/** U15 binding the cuff, B2 the link UartService keeps with it. */
public class CuffBindTest extends CuffTestBase {

    @Test
    public void bindsTheCuffFoundInAScanAndUnbindsIt() {
        TabActivity tabs = openTabs("13900000151");
        click(tabs, R.id.user_device); // the side menu's device binding
        DeviceOnbindActivity screen = next(tabs, DeviceOnbindActivity.class);
        click(screen, R.id.tv_bluesearch);
        cuff.advertise();
        waitFor(() -> ((ListView) screen.findViewById(R.id.lv_bluetooth)).getCount() == 1);
        clickRow((ListView) screen.findViewById(R.id.lv_bluetooth), 0);

        SharedPreferences device = RuntimeEnvironment.getApplication().getSharedPreferences("device", Context.MODE_PRIVATE);
        waitFor(() -> device.getBoolean("connect", false));
        assertEquals(CUFF_ADDRESS, device.getString("deviceadr", ""));
        assertTrue(cuff.isConnected());
        assertEquals("已连接", ((TextView) screen.findViewById(R.id.dndevicestatu)).getText().toString());

        click(screen, R.id.tv_bluesearch); // now "解除绑定"
        waitFor(() -> !cuff.isConnected());
        assertFalse(device.getBoolean("connect", true));
        assertEquals("", device.getString("deviceadr", ""));
    }

    @Test
    public void aBoundCuffIsConnectedAtStartAndReportsItsVersion() {
        cuff.firmwareVersion("3.2.1");
        startWithCuff("13900000021");
        assertEquals("3.2.1", MyApplication.mCuffVersion);
        // The sync after connecting asks the cuff for its steps.
        waitFor(() -> cuff.getReceivedCommands().stream().anyMatch(frame -> frame[0] == 0x50));
    }
}
