package com.eldeza.report.model;

import java.util.List;

/**
 * Holds a sport report reply: a result code and message plus an ArchiveSport. It carries dates,
 * step, duration and calorie lists as strings, a health tip and an AnalysResult with standard and
 * below-standard counts.
 */
public class SportReportInfo {
	
	public static class AnalysResult {
		public String standard;
		public String subStandard;
		public String totalTimes;//总监测次数
	}
	
	public static class ArchiveSport {
		public List<String> dateList;//监测日期列表 
		public List<String> stepRecordList;//步数记录 
		public List<String> sportTimeList;//运动时长 
		public List<String> kllCostList;//消耗卡路里 
		public AnalysResult analysResult;
		public String healthTip;//健康建议
	}
	
	public ArchiveSport archiveSport;
	public String resultcode;
	public String resultmsg;
	
}
