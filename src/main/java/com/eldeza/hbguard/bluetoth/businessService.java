/*
 * Bound local service that decodes byte frames from a device. bussCharaProcess passes a frame to
 * heartRate, which copies a heart-rate payload into the shared heart buffer; bussCharaProcess then
 * returns that buffer as a hex string, or "game over" when the frame carries a failure flag.
 * Clients reach the instance through LocalBinder.getService after binding. flashParse decodes
 * several other frame types into local values and returns one of the status constants.
 */
package com.eldeza.hbguard.bluetoth;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.eldeza.utils.bitUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class businessService extends Service {
	public static final int OKRSYN_FAILED = -1;
	public static final int TIMERSYN_SUCCESS = 1;
	public static final int PHYSIOLOGYRSYN_SUCCESS = 2;
	public static final int FLASHRSYN_SUCCESS = 3;
	public static final int OKRSYN_SUCCESS = 4;

	private final IBinder mBinder = new LocalBinder();
	/**
	 * Holds the last 18-byte heart payload. It is only overwritten by a 'C' frame, so other frames
	 * leave the previous contents in place.
	 */
	byte[] heart = new byte[18];

	/**
	 * Returned from onBind so that in-process clients can call getService and use this instance
	 * directly.
	 */
	public class LocalBinder extends Binder {
		businessService getService() {
			return businessService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	// 心率数据转为十六进制字符串
	public String bussCharaProcess(byte[] txValue) {
		String str;
		// A negative result comes only from an 'A' frame whose flag byte is 0. Every other frame,
		// including unknown types, yields 1, so the hex of the current heart buffer is returned.
		int result = heartRate(txValue);
		if (result < 0) {
			str = "game over";
		} else {
			str = bitUtil.bytesToHexString(heart);
			Log.i("rate", str);
		}
		return str;

	}

	/**
	 * Returns -1 for an 'A' frame with flag 0 and 1 in all other cases. A 'C' frame copies bytes
	 * 1..18 into heart, so it needs at least 19 bytes or the copy throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int heartRate(byte[] txValue) {
		// 心率
		int i;
		int type = txValue[0] & 0XFF;
		/***** response 1 *********************/
		if (type == 'A') {
			int flag = txValue[1] & 0XFF;
			if (flag == 0) {
				return -1;
			} else if (flag == 1) {
				return 1;
			}
		}

		if (type == 'C') {
			for (i = 0; i < 18; i++) {

				heart[i] = txValue[i + 1];
			}
		}

		return 1;

	}

	/**
	 * Only 0xA1 and 0xA5 frames return a success code. 0xA2, 0xA3 and 0xA4 frames are decoded into
	 * locals and then fall through to OKRSYN_FAILED, as do unknown types.
	 */
	private int flashParse(byte[] txValue) {
		int type = txValue[0] & 0XFF;
		if (0XA1 == type) {
			/**** RESPONSE 1 **************/
			int flag = txValue[1] & 0XFF;
			int time = bitUtil.byteArrayToInt(txValue, 2);
			int step = bitUtil.byteArrayToInt(txValue, 5);
			int targetStep = bitUtil.byteArrayToInt(txValue, 8);
			return FLASHRSYN_SUCCESS;
		} else if (0XA2 == type) {
			/**** **** RESPONSE 2 **************/
			int startTime = txValue[1] & 0XFF;
			startTime = startTime << 8;
			// Net result is byte1 + (byte2 << 8), a little-endian 16-bit value. For example, bytes
			// 0x2A, 0x18 give 0x182A.
			startTime = (startTime + ((txValue[2] & 0XFF) << 16)) >> 8;
			// Hour is bits 9-13, minute is bits 5-8 and second is bits 0-4. For 0x182A this gives
			// hour 12, minute 1 and second 10.
			int uiHour = (0x3E00 & startTime) >> 9;
			int uiMinute = (0x01E0 & startTime) >> 5;
			int uiSecond = (0x001F & startTime);
			int gSegment = txValue[3] & 0XFF;
			int runSpeed = txValue[4] & 0XFF;
			/**************** 运动周期 *************************/
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			/*---------初始化时间-----------------*/
			Calendar yes = Calendar.getInstance();
			yes.set(Calendar.YEAR, 2006);
			yes.set(Calendar.MONTH, 9);
			yes.set(Calendar.DAY_OF_MONTH, 3);
			yes.set(Calendar.HOUR_OF_DAY, 12);
			yes.set(Calendar.MINUTE, 12);
			Date today = yes.getTime();
			sdf.format(today);
			// The start string is the fixed calendar time built above plus ten minutes. Calendar
			// months are zero-based.
			yes.add(Calendar.MINUTE, 10); // 模拟开始运动时间
			today = yes.getTime();
			String start = sdf.format(today);
			/**** RESPONSE 3 常规运动数据 **************/
			int stepHigh = txValue[5] & 0XFF;
			int stepLow = stepHigh << 8;
			// Byte 5 is the high byte and byte 6 the low byte, a big-endian value. Calories and
			// duration use the same pattern on bytes 7-8 and 9-10.
			int stepCount = stepLow + (txValue[6] & 0XFF);
			int calorieHigh = txValue[7] & 0XFF;
			int calorieLow = calorieHigh << 8;
			int calories = calorieLow + (txValue[8] & 0XFF);
			int timeHigh = txValue[9] & 0XFF;
			int timeLow = timeHigh << 8;
			int timeLast = timeLow + (txValue[10] & 0XFF);
			int byte13 = txValue[13] & 0XFF;
			int byte14 = txValue[14] & 0XFF;
			int maxSpeed = txValue[15] & 0XFF;
			int minSpeed = (txValue[16] & 0XFF);

		} else if (0XA3 == type) {
			int segment = txValue[1] & 0XFF;
		} else if (0XA4 == type) {
			int sleepResponse = txValue[1] & 0XFF;
		} else if (0XA5 == type) {
			int okResponse = txValue[1] & 0XFF;
			return OKRSYN_SUCCESS;
		} else {
			return OKRSYN_FAILED;
		}
		return OKRSYN_FAILED;
	}
}
