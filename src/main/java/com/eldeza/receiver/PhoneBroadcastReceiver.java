/*
 * Reacts to call broadcasts. An outgoing call is only logged, and any other action is treated as a
 * phone state change read from TelephonyManager. While the phone rings, and only if
 * MyApplication.isCallPhone is set, it sends the phone-alarm packet to the bracelet.
 */
package com.eldeza.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.eldeza.MyApplication;
import com.eldeza.utils.packetProtoUtil;

/**
 * 功能描述：来电广播强制关闭手环（闹铃）
 */
public class PhoneBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
			Log.i("打电话了、", "打电话");
		}else{
			// 来电提醒(关闭手环上的手环报警)
			Log.i("来电话、", "来电话");
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The state comes from TelephonyManager rather than the intent extras, and only the
			// ringing case does any work.
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING: // 来电
				if(MyApplication.isCallPhone){
					// The packet goes out five times in a row over MyApplication.mService.
					packetProtoUtil.phoneAlarm(MyApplication.mService);
					packetProtoUtil.phoneAlarm(MyApplication.mService);
					packetProtoUtil.phoneAlarm(MyApplication.mService);
					packetProtoUtil.phoneAlarm(MyApplication.mService);
					packetProtoUtil.phoneAlarm(MyApplication.mService);
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: // 接通电话
				break;
			case TelephonyManager.CALL_STATE_IDLE: // 挂断电话
				break;
			default:
				break;
			}
		}
	}
}
