/*
 * Two Bluetooth adapter helpers: a null-tolerant check for whether the adapter is on, and a call
 * that asks it to turn on.
 */
package com.eldeza.utils;

import android.bluetooth.BluetoothAdapter;

public class BlueToothUtil {
	
	
	/**
	 * 判断蓝牙设备是否打开
	 * @param mBlueAdapter
	 * @return
	 */
	public static boolean isOpenBlue(BluetoothAdapter mBlueAdapter){
		if(mBlueAdapter!=null&&mBlueAdapter.isEnabled()){
			return true;
		}
		return false;
	}
	
	/**
	 * 打开蓝牙适配器
	 * @param mBlueAdapter
	 */
	public static void openBlue(BluetoothAdapter mBlueAdapter){
		// Unlike isOpenBlue, this does not check for null; enable only requests the change, so the
		// adapter may not yet be on when this returns.
		mBlueAdapter.enable();
	}

}
