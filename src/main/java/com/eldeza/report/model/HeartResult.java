package com.eldeza.report.model;

import java.util.List;

/**
 * Each entry is one check. Every measure, including heartrate and heart_age, is a String and needs
 * parsing before arithmetic.
 */
public class HeartResult{
	

	public static class HeartResultInfo {
		public String userid;//用户ID
		public String checktime;//检测时间
		public String hrvid;//最新检测ID
		public String heartrate;//心率
		public String composite_press;//综合压力
		public String physical_press;//身体压力
		public String psychological_press;//精神压力
		public String compressive_ability;//抗压能力
		public String viceN_feeling_balance;//副交感神经平衡
		public String uuid;//uuid
		public String heart_age;// 心脏年龄
	}
	
	public String ret;
	public List<HeartResultInfo> info;
	
}
