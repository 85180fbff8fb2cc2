/*
 * Holds a case list response: a result code and message, plus id, title, tags and image URL for
 * each case.
 */
package com.eldeza.model.casestory;

import java.util.List;

public class CasestoryInfo {

	public String resultcode;
	public String resultmsg;
	public List<Cases> cases;
	
	public static class Cases{
		public String id;
		public String title;
		public String tags;
		public String imgurl;
	}
}
