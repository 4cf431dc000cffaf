/*
 * Shows the server's reply to a successful train payment and offers to print it. On creation it
 * saves any returned balance, updates the home screen's balance labels through their static views,
 * and finishes the four train screens that led here, so leaving this screen skips past all of
 * them. The reply's info text, with '|' as the line separator, is both the displayed content and
 * the text the print button sends to a connected Bluetooth printer.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garranex.manis.mobile.payment.R;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_kereta_result extends activities_master {

    private String title;
    private JSONObject response;

    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout linearStep;
    private TextView tvContent;
    private Button btnCetak, btnFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_kereta_result);
        // The response must be parsed in getInformation before objectsDefaultContent reads its
        // info field.
        getInformation(); objectsDeclaration(); objectsDefault(); objectsStyling(); objectsAction();
    }

    private void getInformation() {
        try {
            Intent intent = getIntent();
            title = intent.getStringExtra("title");
            response = new JSONObject(intent.getStringExtra("response"));

            // saldo is optional. When it is present, it is saved under both the "Balance" and
            // "saldo" preference keys and shown formatted on the home screen and its sidebar; for
            // example "75000" becomes "Rp. 75,000" with comma grouping.
            if (!response.isNull("saldo")) {
                customSharedPreferences.setPreferences("Balance", response.getString("saldo"));
                customSharedPreferences.setPreferences("saldo", response.getString("saldo"));
                activities_home.tvBalance.setText("Rp. "+numberFormat.format(Double.valueOf(response.getString("saldo"))));
                activities_home.tvBalanceSidebar.setText("Rp. "+numberFormat.format(Double.valueOf(response.getString("saldo"))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void objectsDeclaration() {
        // Each of these screens must have set its static activity earlier in the flow. Once they
        // are finished, going back from here does not revisit any booking step.
        activities_kereta.activity.finish();
        activities_kereta_schedule.activity.finish();
        activities_kereta_booking.activity.finish();
        activities_kereta_order.activity.finish();

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        linearStep = (LinearLayout) findViewById(R.id.linearStep);
        tvContent = (TextView) findViewById(R.id.tvContent);
        btnCetak = (Button) findViewById(R.id.btnCetak);
        btnFinish = (Button) findViewById(R.id.btnFinish);
    }

    private void objectsDefault() {
        objectsDefaultToolbar(); objectsDefaultContent();
    }

    private void objectsDefaultToolbar() {
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbarTitle.setText(title);
    }

    private void objectsDefaultContent() {
        try {
            // '|' separates lines in the server's info; for example "Kode|123" is shown as two
            // lines.
            tvContent.setText(response.getString("info").replace("|", "\n"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void objectsStyling() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(0);
            linearStep.setElevation(0);
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Reuses the home screen's current background drawable so this screen matches it.
            background.setBackground(activities_home.frameBackground.getBackground());
            linearStep.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
            btnCetak.setBackground(customDrawable.ButtonDrawable(btnCetak, 30, Color3D, ColorPressed, ColorDefault));
            btnFinish.setBackground(customDrawable.ButtonDrawable(btnFinish, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            linearStep.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));
            btnCetak.setBackgroundDrawable(customDrawable.ButtonDrawable(btnCetak, 30, Color3D, ColorPressed, ColorDefault));
            btnFinish.setBackgroundDrawable(customDrawable.ButtonDrawable(btnFinish, 30, Color3D, ColorPressed, ColorDefault));
        }
    }

    private void objectsAction() {
        btnCetak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // When a Bluetooth serial link is open, it prints the same text shown on
                    // screen. Otherwise a centred toast says no printer is connected.
                    if (activities_printer.bluetoothSerial != null) { activities_printer.bluetoothSerial.write(response.getString("info").replace("|", "\n"));
                    } else {
                        Toast toast = Toast.makeText(context, "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0); toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Finish button reuses the back handling, so both ways out play the same
                // animation.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and plays the home transition instead of the default one.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

}
