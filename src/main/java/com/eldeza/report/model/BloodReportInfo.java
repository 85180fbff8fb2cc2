/*
 * Holds a blood-pressure archive reply. It carries a result code and message, plus an
 * ArchiveBloodPress with a date list, two float series and an AnalysResult whose summary figures
 * and level counts all arrive as strings.
 */
package com.eldeza.report.model;

import java.util.List;

public class BloodReportInfo {
	
	public static class AnalysResult {
		public String hight_press_a;//全天平均舒张压
		public String hight_press_m;//全天舒张压最大值
		public String hight_press_n;//全天舒张压最小值
		public String low_press_a;//全天平均收缩压
		public String low_press_m;//全天收缩压最大值
		public String	low_press_n;//全天收缩压最小值
		public String level1; //低血压
		public String level2; //全天正常
		public String level3; //理想值
		public String level4; //正常值
		public String level5; //正常高值偏高
		public String level6; //I期高血压
		public String totaltimes;
	}
	
	public static class ArchiveBloodPress {
		public List<String> dateList; 
		public List<Float> hightList;
		public List<Float> lowList;
		public AnalysResult analysResult;
	}
	
	public ArchiveBloodPress archiveBloodPress;
	public String resultcode;
	public String resultmsg;
	
}
