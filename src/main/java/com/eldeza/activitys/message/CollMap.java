/*
 * Holds a process-wide static list of column ids; duplicates are kept and remove drops only the
 * first equal entry.
 */
package com.eldeza.activitys.message;

import java.util.ArrayList;
import java.util.List;

/**
 * 专栏数据列表
 * 
 */
public class CollMap {

	/** 专栏id号 */
	public static List<String> coll = new ArrayList<String>();

	public static void addColl(String co) {
		coll.add(co);
	}

	public static void removeColl(String co) {
		coll.remove(co);
	}
	
	public static boolean containsColl(String co){
		return coll.contains(co);
	}
	

}
