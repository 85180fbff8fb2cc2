package com.eldeza.model.inspect;

import java.io.Serializable;
import java.util.List;

/**
 * Response listing a user's medicine records. Field names mirror the sample keys, and recordTs can
 * come back as an empty string.
 */
public class DrugList {


    /**
     * resultcode : 200
     * resultmsg : 获取用户药物的记录成功！
     * medicinelist : [{"mrid":"6","userId":"84","medName":"chongqing","startTime":"2016-04-11","stopTime":"2016-08-12","eatTime":"01:15","medDosage":"imgress","medEffect":"cheng","isRemind":"1","recordTs":"","remark":"testcase"}]
     */

    public String resultcode;
    public String resultmsg;
    public List<Medicinelist> medicinelist;

    /**
     * This class is Serializable on its own, so a single record can be passed on without the outer
     * response. isRemind is the string "1" in the sample, not a boolean.
     */
    public static class Medicinelist implements Serializable {
        /**
         * mrid : 6
         * userId : 84
         * medName : chongqing
         * startTime : 2016-04-11
         * stopTime : 2016-08-12
         * eatTime : 01:15
         * medDosage : imgress
         * medEffect : cheng
         * isRemind : 1
         * recordTs :
         * remark : testcase
         */

        public String mrid;
        public String userId;
        public String medName;
        public String startTime;
        public String stopTime;
        public String eatTime;
        public String medDosage;
        public String medEffect;
        public String isRemind;
        public String recordTs;
        public String remark;
        /** The alarms' request-code base the app sent as uniqueFlag. */
        public String uniqueFlag;
    }
}
