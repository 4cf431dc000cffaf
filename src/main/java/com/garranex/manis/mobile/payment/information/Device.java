package com.garranex.manis.mobile.payment.information;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.garranex.manis.mobile.payment.manager.Telephony;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts the phone's IMEI and state into the request. Without READ_PHONE_STATE the IMEI stays out.
 */
public class Device {

    public Device(Context context, JSONObject request) {
        TelephonyManager telephonyManager = new Telephony(context).Information();
        try {
            request.put("callState", telephonyManager.getCallState());
            request.put("dataActivity", telephonyManager.getDataActivity());
            request.put("dataState", telephonyManager.getDataState());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                request.put("imei", telephonyManager.getImei());
            } else {
                request.put("imei", telephonyManager.getDeviceId());
            }
            request.put("deviceSoftwareVersion", telephonyManager.getDeviceSoftwareVersion());
        } catch (JSONException | SecurityException e) {
            e.printStackTrace();
        }
    }
}
