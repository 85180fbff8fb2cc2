/*
 * Covers binding the cuff from the side menu's device screen. A scan lists the advertising cuff,
 * tapping its row connects it and saves its address in the "device" preferences, and the same
 * button then unbinds it. A cuff bound earlier is connected at start and reports its firmware
 * version. A different LE device that offers only a battery service is refused with a toast and is
 * not saved.
 */
package com.eldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.UUID;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.eldeza.activitys.DeviceOnbindActivity;
import com.eldeza.hbguard.R;

/** Binding the cuff, and the link UartService keeps with it (and refuses to a device that is not the cuff). */
public class CuffBindTest extends CuffTestBase {

    @Test
    public void bindsTheCuffFoundInAScanAndUnbindsIt() {
        TabActivity tabs = openTabs("13900000151");
        click(tabs, R.id.user_device); // the side menu's device binding
        DeviceOnbindActivity screen = next(tabs, DeviceOnbindActivity.class);
        click(screen, R.id.tv_bluesearch);
        cuff.advertise();
        // The list holds exactly one row, the cuff, once its advertisement has been handled.
        waitFor(() -> ((ListView) screen.findViewById(R.id.lv_bluetooth)).getCount() == 1);
        clickRow((ListView) screen.findViewById(R.id.lv_bluetooth), 0);

        SharedPreferences device = RuntimeEnvironment.getApplication().getSharedPreferences("device", Context.MODE_PRIVATE);
        // The connection completes asynchronously; the saved connect flag marks the end of
        // binding.
        waitFor(() -> device.getBoolean("connect", false));
        assertEquals(CUFF_ADDRESS, device.getString("deviceadr", ""));
        assertTrue(cuff.isConnected());
        assertEquals("已连接", ((TextView) screen.findViewById(R.id.dndevicestatu)).getText().toString());

        click(screen, R.id.tv_bluesearch); // now "解除绑定"
        waitFor(() -> !cuff.isConnected());
        // Reading with a default of true means the flag must be stored as false, not merely
        // missing.
        assertFalse(device.getBoolean("connect", true));
        // With a default of "", an address that was removed and one that was emptied both pass.
        assertEquals("", device.getString("deviceadr", ""));
    }

    @Test
    public void aBoundCuffIsConnectedAtStartAndReportsItsVersion() {
        cuff.firmwareVersion("3.2.1");
        startWithCuff("13900000021");
        // The version was read during the connection that startWithCuff already waited for.
        assertEquals("3.2.1", MyApplication.mCuffVersion);
        // The sync after connecting asks the cuff for its steps.
        waitFor(() -> cuff.getReceivedCommands().stream().anyMatch(frame -> frame[0] == 0x50));
    }

    @Test
    public void aDeviceThatIsNotTheCuffIsNotBound() {
        // Another LE device nearby: it takes the connection and offers a battery service, none of the cuff's.
        String address = "AA:BB:CC:00:00:02";
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(other).setName("Speaker");
        // When the app opens a GATT connection to this device, only the standard battery service
        // is added. The connected callback is posted to the main looper, so it arrives after the
        // connect call has returned.
        shadowOf(other).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(new BluetoothGattService(
                    UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY));
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(address));
        });
        TabActivity tabs = openTabs("13900000152");
        click(tabs, R.id.user_device);
        DeviceOnbindActivity screen = next(tabs, DeviceOnbindActivity.class);
        click(screen, R.id.tv_bluesearch);
        // Hands the device to every LE scan callback the app registered, in place of a radio
        // advertisement; the RSSI is -60 and the scan record is empty.
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            scan.onLeScan(other, -60, new byte[0]);
        }
        ListView found = screen.findViewById(R.id.lv_bluetooth);
        waitFor(() -> found.getCount() == 1);
        clickRow(found, 0);
        waitFor(() -> "连接失败，请确认手环是否打开，或者连接的是否为指定手环".equals(ShadowToast.getTextOfLatestToast()));
        // The default is false, so a missing flag also shows that nothing was bound.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("device", Context.MODE_PRIVATE)
                .getBoolean("connect", false));
    }
}
