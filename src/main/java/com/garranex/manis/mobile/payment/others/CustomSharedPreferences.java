package com.garranex.manis.mobile.payment.others;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String preferences in one named file. A missing key reads as null; setting null removes it.
 */
public class CustomSharedPreferences {

    private SharedPreferences sharedPreferences;

    public CustomSharedPreferences(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getPreferences(String key) {
        return sharedPreferences.getString(key, null);
    }

    public void setPreferences(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }
}
