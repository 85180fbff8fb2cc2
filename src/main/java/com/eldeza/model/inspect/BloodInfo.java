/*
 * Holds the response for the latest blood-pressure reading and its tip: a result code and message,
 * then a map pairing one reading with a tip string. BloodPress repeats the reading fields of
 * BloodHistory.BloodPresslist but has no suggest field.
 */
package com.eldeza.model.inspect;

public class BloodInfo {

    /**
     * resultcode : 200
     * resultmsg : 获取血压的提示信息成功！
     * bloodPressMap : {"bloodPress":{"hightPress":"0","prid":"0","recordTs":"xx月xx日14:20","lowPress":"0","remark":"您尚未完成血压监测。","userId":"84","level":"尚无记录"},"bloodpresstip":"<div class='hp_l_d_l_a_t hp_l_d_l_a_t_1'>16岁以下未成年人，当发现血压升高时，尤其大于16岁者应尽早检查。<\/div><div class='hp_l_d_l_a_t hp_l_d_l_a_t_1'>居于糖尿病、肥胖症、血脂异常、阻塞性睡眠呼吸暂停低通气综合症高危患者，应经常监测血压。<\/div>"}
     */

    public String resultcode;
    public String resultmsg;
    public BloodPressMap bloodPressMap;


    public static class BloodPressMap {
        /**
         * bloodPress : {"hightPress":"0","prid":"0","recordTs":"xx月xx日14:20","lowPress":"0","remark":"您尚未完成血压监测。","userId":"84","level":"尚无记录"}
         * bloodpresstip : <div class='hp_l_d_l_a_t hp_l_d_l_a_t_1'>16岁以下未成年人，当发现血压升高时，尤其大于16岁者应尽早检查。</div><div class='hp_l_d_l_a_t hp_l_d_l_a_t_1'>居于糖尿病、肥胖症、血脂异常、阻塞性睡眠呼吸暂停低通气综合症高危患者，应经常监测血压。</div>
         */
        public BloodPress bloodPress;
        /**
         * Holds HTML div markup rather than plain text, so it has to be rendered or stripped
         * before display.
         */
        public String bloodpresstip;


    }

    public static class BloodPress {
        /**
         * hightPress : 0
         * prid : 0
         * recordTs : xx月xx日14:20
         * lowPress : 0
         * remark : 您尚未完成血压监测。
         * userId : 84
         * level : 尚无记录
         */
        public String hightPress;
        public String prid;
        /**
         * With no reading yet, the sample holds a placeholder with literal "xx" in place of month
         * and day, so do not parse this as a date without checking.
         */
        public String recordTs;
        public String lowPress;
        public String remark;
        public String userId;
        public String level;
    }
}
