package com.eldeza.model.message;

import java.util.List;

public class MessageNewsCommentInfo {


    /**
     * resultcode : 200
     * resultmsg : 得到评论的列表！
     */

    public String resultcode;
    public String resultmsg;
    public List<Commentlist> commentlist;


    /**
     * One comment. Counts such as commentNum and upvoteNum arrive as strings. replylist can be
     * empty, as in the sample. loveBolean is not among the sample keys and starts true for every
     * new instance.
     */
    public static class Commentlist {
        /**
         * commentTime : 2016-08-26 11:50:45
         * id : 3
         * commentNum : 20
         * newsId : 1
         * content : 啦啦啦
         * user_id : 20
         * upvoteNum : 12
         * replylist : []
         */
        public boolean loveBolean = true;
        public String commentTime;
        public String id;
        public String commentNum;
        public String newsId;
        public String content;
        public String user_id;
        public String upvoteNum;
        public String nickName;
        public String headerIcon;
        public List<Replylist> replylist;


        public static class Replylist {
            /**
             * id：回复ID
             * commentId : 评论ID
             * replyContent:回复内容
             * replyTime:回复时间
             * userId:回复用户
             * nickname:回复用户昵称
             *
             */

            public String commentId;//评论ID
            public String id;//  回复ID      "id": "1",
            public String replyContent;//内容
            public String replyTime;//回复时间    "replyTime": "2015",
            public String userId;//  回复用户ID
            public String nickname;//回复用户昵称
            public String toUserNickName;//点击回复用户昵称
            public String toUserId;//对谁回复   "toUserId": "2",
        }
    }
}
