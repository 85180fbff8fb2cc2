/*
 * Holds a daily sleep-record response: result code, message and one record with begin and end
 * times, deep, light and total durations and a timestamp.
 */
package com.eldeza.model.inspect;

public class SleepHomeInfo {

    /**
     * resultcode : 200
     * resultmsg : 获得用户当天睡眠记录！
     * sleepRecord : {"userId":20,"sleepBeginTime":"","deepTime":30,"sleepEndTime":"","ts":"2016-09-08 11:17:08","lightTime":88,"totalTime":20}
     */

    public String resultcode;
    public String resultmsg;
    public SleepRecord sleepRecord;


    public static class SleepRecord {
        /**
         * userId : 20
         * sleepBeginTime :
         * deepTime : 30
         * sleepEndTime :
         * ts : 2016-09-08 11:17:08
         * lightTime : 88
         * totalTime : 20
         */

        public int userId;
        /**
         * Empty in the sample, so callers must handle a blank string.
         */
        public String sleepBeginTime;
        /**
         * Unlike most models here, durations are numbers. The sample gives deep 30, light 88 and
         * total 20, so read totalTime as sent rather than recomputing it as a sum.
         */
        public long deepTime;
        public String sleepEndTime;
        public String ts;
        public long lightTime;
        public long totalTime;
    }
}
