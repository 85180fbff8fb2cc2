/*
 * Wraps a list of scroller entries: content, author id, nickname, icon, publish time and id.
 */
package com.eldeza.model.tabac;

import java.util.List;

public class RollingViewInfo {
	public List<Scrollers> scrollers;
	public static class Scrollers{
		public String content;
		public String nick_name;
		public String user_id;
		public String pub_time;
		public String header_icon;
		public String id;
	}
}
