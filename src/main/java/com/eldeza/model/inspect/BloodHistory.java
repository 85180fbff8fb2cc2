/*
 * Holds a blood-pressure history response: a result code and message, then a list of dated
 * readings, each with a level, a suggestion and the high and low values. All fields are public
 * Strings or lists, so a JSON mapper can fill them by field name.
 */
package com.eldeza.model.inspect;

import java.util.List;

public class BloodHistory {


    /**
     * resultcode : 200
     * resultmsg : 获取健康历史记录成功！
     * bloodPresslist : [{"remark":"用户的血压值为60高/40低","userId":"84","prid":"0","recordTs":"2016-02-26 14:31:42","level":"介于正常和高血压之间","suggest":"该医生较懒暂无建议！","hightPress":"60","lowPress":"40"},{"remark":"用户的血压值为60高/40低","userId":"84","prid":"1","recordTs":"2016-02-25 14:30:19","level":"介于正常和高血压之间","suggest":"该医生较懒暂无建议！","hightPress":"60","lowPress":"40"},{"remark":"用户的血压值为60高/40低","userId":"84","prid":"2","recordTs":"2015-02-26 20:24:42","level":"介于正常和高血压之间","suggest":"该医生较懒暂无建议！","hightPress":"60","lowPress":"40"}]
     */

    public String resultcode;
    public String resultmsg;
    /**
     * Not initialised here, so it stays null until something assigns it; check for null before
     * iterating.
     */
    public List<BloodPresslist> bloodPresslist;


    public static class BloodPresslist {
        /**
         * remark : 用户的血压值为60高/40低
         * userId : 84
         * prid : 0
         * recordTs : 2016-02-26 14:31:42
         * level : 介于正常和高血压之间
         * suggest : 该医生较懒暂无建议！
         * hightPress : 60
         * lowPress : 40
         */

        public String remark;
        public String userId;
        public String prid;
        public String recordTs;
        public String level;
        public String suggest;
        /**
         * Readings are strings such as "60", so parse them to numbers before comparing or
         * averaging.
         */
        public String hightPress;
        public String lowPress;

    }
}
