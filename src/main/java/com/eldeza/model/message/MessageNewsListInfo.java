/*
 * Holds a news-list response: a result code, a message and a list of items. Each item has ids,
 * title, source, channel, image and link URLs, a timestamp and a comment count. Both classes are
 * Serializable, so the list or a single item can be passed whole.
 */
package com.eldeza.model.message;

import java.io.Serializable;
import java.util.List;

public class MessageNewsListInfo implements Serializable {

    /**
     * resultcode : 200
     * resultmsg : 显示所有的新闻名称！
     * newslist : [{"news_id":"222","ts":"2016-08-27 17:03:11","img_url":"wew","source":"新华社","title":"震惊，敦刻尔克拯救了20万盟军士兵1","id":"55","comment_num":"17","channel":"新闻","link_url":"http://news"},{"news_id":"333","ts":"2016-08-27 17:12:38","img_url":"wew","source":"新华社","title":"震惊，敦刻尔克拯救了20万盟军士兵2","id":"63","comment_num":"21","channel":"新闻","link_url":"http://news"},{"news_id":"777","ts":"2016-08-27 17:42:51","img_url":"wew","source":"新华社","title":"震惊，敦刻尔克拯救了20万盟军士兵","id":"4","comment_num":"12","channel":"健康","link_url":"http://news"}]
     */

    public String resultcode;
    public String resultmsg;
    public List<NewsList> newslist;


    public static class NewsList implements Serializable {
        /**
         * news_id : 222
         * ts : 2016-08-27 17:03:11
         * img_url : wew
         * source : 新华社
         * title : 震惊，敦刻尔克拯救了20万盟军士兵1
         * id : 55
         * comment_num : 17
         * channel : 新闻
         * link_url : http://news
         */

        public String news_id;
        public String ts;
        public String img_url;
        public String source;
        public String title;
        /**
         * Differs from news_id in the sample (55 against 222), so the two are separate keys and
         * must not be swapped.
         */
        public String id;
        /**
         * Comment count as a string such as "17"; parse it before arithmetic.
         */
        public String comment_num;
        public String channel;
        public String link_url;



    }
}
