package com.garranex.manis.mobile.payment.volley;

import android.content.Context;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garranex.manis.mobile.payment.information.Accounts;
import com.garranex.manis.mobile.payment.information.AppVersion;
import com.garranex.manis.mobile.payment.information.Device;
import com.garranex.manis.mobile.payment.information.OAF22;
import com.garranex.manis.mobile.payment.information.Sim;
import com.garranex.manis.mobile.payment.others.Cipher;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server path: adds who asks (the stored credentials and token where the caller put none,
 * and the device fields), sends it encoded with Cipher and hands the listener the decoded reply.
 */
public class RequestHelper {

    private Context context;
    private String url;

    private RequestHelper(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public static RequestHelper init(Context context, String url) {
        return new RequestHelper(context, url);
    }

    public void sendRequest(JSONObject request, final Response.Listener listener, final Response.ErrorListener errorListener) {
        final Cipher cipher = new Cipher();
        CustomSharedPreferences customSharedPreferences = new CustomSharedPreferences(context, "menu");
        try {
            for (String key : new String[]{"username", "password", "token"}) {
                if (!request.has(key)) {
                    request.put(key, customSharedPreferences.getPreferences(key));
                }
            }
            new Accounts(context, request);
            new AppVersion(context, request);
            new Device(context, request);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                new Sim(context, request);
            } else {
                request.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
                request.put("codename", Build.VERSION.CODENAME);
                request.put("incremental", Build.VERSION.INCREMENTAL);
                request.put("release", Build.VERSION.RELEASE);
                new OAF22(context, request);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, cipher.encrypt(request.toString()), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    listener.onResponse(response.has("M47z") ? new JSONObject(cipher.decrypt(response.toString())) : response);
                } catch (JSONException e) {
                    errorListener.onErrorResponse(new ParseError(e));
                }
            }
        }, errorListener);
        // A payment must not be sent twice: no retries, and time for the server to answer.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }
}
