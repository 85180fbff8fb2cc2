/*
 * Holds an HRV reply: a ret string and a list of name, info and score text entries.
 */
package com.eldeza.report.model;

import java.util.List;

public class HrvInfo {

	public static class HrvValue {
		public String name;//名称
		public String info;//信息
		public String score;//分值
	}
	
	public String ret;
	public List<HrvValue> info;
	
}
