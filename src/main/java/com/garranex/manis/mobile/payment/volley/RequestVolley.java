package com.garranex.manis.mobile.payment.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Posts plain JSON; the listener gets the parsed JSONObject.
 */
public class RequestVolley {

    private Context context;

    public RequestVolley(Context context) {
        this.context = context;
    }

    public void sendRequest(String url, JSONObject request, Response.Listener listener, Response.ErrorListener errorListener) {
        MySingleton.getInstance(context).addToRequestQueue(new JsonObjectRequest(Request.Method.POST, url, request, listener, errorListener));
    }
}
