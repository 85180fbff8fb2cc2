/*
 * Holds one sport session's totals and turns them into the JSON upload body through toString. That
 * body tags the totals with the signed-in user's id and the session's start date.
 */
package com.eldeza.report.model;

import com.eldeza.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class SportDataInfo {
	public String begintime, endtime;//时间段
    public int Kals;//卡路里消耗
    public double range;//走路里程
    public int runKals;//运动卡路里消耗
    public double runrange;//运动走路里程
    public int runtime;//走路时长
    public int step;//总步数
    public int runstep;//跑步步数
    public int sumTimes;//总次数
    public String sporttime;//跑步时间
    @Override
    public String toString() {
    	JSONObject json = new JSONObject();
        try {
            // The user id is read from MyApplication at call time, so it reflects whoever is
            // signed in when the string is built.
            json.put("userId", MyApplication.UserInfo.id);
            json.put("sumTimes", sumTimes);
            json.put("sumSteps", step);
            json.put("sumDistance", range);
            json.put("sumCalorie", Kals);
            json.put("runTimes", runtime);
            json.put("runSteps", runstep);
            json.put("runCalories", runKals);
            json.put("runDistance", runrange);
            // Takes the first ten characters of begintime, the yyyy-MM-dd part of a "yyyy-MM-dd
            // HH:mm" value; a null or shorter begintime throws here.
            json.put("ts", begintime.subSequence(0, 10));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    	return json.toString();
    }
    
}
