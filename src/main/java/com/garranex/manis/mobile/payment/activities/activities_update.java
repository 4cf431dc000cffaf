/*
 * Shows an update screen whose two buttons are styled with colour strings passed in the launching
 * intent. Only the login button gets a click action, which opens the login screen and closes this
 * one.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.others.CustomDrawable;

public class activities_update extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_update);

        //get information
        Intent intent = getIntent();
        //Drawables
        CustomDrawable customDrawable   = new CustomDrawable();

        // getStringExtra gives null for any colour extra the intent lacks, and that null is passed
        // on to ButtonDrawable.
        final String Color3D            = intent.getStringExtra("Color3D");
        final String ColorPressed       = intent.getStringExtra("ColorPressed");
        final String ColorDefault       = intent.getStringExtra("ColorDefault");

        Button       btnUpdate          = findViewById(R.id.btnUpdate);
        Button       btnLogin           = findViewById(R.id.btnLogin);

        // setBackground needs API 16; older devices use the deprecated setBackgroundDrawable with
        // the same drawables.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            btnUpdate.setBackground(customDrawable.ButtonDrawable(btnUpdate, 80, Color3D, ColorPressed, ColorDefault));
            btnLogin.setBackground(customDrawable.ButtonDrawable(btnLogin, 80, Color3D, ColorPressed, ColorDefault));
        }else{

            //noinspection deprecation
            btnUpdate.setBackgroundDrawable(customDrawable.ButtonDrawable(btnUpdate, 80, Color3D, ColorPressed, ColorDefault));
            //noinspection deprecation
            btnLogin.setBackgroundDrawable(customDrawable.ButtonDrawable(btnLogin, 80, Color3D, ColorPressed, ColorDefault));
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activities_update.this, activities_login.class);
                startActivity(intent);
                // finish() takes this screen off the back stack, so Back from the login screen
                // does not return here.
                finish();
            }
        });
    }
}
