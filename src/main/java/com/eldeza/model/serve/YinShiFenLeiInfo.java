/*
 * Result code and message plus a list of entries, each a code and name pair.
 */
package com.eldeza.model.serve;

import java.util.List;

public class YinShiFenLeiInfo {
	public String resultcode;
	public String resultmsg;
	public List<effectList> effectlist;
	public static class effectList{
		public String feCode;
		public String feName;
	}
}
