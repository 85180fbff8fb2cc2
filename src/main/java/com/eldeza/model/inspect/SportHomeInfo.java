/*
 * Holds a daily sport-record response: result code, message and one record of run and total steps,
 * distance, calories and times, with a timestamp.
 */
package com.eldeza.model.inspect;

public class SportHomeInfo {

    /**
     * resultcode : 200
     * resultmsg : 获取用户运动记录成功！
     * sportRecord : {"userId":20,"runCalories":"12","ts":"2016-09-08 09:31:06","sumCalorie":"12000","runDistance":"2000","sumDistance":"12000","runSteps":"2000","sumSteps":"200","runTimes":"100","sumTimes":"20000"}
     */

    public String resultcode;
    public String resultmsg;
    public SportRecord sportRecord;


    public static class SportRecord {
        /**
         * userId : 20
         * runCalories : 12
         * ts : 2016-09-08 09:31:06
         * sumCalorie : 12000
         * runDistance : 2000
         * sumDistance : 12000
         * runSteps : 2000
         * sumSteps : 200
         * runTimes : 100
         * sumTimes : 20000
         */

        public int userId;
        /**
         * Every measure is a string such as "2000", while userId is an int, so parse measures
         * before arithmetic.
         */
        public String runCalories;
        public String ts;
        public String sumCalorie;
        public String runDistance;
        public String sumDistance;
        public String runSteps;
        /**
         * In the sample sumSteps is 200 and runSteps is 2000, so do not assume a sum is at least
         * its run value.
         */
        public String sumSteps;
        public String runTimes;
        public String sumTimes;
    }
}
