package com.garranex.manis.mobile.payment.information;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts the app's package, version code and version name into the request.
 */
public class AppVersion {

    public AppVersion(Context context, JSONObject request) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            request.put("packageName", context.getPackageName());
            request.put("versionCode", String.valueOf(packageInfo.versionCode));
            request.put("versionName", packageInfo.versionName);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
