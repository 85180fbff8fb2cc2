/*
 * Result code and message plus a food list, each entry holding calorie, category, image URL, name
 * and id as strings.
 */
package com.eldeza.model.serve;

import java.util.List;

public class ShiPinChaXunInfo {
	public String resultcode;
	public String resultmsg;
	public List<foodList> foodList;
	public static class foodList{
		public String calorie;
		public String category;
		public String fimgurl;
		public String fname;
		public String fuuid;
	}
}
