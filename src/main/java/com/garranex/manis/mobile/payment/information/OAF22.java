package com.garranex.manis.mobile.payment.information;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.garranex.manis.mobile.payment.manager.Telephony;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts the single SIM's details into the request (below API 22, where Sim can't be read).
 */
public class OAF22 {

    public OAF22(Context context, JSONObject request) {
        TelephonyManager telephonyManager = new Telephony(context).Information();
        try {
            request.put("simOperator", telephonyManager.getSimOperator());
            request.put("simOperatorName", telephonyManager.getSimOperatorName());
            request.put("networkOperatorName", telephonyManager.getNetworkOperatorName());
            request.put("line1Number", telephonyManager.getLine1Number());
            request.put("simSerialNumber", telephonyManager.getSimSerialNumber());
            request.put("subscriberId", telephonyManager.getSubscriberId());
        } catch (JSONException | SecurityException e) {
            e.printStackTrace();
        }
    }
}
