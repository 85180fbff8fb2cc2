/*
 * Pairs a list of news items with one topic post, and the post nests its author's id, nickname and
 * icon.
 */
package com.eldeza.model.tabac;

import java.util.List;

public class MainDymMsgInfo {
	public List<Mapnews> mapnews;
	/**
	 * Unlike the news, the topic is a single object rather than a list.
	 */
	public Mapinter mapinter;
	public static class Mapnews{
		public String id;
		public String source;
		public String channel;
		public String title;
		public String news_id;
		public String comment_num;
		public String ts;
		public String link_url;
		public String image_url;
		public String is_visible;
	}
	public static class Mapinter{
		public String topic_content;
		public String topic_id;
		public String topic_time;
		public String reply_num;
		public String love_num;
		public String label_info;
		public Userinfo userinfo;
		public static class Userinfo{
			public String user_id;
			public String nick_name;
			public String header_icon;
		}
	}
}
