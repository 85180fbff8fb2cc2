/*
 * Holds drug id, eat, start and end times and user id as strings.
 */
package com.eldeza.model.inspect;

//服药时钟

public class DrugClock {
    public String DrugId;
    public String EatTime;
    public String StartTime;
    public String OverTime;
    public String Uid;

}
