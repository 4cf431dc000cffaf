/*
 * Holds a Context and returns the system TelephonyManager on each Information call. It runs no
 * queries itself; callers read device data from the returned manager.
 */
package com.garranex.manis.mobile.payment.manager;

import android.content.Context;
import android.telephony.TelephonyManager;

@SuppressWarnings("all")
public class Telephony
{
    private Context context;

    public Telephony(Context context)
    {
        this.context = context;
    }

    public TelephonyManager Information()
    {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager;
    }
}
