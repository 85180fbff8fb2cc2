/*
 * Holds a result code, message and a level-and-suggestion map; both classes are Serializable.
 */
package com.eldeza.model.inspect;

import java.io.Serializable;

public class BloodResult implements Serializable {
    public String resultcode;
    public String resultmsg;
    public ResultMap resultMap;

    public static class ResultMap implements Serializable{
        public String level;
        public String suggest;

    }
}
