/*
 * Holds a topic-list response: a ret status string and a list of topics. Each topic has content,
 * time, reply and like counts, a label, a praise flag, the poster's info and a list of images.
 * Every class here is Serializable.
 */
package com.eldeza.model.mutual;

import java.io.Serializable;
import java.util.List;

public class DyListInfo implements Serializable {
    /**
     * ret : ret:0	返回成功
     * info : topic_id，topic_conent，topic_time，reply_num，love_num，label_info 【数组】
     */

    public String ret;
    /**
     * ret is a string, so compare it with equals rather than ==.
     */
    public List<Dynamic> info;

    public static class Dynamic implements Serializable {
        /**
         * topic_id，topic_conent，topic_time，reply_num，love_num，label_info  【数组】
         * header_icon，nick_name，user_id  【UserInfo】
         * imgurl，uploadtime 【image】
         */

        public String topic_id;
        public String topic_content;
        public String topic_time;
        public String reply_num;
        public String love_num;
        public String label_info;
        public String praise_flag;//点赞标志

        public Userinfo userinfo;
        /**
         * Not initialised here, so check for null before iterating.
         */
        public List<Imglist> imglist;


        public static class Userinfo implements Serializable {
            public String header_icon;
            public String nick_name;
            public String user_id;
        }

        public static class Imglist implements Serializable {
            public String imgurl;
            public String uploadtime;
        }
    }
}
