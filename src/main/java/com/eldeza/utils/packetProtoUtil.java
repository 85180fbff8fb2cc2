/*
 * Builds fixed 20-byte command packets for the connected device and hands them to UartService,
 * which writes each one to the characteristic named by a pair of FetchUUID constants. Every method
 * except getDeviceSoftVersion sleeps 500 ms on the calling thread, zero-fills a fresh buffer, puts
 * a command code in byte 0 and any parameters after it, and only then checks the shared
 * MyApplication.isReadly flag. A return of -1 means nothing was sent, and 1 means the write or
 * read was requested. Dates go out as single bytes, with the year as an offset from 2015. The
 * sleep makes each call block for at least half a second, so calling from the main thread stalls
 * it.
 */
package com.eldeza.utils;

import android.util.Log;

import com.eldeza.MyApplication;
import com.eldeza.hbguard.bluetoth.UartService;
import com.eldeza.report.model.medicalModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class packetProtoUtil {


	/**
	 * Unlike the write methods, this checks readiness before sleeping, so a not-ready call returns
	 * -1 at once. The firmware version itself is not returned here; the result only says whether
	 * the read was requested.
	 */
	public static int getDeviceSoftVersion(UartService mService)
	{
		if (!MyApplication.isReadly) {
			return -1;
		} else {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 向设备读取固件版本特征
			mService.readNormalCharacteristic(FetchUUID.DEVICEINFO_SERVICE, FetchUUID.DEVICEINFO_FIRMWARE_READ_CHARACT);
			return 1;
		}
	}
	
	
	/**
	 * Sends the phone's current local date and time down to the minute; seconds are not sent.
	 */
	public static int timeRsyn(UartService mService) {		
		byte[] captureStart = new byte[20];
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		for (int i = 0; i < 20; i++) {
			captureStart[i] = 0x00;
		}
		
		captureStart[0] = 0x20;
		
		 Date now=new Date(0);
		 SimpleDateFormat df=new SimpleDateFormat( "yy/MM/dd HH:mm:ss");
		 df.format(now);

		Calendar c = Calendar.getInstance();
		// The year is an offset from 2015, and the month is made 1-based because Calendar.MONTH
		// starts at 0. So 15 March 2024 14:05 packs as 20 09 03 0F 0E 05.
		int year1 = c.get(Calendar.YEAR)-2015;
		int month = c.get(Calendar.MONTH)+1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		captureStart[1] = (byte)(year1&0xff);
		captureStart[2] = (byte)(month&0xff);
		captureStart[3] = (byte)(day&0xff);
		captureStart[4] = (byte)(hour&0xff);
		captureStart[5] = (byte)(min&0xff);
		// The packet is printed even when the device is not ready and nothing is sent.
		System.out.println(bitUtil.bytesToHexString(captureStart));
		
		if (!MyApplication.isReadly) {
			return -1;
		} else {
			Log.i("mServicePoint", "xxx -->"+mService);
			mService.writeNormalCharacteristic(captureStart, FetchUUID.WARNING_UUID,
							FetchUUID.SETPARAM_WRITE_UUID,"com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_REALTIME");
			return 1;
		}
	}
	
	/**
	 * height must fit in 0 to 255, since only its low byte is kept.
	 */
	public static   int  physiologyRsyn(UartService mService,short height,short weight)
	{		
		byte[] captureStart = new byte[20];
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		for (int i = 0; i < 20; i++) {
			captureStart[i] = 0x00;
		}
		captureStart[0] = 0x21;
		captureStart[1]=(byte)(height&0xff);
		
		// Weight is scaled by 1000 into an int, so 70 becomes 70000; a short times 1000 cannot
		// overflow an int. Its four bytes from bitUtil.intToByteArray fill bytes 2 to 5 in the
		// order that helper returns.
		int we = weight * 1000;
		
		byte[] wei=bitUtil.intToByteArray(we);
		for (int i = 0; i < 4; i++) {
			captureStart[2+i] = wei[i];
		}
		
		
		if (!MyApplication.isReadly) {
			return -1;
		} else {
			mService.writeNormalCharacteristic(captureStart, FetchUUID.WARNING_UUID,
					FetchUUID.SETPARAM_WRITE_UUID,"com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_REALTIME");
			return 1;
		}
	}
	/**
	 * Command 0x50 goes to the step-data sync characteristic, and the payload is all zeros.
	 */
	public static int flashRsyn(UartService mService)
	{
		byte[] captureStart = new byte[20];
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		for (int i = 0; i < 20; i++) {
			captureStart[i] = 0x00;
		}
		captureStart[0] = 0x50;
		
		if (!MyApplication.isReadly) {
			return -1;
		} else {
			mService.writeNormalCharacteristic(captureStart, FetchUUID.SYNC_DATA_UUID,
					FetchUUID.SYNC_STEP_DATA_WRITE_UUID,"com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_SYNC");
			return 1;
		}
		
		
	}
	
	/**
	 * Same shape as flashRsyn, but with code 0x54 and the sleep-data characteristic.
	 */
	public static int sleepRsyn(UartService mService)
	{
		byte[] captureStart = new byte[20];
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		for (int i = 0; i < 20; i++) {
			captureStart[i] = 0x00;
		}
		captureStart[0] = 0x54;
		
		if (!MyApplication.isReadly) {
			return -1;
		} else {
			mService.writeNormalCharacteristic(captureStart, FetchUUID.SYNC_DATA_UUID,
					FetchUUID.SYNC_SLEEP_DATA_WRITE_UUID,"com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_SYNC");
			
			return 1;
		}
	
	}
	
	/**
	 * time must match yyyy-MM-dd HH:mm; open and circle keep only their low bytes.
	 */
	public  static int alarmSet(UartService mService, short open,short circle,String time,short alarmID)
	{
		byte[] captureStart = new byte[20];
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		for (int i = 0; i < 20; i++) {
			captureStart[i] = 0x00;
		}
		
		captureStart[0] = 0x30;
		
		captureStart[1] = (byte)(open&0xff);
		captureStart[2] =(byte)(circle&0xff);
		
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		try {
			Date date_util=sdf.parse(time);
			Calendar cc = Calendar.getInstance();
			cc.setTime(date_util);
			// Masking before subtracting still yields the right byte. 2024 & 0xff is 232, 232 -
			// 2015 is -1783, and the byte cast keeps -1783 mod 256, which is 9.
			captureStart[3]=(byte) ((cc.get(Calendar.YEAR)&0xff)-2015);
			captureStart[4]=(byte)(cc.get(Calendar.MONTH)+1&0xff) ;
            captureStart[5]=(byte)(cc.get(Calendar.DAY_OF_MONTH)&0xff);
            captureStart[6]=(byte)(cc.get(Calendar.HOUR_OF_DAY)&0xff);
            captureStart[7]=(byte)(cc.get(Calendar.MINUTE)&0xff);
            captureStart[8]=(byte)(cc.get(Calendar.DAY_OF_WEEK)&0xff);
            
            captureStart[8]=(byte)(alarmID&0xff);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (!MyApplication.isReadly) {
			return -1;
		} else {
			mService.writeNormalCharacteristic(captureStart, FetchUUID.WARNING_UUID,
					FetchUUID.WARNING_DATA_WRITE_UUID,"com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_SYNC");
			return 1;
		}
	
	}
	
	/**
	 * Code 0x32 with no payload, sent to the same warning characteristic as alarmSet.
	 */
	public static int  alarmProcess(UartService mService)
	{
		byte[] captureStart = new byte[20];
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		for (int i = 0; i < 20; i++) {
			captureStart[i] = 0x00;
		}
		captureStart[0] = 0x32;
		
		
		if (!MyApplication.isReadly) {
			return -1;
		} else {
			mService.writeNormalCharacteristic(captureStart, FetchUUID.WARNING_UUID,
					FetchUUID.WARNING_DATA_WRITE_UUID,"com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_SYNC");
			return 1;
		}
	}
	
	/**
	 * Bytes 1 to 3 take the low bytes of getDelete(), getMedicalID() and getDay_circle().
	 */
	public static int  medicalSet(UartService mService,medicalModel med)
	{
		byte[] captureStart = new byte[20];
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		for (int i = 0; i < 20; i++) {
			captureStart[i] = 0x00;
		}
		captureStart[0] = 0x33;
		
		captureStart[1] =(byte) ( med.getDelete()&0xff);
		captureStart[2] =(byte) (med.getMedicalID()&0xff);
		captureStart[3] =(byte) (med.getDay_circle()&0xff);
		
		String strDate = med.getBegintime();
		
		// getBegintime() must hold at least three dash-separated integers. A missing part throws
		// ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException; neither is
		// caught here. "2024-03-15" packs as 09 03 0F.
		String[] s =  strDate.split("-");
		int yy= Integer.valueOf(s[0]);
		int mm = Integer.valueOf(s[1]);
		int dd = Integer.valueOf(s[2]);
		
		captureStart[4]=(byte)((yy-2015) & 0xff);
		captureStart[5]=(byte)(mm & 0xff);
		captureStart[6]=(byte)(dd & 0xff);

		// Times start at byte 7, so the 20-byte buffer holds at most six of them, in bytes 7 to
		// 18. A seventh writes index 19 and then throws at index 20.
		ArrayList<String> tt= med.getFtime();
		
		int flag =0;
		
		// 每个服药时间 "HH:mm" 占两个字节
		for (int i = 0; i < tt.size(); i++) {
			
			String[] one  = tt.get(i).toString().split(":");
			int df= Integer.valueOf(one[0]);
			captureStart[7+flag] =  (byte) (df&0xff);
			df = Integer.valueOf(one[1]);
			captureStart[8+flag] =  (byte) (df&0xff);
			flag+=2;
		}
		
		if (!MyApplication.isReadly) {
			return -1;
		} else {
			mService.writeNormalCharacteristic(captureStart, FetchUUID.WARNING_UUID,
					FetchUUID.WARNING_DATA_WRITE_UUID,"com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_SYNC");
			return 1;
		}
	}
	
	/**
	 * The interval is sent big-endian in bytes 1 and 2, so 90 gives 00 5A and 300 gives 01 2C. A
	 * negative short sends its two's-complement bytes, for example -1 as FF FF.
	 */
	public static int  longsitSet(UartService mService,short minute)
	{
		byte[] captureStart = new byte[20];
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		for (int i = 0; i < 20; i++) {
			captureStart[i] = 0x00;
		}
		captureStart[0] = 0x36;
		
		captureStart[1] =(byte)( (minute&0xff00)>>8) ;
		
		captureStart[2] =(byte)  (minute & 0xff);
		
		if (!MyApplication.isReadly) {
			return -1;
		} else {
			mService.writeNormalCharacteristic(captureStart, FetchUUID.WARNING_UUID,
					FetchUUID.WARNING_DATA_WRITE_UUID,"com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_SYNC");
			
			Log.i("久坐服务", bitUtil.bytesToHexString(captureStart));
			return 1;
		}
	}
	
	/**
	 * Sends the same 0x36 code as longsitSet with both interval bytes zero, so the device receives
	 * a zero-minute setting.
	 */
	public static int  longsitClose(UartService mService)
	{
		byte[] captureStart = new byte[20];
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		for (int i = 0; i < 20; i++) {
			captureStart[i] = 0x00;
		}
		captureStart[0] = 0x36;
		

		// The hex dump is logged before the readiness check, so it appears even when nothing is
		// sent.
		String strHex=bitUtil.bytesToHexString(captureStart);  
		Log.i("longsit", "txvalue: " + strHex);
		
		if (!MyApplication.isReadly) {
			return -1;
		} else {
			mService.writeNormalCharacteristic(captureStart, FetchUUID.WARNING_UUID,
					FetchUUID.WARNING_DATA_WRITE_UUID,"com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_SYNC");
			return 1;
		}
	}
	
	/**
	 * Code 0x38 with no payload, sent on the warning characteristic.
	 */
	public static int  longsitProcess(UartService mService)
	{
		byte[] captureStart = new byte[20];
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		for (int i = 0; i < 20; i++) {
			captureStart[i] = 0x00;
		}
		captureStart[0] = 0x38;
		
		if (!MyApplication.isReadly) {
			return -1;
		} else {
			mService.writeNormalCharacteristic(captureStart, FetchUUID.WARNING_UUID,
					FetchUUID.WARNING_DATA_WRITE_UUID,"com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_SYNC");
			return 1;
		}
		
   }
	
	 /**
	  * Code 0x3a with no payload, sent on the warning characteristic.
	  */
	 public static int  phoneAlarm(UartService mService)
     {
		byte[] captureStart = new byte[20];
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		for (int i = 0; i < 20; i++) {
			captureStart[i] = 0x00;
		}
		captureStart[0] = 0x3a;
		
		
		if (!MyApplication.isReadly) {
			return -1;
		} else {
			mService.writeNormalCharacteristic(captureStart, FetchUUID.WARNING_UUID,
					FetchUUID.WARNING_DATA_WRITE_UUID,"com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_SYNC");
			return 1;
		}
		
    }
	 /**
	  * Code 0x40 goes to the heart characteristic. Only this method skips the write when mService
	  * is null, and it still returns 1 in that case.
	  */
	 public static int  heartRate(UartService mService ,boolean mState )
     {
		 byte[] captureStart = new byte[20];
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			for (int i = 0; i < 20; i++) {
				captureStart[i] = 0x00;
			}
			captureStart[0] = 0x40;
			
			
			if (!MyApplication.isReadly) {
				return -1;
			} else {
				if(mService !=null){
				mService.writeNormalCharacteristic(captureStart, FetchUUID.HEART_UUID,
						FetchUUID.HEART_WRITE_UUID,"com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_SYNC");
				}
				return 1;
			}
		
    }
	 /**
	  * Code 0x41 goes to the same heart characteristic that heartRate writes.
	  */
	 public static int  stopHeartRate(UartService mService ,boolean mState )
     {
		 byte[] captureStart = new byte[20];
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			for (int i = 0; i < 20; i++) {
				captureStart[i] = 0x00;
			}
			captureStart[0] = 0x41;
			
			if (!MyApplication.isReadly) {
				return -1;
			} else {
				mService.writeNormalCharacteristic(captureStart, FetchUUID.HEART_UUID,
						FetchUUID.HEART_WRITE_UUID,"com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_SYNC");
				return 1;
			}
 }
	    /**
	     * Code 0x44 here and 0x45 in breathClose also go to the heart characteristic; they differ
	     * from the heart-rate pair only in byte 0.
	     */
	    public static int  breathBegin(UartService mService)
         {
		     byte[] captureStart = new byte[20];
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			for (int i = 0; i < 20; i++) {
				captureStart[i] = 0x00;
			   }
			captureStart[0] = 0x44;

			if (!MyApplication.isReadly) {
				return -1;
			} else {
				mService.writeNormalCharacteristic(captureStart, FetchUUID.HEART_UUID,
						FetchUUID.HEART_WRITE_UUID,"com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_SYNC");
				return 1;
			}
		
       }
	    
	    public static int  breathClose(UartService mService)
        {
		    byte[] captureStart = new byte[20];
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			for (int i = 0; i < 20; i++) {
				captureStart[i] = 0x00;
			}
			captureStart[0] = 0x45;
	

			if (!MyApplication.isReadly) {
				return -1;
			} else {
				mService.writeNormalCharacteristic(captureStart, FetchUUID.HEART_UUID,
						FetchUUID.HEART_WRITE_UUID,"com.bltech.mobile.DEVICE_DOES_NOT_SUPPORT_SYNC");
				return 1;
			}
		
	    }
	   
}
