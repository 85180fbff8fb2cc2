/*
 * Holds a sleep report reply: a result code and message plus an ArchiveSleep. It carries a date
 * list, three duration lists kept as strings, a health tip and an AnalysResult counting standard
 * and below-standard nights.
 */
package com.eldeza.report.model;

import java.util.List;

public class SleepReportInfo {
	
	public static class AnalysResult {
		public String standard;//标准睡眠时间
		public String subStandard;//低于标准睡眠时间
		public String totalTimes;//总监测次数
	}
	
	public static class ArchiveSleep {
		public List<String> dateList;//监测日期列表 
		public List<String> sleepKeepTimeList;//睡眠监测时长 
		public List<String> sleepLightTimeList;//浅睡时长
		public List<String> sleepDeepTimeList;//深睡时长
		public AnalysResult analysResult;
		public String healthTip;//健康建议
	}
	
	public ArchiveSleep archiveSleep;
	public String resultcode;
	public String resultmsg;
	
}
