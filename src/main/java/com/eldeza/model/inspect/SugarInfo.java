/*
 * Holds a blood-glucose result: a result code and message plus a map with level and suggestion;
 * both classes are Serializable.
 */
package com.eldeza.model.inspect;

import java.io.Serializable;

public class SugarInfo implements Serializable {

    /**
     * resultcode : 200
     * resultmsg : 成功得到血糖结果
     * resultMap : {"suggest":"改为低糖饮食","level":"糖尿病患者"}
     */

    public String resultcode;
    public String resultmsg;
    public ResultMap resultMap;

    public static class ResultMap implements Serializable{
        /**
         * suggest : 改为低糖饮食
         * level : 糖尿病患者
         * resultmsg :
         * resultcode:
         */
        public String suggest;
        public String level;
        /**
         * The map carries its own result code and message, separate from the outer pair of the
         * same names.
         */
        public String resultmsg;
        public String resultcode;

    }
}
