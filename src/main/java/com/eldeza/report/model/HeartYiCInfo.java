/*
 * Holds a heart-rate reply whose list sits one level deeper, inside a Yic wrapper, as uuidd,
 * heart-rate and time entries.
 */
package com.eldeza.report.model;

import java.util.List;

public class HeartYiCInfo {

	public static class YicValue {
		public String uuidd;//uuidd
		public String heartrate;//心率
		public String time;
	}
	
	public static class Yic{
		public List<YicValue> info;
	}
	
	public String ret;
	public Yic info;
	
}
