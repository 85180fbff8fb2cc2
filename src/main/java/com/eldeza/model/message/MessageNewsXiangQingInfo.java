package com.eldeza.model.message;

public class MessageNewsXiangQingInfo {

    /**
     * resultcode : 200
     * resultmsg : 新闻内容输出成功！
     * news : {"news_id":"59","ts":"2016-08-27 17:03:11","source":"新华社","img_url":"wew","title":"震惊，敦刻尔克拯救了20万盟军士兵","desc":"保哦要点击","id":"7","comment_num":"17","channel":"新闻","content":"测试内容","link_url":"http://news","visible":"1"}
     */

    public String resultcode;
    public String resultmsg;
    public News news;


    /**
     * Full article. visible is the string "1" in the sample, not a boolean, and like comment_num
     * it must be parsed. news_id and id differ, as they do in the list entries.
     */
    public static class News {
        /**
         * news_id : 59
         * ts : 2016-08-27 17:03:11
         * source : 新华社
         * img_url : wew
         * title : 震惊，敦刻尔克拯救了20万盟军士兵
         * desc : 保哦要点击
         * id : 7
         * comment_num : 17
         * channel : 新闻
         * content : 测试内容
         * link_url : http://news
         * visible : 1
         */

        public String news_id;
        public String ts;
        public String source;
        public String img_url;
        public String title;
        public String desc;
        public String id;
        public String comment_num;
        public String channel;
        public String content;
        public String link_url;
        public String visible;
    }
}
