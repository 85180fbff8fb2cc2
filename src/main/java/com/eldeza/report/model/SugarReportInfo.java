/*
 * Holds a blood-glucose report reply. An ArchiveBloodGlucose carries a date list, six float series
 * for before and after each meal, and an AnalysResult with the day's extremes, per-meal values and
 * counts per glucose band.
 */
package com.eldeza.report.model;

import java.util.List;

public class SugarReportInfo {
	
	public static class AnalysResult {
		public float glucose_val_max;//全天血糖最大值
		public float glucose_val_min;//全天血糖最小值
		public float breakfast_b;
		public float breakfast_a;
		public float lunch_b;
		public float lunch_a;
		public float dinner_b;
		public float dinner_a;
		public int level1;//[0,4]
		public int level2;//(4,5]
		public int level3;//(5,6]
		public int level4;//(6,8]
		public int level5;//(8,10]
		public int level6;//(10,11]
		public int level7;//>11
		/**
		 * Unlike the blood-pressure result, the counts here are ints, so level1 through level7 and
		 * totaltimes can be summed directly.
		 */
		public int totaltimes;
	}
	
	public static class ArchiveBloodGlucose {
		public List<String> dateList;//监测日期列表 
		public List<Float> breakfastBeforeList;//早餐前 
		public List<Float> breakfastAfterList;//早餐后 
		public List<Float> lunchBeforeList;//中餐前 
		public List<Float> lunchAfterList;//中餐后 
		public List<Float> dinnerBeforeList;//晚餐前 
		public List<Float> dinnerAfterList;//晚餐后 
		public AnalysResult analysResult;
	}
	
	public ArchiveBloodGlucose archiveBloodGlucose;
	public String resultcode;
	public String resultmsg;
	
}
