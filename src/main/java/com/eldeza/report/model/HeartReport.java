/*
 * Holds a heart-rate report reply: a result code and message plus an ArchiveHRVECG. That archive
 * carries a date list, heart rates kept as strings, a health tip and DetailData with the rate
 * extremes and per-condition figures.
 */
package com.eldeza.report.model;

import java.util.List;

public class HeartReport {
	
	public static class DetailData {
		
		public String good;//良好当天
		public String heartrate_a;//平均心率
		public String heartrate_h;//最大心率
		public String heartrate_l;//心率最小值
		public String total;
		public String arrhythmia;//心律不齐
		public String polycardia;//心动过速
		public String arrest;//心停搏
		public String cardiac_arrhythmia;//心率过缓
		public String atrial_premature_beat;//房性早搏
		public String drain_bo;//室性早搏
	}
	public static class ArchiveHRVECG {
		
		/**
		 * Dates pair with heartRateList for charting; both are plain strings, so callers parse the
		 * rates themselves.
		 */
		public List<String> dateList;
		public List<String> heartRateList;
		public DetailData detailData;
		public String healthTip; 
	}
	
	public ArchiveHRVECG archiveHRVECG;
	public String resultcode;
	public String resultmsg;
	
}
