/*
 * Holds a login or registration response: a result code, a message and one user's profile. Every
 * profile value is a string, including height, weight and the bind-device flag, so numbers and
 * flags need parsing first.
 */
package com.eldeza.model.inspect;

public class LoginUserInfo {

    /**
     * resultcode : 200
     * resultmsg : 注册成功!
     */

    public String resultcode;
    public String resultmsg;
    public UserInfo userInfo;


    public static class UserInfo {

        public String userName;
        public String registerTime;
        public String mobileNum;
        public String gender;
        public String id;
        public String headerIcon;
        public String height;
        public String weight;
        public String isBindDevice;
        public String loginType;
        public String birth;
        public String password;
        public String nickName;
        public String email;
    }
}
