/*
 * Shows the price breakdown for a chosen flight and passes the screen's colour theme on to
 * activities_pesawat_step_4. The colour strings and a "Data" JSON string arrive as intent extras,
 * and route, flight number, image URL and passenger counts are read from a CustomSharedPreferences
 * opened on "menu". Order matters: objectDeclaration creates the preferences, number format and
 * views and only then calls getInformation, which fills them. objectStyling needs the colours that
 * getInformation read. objectAction's buildDetail needs listDetail filled.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.volley.MySingleton;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_pesawat_step_3 extends activities_master implements View.OnClickListener {

    public static activities_pesawat_step_3 pesawat_step_3;
    /**
     * Declared here, so these reads use the "menu" store created in objectDeclaration, not any
     * inherited field of the same name.
     */
    private CustomSharedPreferences customSharedPreferences;
    private CustomDrawable customDrawable;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout linearStep, linearDetail;
    private TextView tvOriginCode, tvOriginName;
    private TextView tvDestinationCode, tvDestinationName;
    private TextView tvOriginTime;
    private NetworkImageView ivPlane;
    private TextView tvFlightNumber;
    private TextView tvPassenger;
    private TextView tvTotal, tvDetail;
    private Button btnLanjut;

    /**
     * These private fields hide any inherited ones of the same names, so styling here uses only
     * the intent values.
     */
    private String Data, ColorDefault, ColorPressed, Color3D, ColorTextHint, ColorText, BackgroundUrl, BackgroundType;
    private NumberFormat numberFormat;
    /**
     * One entry per element of the Details array, filled in getInformation and turned into rows by
     * buildDetail.
     */
    private List<JSONObject> listDetail = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pesawat_step_3);
        objectDeclaration();
        objectStyling();
        objectAction();

    }

    private void getInformation() {
        Intent intent = getIntent();
        ColorDefault = intent.getStringExtra("ColorDefault");
        ColorPressed = intent.getStringExtra("ColorPressed");
        Color3D = intent.getStringExtra("Color3D");
        ColorTextHint = intent.getStringExtra("ColorTextHint");
        ColorText = intent.getStringExtra("ColorText");
        BackgroundUrl = intent.getStringExtra("BackgroundUrl");
        BackgroundType = intent.getStringExtra("BackgroundType");

        // Details is read before any label is set, so a missing Details or Total key leaves every
        // label below at its layout default.
        try {
            JSONObject objDetail = new JSONObject(intent.getStringExtra("Data"));
            JSONArray arrayDetail = objDetail.getJSONArray("Details");
            for (int i = 0; i < arrayDetail.length(); i++) {
                listDetail.add(arrayDetail.getJSONObject(i));
            }
            tvOriginCode.setText(customSharedPreferences.getPreferences("pesawat_asal_kode"));
            tvOriginName.setText(customSharedPreferences.getPreferences("pesawat_asal_text"));
            tvDestinationCode.setText(customSharedPreferences.getPreferences("pesawat_tujuan_kode"));
            tvDestinationName.setText(customSharedPreferences.getPreferences("pesawat_tujuan_text"));
            tvOriginTime.setText(customSharedPreferences.getPreferences("pesawat_tanggal"));
            ivPlane.setDefaultImageResId(R.mipmap.plane_up);
            // The default image shows while the URL loads through the shared ImageLoader.
            ivPlane.setImageUrl(customSharedPreferences.getPreferences("pesawat_image_url"), MySingleton.getInstance(getApplicationContext()).getImageLoader());
            tvFlightNumber.setText(customSharedPreferences.getPreferences("pesawat_nomor"));


            // Each count must be an integer string; a non-number throws NumberFormatException,
            // which this catch does not handle.
            Integer Dewasa = Integer.valueOf(customSharedPreferences.getPreferences("pesawat_dewasa"));
            Integer Anak = Integer.valueOf(customSharedPreferences.getPreferences("pesawat_anak"));
            Integer Bayi = Integer.valueOf(customSharedPreferences.getPreferences("pesawat_bayi"));
            // For example 2 + 1 + 0 gives "3 Penumpang".
            Integer passenger = Dewasa + Anak + Bayi;

            tvPassenger.setText(passenger + " Penumpang");
            // Total is parsed as a double and grouped in the device locale, so "1500000" shows as
            // "1,500,000" under an English locale.
            tvTotal.setText("Total Bayar : Rp. " + numberFormat.format(Double.valueOf(objDetail.getString("Total"))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void objectDeclaration() {
        pesawat_step_3 = this;
        customSharedPreferences = new CustomSharedPreferences(getApplicationContext(), "menu");
        customDrawable = new CustomDrawable();
        // Locale-dependent grouping shared by the total and every detail row.
        numberFormat = NumberFormat.getNumberInstance();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        linearStep = (LinearLayout) findViewById(R.id.linearStep);
        tvOriginCode = (TextView) findViewById(R.id.tvOriginCode);
        tvOriginName = (TextView) findViewById(R.id.tvOriginName);
        tvDestinationCode = (TextView) findViewById(R.id.tvDestinationCode);
        tvDestinationName = (TextView) findViewById(R.id.tvDestinationName);
        tvOriginTime = (TextView) findViewById(R.id.tvOriginTime);
        ivPlane = (NetworkImageView) findViewById(R.id.ivPlane);
        tvFlightNumber = (TextView) findViewById(R.id.tvFlightNumber);
        tvPassenger = (TextView) findViewById(R.id.tvPassenger);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvDetail = (TextView) findViewById(R.id.tvDetail);
        linearDetail = (LinearLayout) findViewById(R.id.linearDetail);
        btnLanjut = (Button) findViewById(R.id.btnLanjut);

        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbarTitle.setText("Rincian");
        // Called last because it writes into the views and uses customSharedPreferences and
        // numberFormat assigned above.
        getInformation();
    }

    private void objectStyling() {
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearStep.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
        } else {
            linearStep.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));
        }
        tvOriginCode.setBackgroundColor(Color.parseColor(ColorDefault));
        tvDestinationCode.setBackgroundColor(Color.parseColor(ColorDefault));
        tvTotal.setBackgroundColor(Color.parseColor(ColorDefault));
        tvDetail.setBackgroundColor(Color.parseColor(ColorDefault));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Same rounded button drawable on both paths; only the setter differs by API level.
            btnLanjut.setBackground(customDrawable.ButtonDrawable(btnLanjut, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            btnLanjut.setBackgroundDrawable(customDrawable.ButtonDrawable(btnLanjut, 30, Color3D, ColorPressed, ColorDefault));
        }
    }

    private void objectAction() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnLanjut.setOnClickListener(this);

        buildDetail();
    }

    @Override
    public void onClick(View v) {
        // btnLanjut is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.btnLanjut:
                btnLanjut();
                break;
        }
    }

    /**
     * Only the theme extras are forwarded; the values shown on this screen are not put into the
     * intent.
     */
    private void btnLanjut() {
        Intent Lanjut = new Intent(this, activities_pesawat_step_4.class);
        Lanjut.putExtra("ColorDefault", ColorDefault);
        Lanjut.putExtra("ColorPressed", ColorPressed);
        Lanjut.putExtra("Color3D", Color3D);
        Lanjut.putExtra("ColorTextHint", ColorTextHint);
        Lanjut.putExtra("ColorText", ColorText);
        Lanjut.putExtra("BackgroundUrl", BackgroundUrl);
        Lanjut.putExtra("BackgroundType", BackgroundType);
        startActivity(Lanjut);
    }

    private void buildDetail() {
        try {
            for (int i = 0; i < listDetail.size(); i++) {
                // Inflated with no parent, then added to linearDetail, so rows appear in the same
                // order as Details.
                View view = getLayoutInflater().inflate(R.layout.rows_pesawat_step_3, null);
                TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
                TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);

                // Amount is formatted like the total, for example "250000" as "Rp. 250,000" under
                // an English locale.
                tvPrice.setText("Rp. " + numberFormat.format(Double.valueOf(listDetail.get(i).getString("Amount"))));
                tvDescription.setText(listDetail.get(i).getString("Text"));
                linearDetail.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // finish comes first, then the custom exit animation replaces the default transition.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
