package com.eldeza.report.model;

import java.util.List;

/**
 * The nested EcgInfo shares its simple name with com.eldeza.report.model.EcgInfo, so refer to it as
 * HeartEcgInfo.EcgInfo.
 */
public class HeartEcgInfo {

	public static class EcgInfo {
		
		public String ecgid;//心电图ID
		public String ecgFile;//心电图文件ID
		public String userid;//用户ID
		public String checktime;//检测时间
		public String uuid;//HRV ID
		public String arrhythmia;//心率不齐
		public String polycardia;//心动过速
		public String arrest;//心停搏
		public String cardiac_arrhythmia;//心率过缓
		public String atrial_premature_beat;//房性早搏
		public String drain_bo;//室性早搏
	}
	
	public String ret;
	public List<EcgInfo> info;
	
}
