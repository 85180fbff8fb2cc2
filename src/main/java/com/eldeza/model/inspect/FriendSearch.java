/*
 * Holds a user-search response: result code and message plus a list of matching users, each with
 * id, names, mobile number and header icon.
 */
package com.eldeza.model.inspect;

import java.util.List;

public class FriendSearch {

    /**
     * resultcode : 200
     * resultmsg : 成功找到该用户！
     */

    public String resultcode;
    public String resultmsg;
    public List<Users> users;


    public static class Users {

        public String userName;
        public String headerIcon;
        public String id;
        public String mobileNum;
        public String nickName;
    }
}
