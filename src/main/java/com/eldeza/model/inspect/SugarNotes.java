/*
 * Holds a blood-glucose history response: a result code and message, then a map holding a tip
 * string and a list of readings. Each reading carries a value, date, level, range and remark, all
 * as strings.
 */
package com.eldeza.model.inspect;

import java.util.List;

public class SugarNotes {


    /**
     * bloodGlucoseMap : {"bloodglucosetip":"<div class='hp_l_d_l_a_t hp_l_d_l_a_t_1'>16岁以下未成年人，当发现血糖升高时，尤其大于16岁者应尽早检查。<\/div><div class='hp_l_d_l_a_t hp_l_d_l_a_t_1'>居于糖尿病、肥胖症、血脂异常、阻塞性睡眠呼吸暂停低通气综合症高危患者，应经常监测血糖。<\/div>","bloodglucoselist":[{"level":"6-10:未达到理想控制","grid":"1","glucoseVal":"6","recordTs":"2016-04-11","dayInter":"6-10","userId":"94","remark":"用户得到的血糖值为6"},{"level":"6-10:未达到理想控制","grid":"2","glucoseVal":"8","recordTs":"2016-03-11","dayInter":"6-10","userId":"94","remark":"用户得到的血糖值为8"},{"level":"6-10:未达到理想控制","grid":"3","glucoseVal":"7","recordTs":"2016-03-10","dayInter":"6-10","userId":"94","remark":"用户得到的血糖值为7"}]}
     * resultcode : 200
     * resultmsg : 获取血糖记录列表成功
     */

    public BloodGlucoseMap bloodGlucoseMap;
    public String resultcode;
    public String resultmsg;


    /**
     * The tip holds HTML div markup, as in the sample, and must be rendered or stripped before
     * showing as text.
     */
    public static class BloodGlucoseMap {
        /**
         * bloodglucosetip : <div class='hp_l_d_l_a_t hp_l_d_l_a_t_1'>16岁以下未成年人，当发现血糖升高时，尤其大于16岁者应尽早检查。</div><div class='hp_l_d_l_a_t hp_l_d_l_a_t_1'>居于糖尿病、肥胖症、血脂异常、阻塞性睡眠呼吸暂停低通气综合症高危患者，应经常监测血糖。</div>
         * bloodglucoselist : [{"level":"6-10:未达到理想控制","grid":"1","glucoseVal":"6","recordTs":"2016-04-11","dayInter":"6-10","userId":"94","remark":"用户得到的血糖值为6"},{"level":"6-10:未达到理想控制","grid":"2","glucoseVal":"8","recordTs":"2016-03-11","dayInter":"6-10","userId":"94","remark":"用户得到的血糖值为8"},{"level":"6-10:未达到理想控制","grid":"3","glucoseVal":"7","recordTs":"2016-03-10","dayInter":"6-10","userId":"94","remark":"用户得到的血糖值为7"}]
         */

        public String bloodglucosetip;
        /**
         * Elements are listinfo, declared beside this class rather than inside it; not initialised
         * here, so null until assigned.
         */
        public List<listinfo> bloodglucoselist;

    }

    public static class listinfo {
        /**
         * level : 6-10:未达到理想控制
         * grid : 1
         * glucoseVal : 6
         * recordTs : 2016-04-11
         * dayInter : 6-10
         * userId : 94
         * remark : 用户得到的血糖值为6
         */
        public String level;
        public String grid;
        /**
         * The reading as a string such as "6"; parse it before comparing against a range.
         */
        public String glucoseVal;
        /**
         * Holds only a date, with no time part, in the sample.
         */
        public String recordTs;
        /**
         * In the sample this range repeats the prefix of level: "6-10" before the colon in
         * "6-10:...".
         */
        public String dayInter;
        public String userId;
        public String remark;

    }
}
