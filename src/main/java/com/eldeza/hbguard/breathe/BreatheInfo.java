/*
 * Serializable record of one breathing-training session, filled from JSON by Gson and passed
 * between screens in a Bundle.
 */
package com.eldeza.hbguard.breathe;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BreatheInfo implements Serializable {
	public String breathid;
	public int traintype;
	public int score;
	public int greatcount;
	public int normalcount;
	public int lesscount;
	public int rate;
	public String traintime;
	
	/**
	 * Serializes only the training type, score, the three counts and rate. breathid and traintime
	 * are left out, and a JSONException is only printed.
	 */
	public String getToJSon(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("traintype", traintype);
			jsonObject.put("score", score);
			jsonObject.put("greatcount", greatcount);
			jsonObject.put("normalcount", normalcount);
			jsonObject.put("lesscount", lesscount);
			jsonObject.put("rate", rate);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
