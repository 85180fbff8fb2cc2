/*
 * Holds a response with a result code, a message and a list of image entries, each with an image
 * URL, target id, type fields and a nested Data record. Data puts fields for several kinds of
 * item, such as news, topics and taste tests, into one flat class. Fields that are never filled
 * stay null.
 */
package com.eldeza.model.find;

import com.eldeza.model.mutual.DyListInfo;

import java.util.List;

public class FindImageUrlInfo {
	public String resultcode;
	public String resultmsg;
	public List<FoundImgs> foundImgs;
	
	public static class FoundImgs {
		public String img_url;
		public String target_id;
		public String img_type;
		public String scroll_type;
		public Data data;
	}

	public static class Data {
		public String ts;
		public String news_id;
		public String id;
		public String title;
		public String link_url;
		public String source;
		public String topic_id;
		public String topic_time;
		public String topic_content;
		public String channel;
		public String comment_num;
		public String love_num;
		public String reply_num;
		public UserInfo userinfo;
		/**
		 * Reuses the image entry type nested in DyListInfo.Dynamic instead of declaring its own.
		 */
		public List<DyListInfo.Dynamic.Imglist> imglist;
		public String praise_flag;
		public String fe_code;
		public String fe_name;
		public String label_info;
		public String tastetest_id;
		public String tastetest_desc;
		public String tastetest_img;
		public String tastetest_love;
		public String tastetest_name;
	}
	
	public static class UserInfo {
		public String user_id;
		public String header_icon;
		public String nick_name;
	}
}
