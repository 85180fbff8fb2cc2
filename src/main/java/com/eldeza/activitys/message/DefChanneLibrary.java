/*
 * Holds two static arrays of default channel titles; the longer one begins with the shorter's
 * entries.
 */
package com.eldeza.activitys.message;

public class DefChanneLibrary {

	public static String[] defChannel = new String[] { "推荐", "热门" };
	public static String[] firstDefChannel = new String[] { "推荐", "热门","心脏病","高血压","糖尿病","中医","保健养生","食补食疗"};
}
