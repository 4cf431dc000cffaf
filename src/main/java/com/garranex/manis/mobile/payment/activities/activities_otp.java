/*
 * Shows the activities_otp layout only. Unlike the other screens, it extends AppCompatActivity
 * directly rather than activities_master.
 */
package com.garranex.manis.mobile.payment.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garranex.manis.mobile.payment.R;

public class activities_otp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_otp);
    }

}
