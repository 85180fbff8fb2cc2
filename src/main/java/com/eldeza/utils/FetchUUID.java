/*
 * Holds the Bluetooth LE UUID constants the app uses to find services, characteristics and
 * descriptors, and has no methods or mutable state. Values ending -0000-1000-8000-00805f9b34fb are
 * 16-bit assigned numbers expanded with the Bluetooth base UUID. The 6e4000, 1530-1212 and 0a10cb
 * families are full 128-bit values.
 */
package com.eldeza.utils;

import java.util.UUID;

/**
 * BLE service and characteristic UUIDs used by the device.
 */
public class FetchUUID
{
    public final static UUID TX_POWER_UUID = UUID.fromString("00001804-0000-1000-8000-00805f9b34fb");// 信号强度
    public final static UUID TX_POWER_LEVEL_UUID = UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb");// 信号强度
    /**
     * 0x2902 is the Client Characteristic Configuration Descriptor; writing it on a characteristic
     * turns that characteristic's notifications or indications on or off.
     */
    public final static UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public final static UUID FIRMWARE_REVISON_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    /**
     * Same value as DEVICEINFO_SERVICE, the 0x180A Device Information service, just as
     * FIRMWARE_REVISON_UUID equals DEVICEINFO_FIRMWARE_READ_CHARACT; UUID equality compares
     * values, so either name matches.
     */
    public final static UUID DIS_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	
    /**
     * One 128-bit service with the two characteristics below, which differ from it only in the
     * last digit of the first group.
     */
    public final static UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"); 
    public final static UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public final static UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    
   
	/* 读取设备的硬件信息的 uuid */
	public final static UUID DEVICEINFO_SERVICE 					= UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	public final static UUID DEVICEINFO_FIRMWARE_READ_CHARACT 		= UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	
	
	public final static UUID DEVICE_FIRMWARE_UPDATE_SERVICE			= UUID.fromString("00001530-1212-efde-1523-785feabcd123");
	public final static UUID DEVICE_FIRMWARE_DFU_PACKET				= UUID.fromString("00001532-1212-efde-1523-785feabcd123");
	public final static UUID DEVICE_FIRMWARE_DFU_CONTROL			= UUID.fromString("00001531-1212-efde-1523-785feabcd123");
	public final static UUID DEVICE_FIRMWARE_DFU_VERSION			= UUID.fromString("00001534-1212-efde-1523-785feabcd123");

	
	/**
	 * Services in the 0a10cb family end in 0 (cb30, cb00, cb10, cb20), and their characteristics
	 * are numbered upward from 1 inside the same block.
	 */
	public final static UUID HEART_UUID = UUID.fromString("0a10cb30-0000-0000-00cb-075582842602");
	public final static UUID HEART_WRITE_UUID = UUID.fromString("0a10cb32-0000-0000-00cb-075582842602");
	public final static UUID HEART_READ_UUID = UUID.fromString("0a10cb31-0000-0000-00cb-075582842602");
	
	public final static UUID REALTIME_DATA_UUID = UUID.fromString("0a10cb00-0000-0000-00cb-075582842602");//实时数据
	public final static UUID REALTIME_STEP_UUID = UUID.fromString("0a10cb01-0000-0000-00cb-075582842602");
	
	public final static UUID WARNING_UUID = UUID.fromString("0a10cb10-0000-0000-00cb-075582842602");
	public final static UUID WARNING_DATA_WRITE_UUID = UUID.fromString("0a10cb14-0000-0000-00cb-075582842602");
	public final static UUID WARNING_DATA_READ_UUID = UUID.fromString("0a10cb13-0000-0000-00cb-075582842602");
	
	/**
	 * Lies in the cb1x block of WARNING_UUID and has no service constant of its own.
	 */
	public final static UUID SETPARAM_WRITE_UUID = UUID.fromString("0a10cb12-0000-0000-00cb-075582842602");//--写
	public final static UUID SETPARAM_READ_UUID = UUID.fromString("0a10cb11-0000-0000-00cb-075582842602");
	
	public final static UUID SYNC_DATA_UUID = UUID.fromString("0a10cb20-0000-0000-00cb-075582842602");
	public final static UUID SYNC_STEP_DATA_WRITE_UUID = UUID.fromString("0a10cb22-0000-0000-00cb-075582842602");
	public final static UUID SYNC_STEP_DATA_READ_UUID = UUID.fromString("0a10cb21-0000-0000-00cb-075582842602");
	public final static UUID SYNC_SLEEP_DATA_WRITE_UUID = UUID.fromString("0a10cb24-0000-0000-00cb-075582842602");
	public final static UUID SYNC_SLEEP_DATA_READ_UUID = UUID.fromString("0a10cb23-0000-0000-00cb-075582842602");//睡眠数据下载
	
	
}
