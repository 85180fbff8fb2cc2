/*
 * Holds a reply-list response: a ret status and a list of replies, each with id, content, time and
 * a userinfo naming the speaker and the user replied to.
 */
package com.eldeza.model.mutual;

import java.io.Serializable;
import java.util.List;

public class DyReplyListInfo implements Serializable {

    /**
     * ret : ret:0	成功
     * info : reply_id，reply_content，reply_time【数组】
     * userinfo：user_id，nick_name，header_icon，touser_id，to_nick 【说话客户】
     */

    public String ret;
    public List<DyReply> info;

    public static class DyReply implements Serializable{
        /**
         * reply_id	String	回复ID
         * reply_content	String	回复内容
         * reply_time	String	回复时间
         * userinfo：user_id，nick_name，header_icon，touser_id，to_nick 【说话客户】
         */

        public String reply_id;
        public String reply_content;
        public String reply_time;
        public UserInfo userinfo;

        /**
         * Distinct from LoginUserInfo.UserInfo and DyListInfo.Dynamic.Userinfo, so import the
         * right one.
         */
        public static class UserInfo implements Serializable{
            public String user_id;
            public String nick_name;
            public String header_icon;
            /**
             * Id and nickname of the user being replied to, alongside the speaker's own.
             */
            public String touser_id;
            public String to_nick;
        }
    }
}
