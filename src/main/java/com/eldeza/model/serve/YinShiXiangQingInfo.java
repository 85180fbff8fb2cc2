/*
 * Result code and message with a single food detail record and a list of nutrition entries.
 */
package com.eldeza.model.serve;

import java.util.HashMap;
import java.util.List;

public class YinShiXiangQingInfo {
	public String resultcode;
	public String resultmsg;
	public foodDetail foodDetail;
	/**
	 * Each nutrition entry is a free-form string-to-string map, so this class fixes none of its
	 * keys.
	 */
	public List<HashMap<String, String>> nutritionList;
	public static class foodDetail{
		public String calorie;
		public String eatMethod;
		public String saveReipe;
		public String lifeTips;
		public String suitable;
		public String unsuitable;
		public String fname;
		public String fuuid;
		public String ftype;
		public String feCode;
		public String fimgUrl;
		public String feffect;
		public String cookMethod;
		public String collTaboo;
		public String profile;
		public String baseInfo;
	}
}
