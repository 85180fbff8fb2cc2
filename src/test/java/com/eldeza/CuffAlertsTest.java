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

/** B8 the call alert on the cuff. */
public class CuffAlertsTest extends CuffTestBase {

    @After
    public void alertBackOn() {
        MyApplication.isCallPhone = true;
    }

    private long alertsAfterARing(boolean switchOn) {
        bound();
        connected();
        MyApplication.isCallPhone = switchOn;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        return cuff.getReceivedCommands().stream().filter(frame -> frame[0] == 0x3A).count();
    }

    @Test
    public void aRingingCallMakesTheCuffAlertWhenTheSwitchIsOn() {
        assertEquals(5, alertsAfterARing(true));
    }

    @Test
    public void noAlertWhenTheSwitchIsOff() {
        assertEquals(0, alertsAfterARing(false));
    }
}
