/*
 * Serializes one sleep record for sending. SendString copies the current user id from
 * MyApplication.UserInfo and the six fields into an org.json object, then returns that object's
 * JSON text.
 */
package com.eldeza.model.inspect;

import com.google.gson.JsonObject;
import com.eldeza.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

//家庭睡眠记录

public class SleepInfostr {
    public long deepTime;
    public long lightTime;
    public long totalTime;
    public String sleepBeginTime;
    public String sleepEndTime;
    public String ts;


    public String SendString() {
        JSONObject json = new JSONObject();
        JsonObject jsonO = new JsonObject();
        try {
            json.put("userId", MyApplication.UserInfo.id);
            // Long durations go in as JSON numbers: totalTime 20 becomes "totalTime":20, not a
            // quoted string.
            json.put("totalTime", totalTime);
            json.put("deepTime", deepTime);
            json.put("lightTime", lightTime);
            // A null begin, end or ts is left out of the output rather than written as null,
            // because org.json put with a null value removes the key.
            json.put("sleepBeginTime", sleepBeginTime);
            json.put("sleepEndTime", sleepEndTime);
            json.put("ts", ts);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
