/*
 * Holds a heart-rate history reply: a ret string and a list of entries, each with uuidd, heart
 * rate, time and flag as text.
 */
package com.eldeza.report.model;

import java.util.List;

public class HeartHistory {

	public static class HeartHistoryInfo {
		public String uuidd;
		public String heartrate;
		public String time;
		public String flag;
		
	}
	public String ret;
	public List<HeartHistoryInfo> info;
	
}
