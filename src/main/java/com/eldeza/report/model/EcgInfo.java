/*
 * Holds an ECG reply: a ret string and a list of name/info text pairs.
 */
package com.eldeza.report.model;

import java.util.List;

public class EcgInfo {
	
	public static class EcgValue {
		public String name;
		public String info;
	}
	
	public String ret;
	public List<EcgValue> info;
	
}
