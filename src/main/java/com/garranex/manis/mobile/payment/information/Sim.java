package com.garranex.manis.mobile.payment.information;

import android.content.Context;

import com.garranex.manis.mobile.payment.manager.Subscription;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts one entry per active SIM into the request (API 22 and up).
 */
public class Sim {

    public Sim(Context context, JSONObject request) {
        try {
            request.put("sim", new JSONArray(new Subscription(context).Information()));
        } catch (JSONException | SecurityException e) {
            e.printStackTrace();
        }
    }
}
