/*
 * Keeps the current Firebase instance-ID token in the app's "menu" preferences. On each refresh
 * reported by the platform, it fetches the new token and stores it under "token", replacing the
 * old value that other code reads from the same file.
 */
package com.garranex.manis.mobile.payment.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;

public class firebaseID extends FirebaseInstanceIdService
{
    private final String TAG = "FirebaseID";

    @Override
    public void onTokenRefresh()
    {
        super.onTokenRefresh();

        String refreshUID = FirebaseInstanceId.getInstance().getToken();
        new CustomSharedPreferences(getApplicationContext(),"menu").setPreferences("token",refreshUID);
        Log.d(TAG,"Token refreshed");
    }
}
