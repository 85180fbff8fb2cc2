/*
 * Holds a message-list response: a result code, a message and a list of user messages.
 */
package com.eldeza.model.inspect;

import java.io.Serializable;
import java.util.List;

public class MyMessageInfo {

    /**
     * resultcode : 200
     * resultmsg : 获取消息列表成功！
     */

    public String resultcode;
    public String resultmsg;
    public List<UserMessages> userMessages;

    /**
     * Serializable, unlike its outer class, so one message can be passed on its own. msgTime in
     * the sample has unpadded month and day, so parse it with a lenient pattern.
     */
    public static class UserMessages implements Serializable{
        /**
         * id : 3
         * msgType : 0
         * userId : 2
         * msgTime : 2016-7-6 16:00:00
         */

        public String id;
        public String msgType;
        public String userId;
        public String msgTime;
        public String msgContent;

    }
}
