/*
 * Checks that a ringing phone makes the app send alert frames to the connected cuff, and that the
 * switch in the system settings stops them. The ring is simulated by setting the telephony
 * shadow's call state, broadcasting the phone-state change and running the main looper.
 */
package com.eldeza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.eldeza.hbguard.R;

/** The call alert on the cuff. */
public class CuffAlertsTest extends CuffTestBase {

    @After
    public void alertBackOn() {
        // The settings test turns the static switch off, so it is put back on for later tests in
        // this class.
        MyApplication.isCallPhone = true;
    }

    /** The phone rings; the alert frames (0x3A) the cuff then received. */
    private long alertsOfARing() {
        Context app = RuntimeEnvironment.getApplication();
        // The ringing state is set on the telephony service as well as in the broadcast's extra,
        // so a receiver reading either one sees a ring.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        // All alert frames since the cuff was installed are counted; the first test expects five
        // from one ring.
        return cuff.getReceivedCommands().stream().filter(frame -> frame[0] == 0x3A).count();
    }

    @Test
    public void aRingingCallMakesTheCuffAlert() {
        startWithCuff("13900000081");
        assertEquals(5, alertsOfARing());
    }

    @Test
    public void noAlertOnceTheSettingsSwitchItOff() {
        TabActivity tabs = startWithCuff("13900000082");
        click(tabs, R.id.user_set);
        click(next(tabs, SystemSetupActivity.class), R.id.call_phone);
        assertEquals(0, alertsOfARing());
    }
}
