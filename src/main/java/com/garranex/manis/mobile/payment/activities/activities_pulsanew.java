/*
 * An activity that only inflates the activities_pulsanew layout when created and adds no behaviour
 * in code beyond that.
 */
package com.garranex.manis.mobile.payment.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garranex.manis.mobile.payment.R;

public class activities_pulsanew extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pulsanew);
    }
}
