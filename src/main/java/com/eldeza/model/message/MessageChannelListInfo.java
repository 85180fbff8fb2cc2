/*
 * Holds a channel-list response: a result code, a message and a list of entries, each carrying one
 * channel name string.
 */
package com.eldeza.model.message;

import java.util.List;

public class MessageChannelListInfo {

    /**
     * resultcode : 200
     * resultmsg : 显示所有的频道分类！
     * channellist : [{"channel":"健康"},{"channel":"健身"},{"channel":"美容"},{"channel":"饮食"},{"channel":"孕产育儿"},{"channel":"情感"},{"channel":"娱乐"},{"channel":"旅游"},{"channel":"养生"},{"channel":"减肥"}]
     */

    public String resultcode;
    public String resultmsg;
    /**
     * Not initialised here, so null until something assigns it.
     */
    public List<ChannelList> channellist;


    public static class ChannelList {
        /**
         * channel : 健康
         */
        public String channel;
    }
}
