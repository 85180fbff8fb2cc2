/*
 * Builds the JSON text for a sleep status update. SendString puts the current user id from
 * MyApplication.UserInfo and the three fields into an org.json object and returns its text.
 */
package com.eldeza.model.inspect;

import com.google.gson.JsonObject;
import com.eldeza.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepInfoDetail {
    public int sleepsStatus;
    public String sleepsBegin;
    public String sleepsEnd;

    public String SendString() {
        JSONObject json = new JSONObject();
        JsonObject jsonO = new JsonObject();
        try {
            // A JSONException from any put is printed and caught, so the returned text may lack
            // the keys after the failing one.
            json.put("userId", MyApplication.UserInfo.id);

            json.put("sleepsStatus", sleepsStatus);
            json.put("sleepsBegin", sleepsBegin);
            json.put("sleepsEnd", sleepsEnd);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
