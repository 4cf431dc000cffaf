/*
 * Shows the legs of a flight with full airport names and cities, using the airport codes found in
 * the legs. onCreate binds views, reads colors, the departure date and a JSON array of legs
 * ("Data") from the intent, and reads origin and destination labels from the "menu" preferences.
 * getAirports then sends every leg's origin and destination code to an endpoint taken from the
 * app's manifest meta-data. When the response arrives, buildDetail turns it into a code-keyed name
 * map and hands it, with the legs, to the list adapter. Request errors are ignored, which leaves
 * the list empty.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Airport_Detail extends activities_master implements Response.Listener, Response.ErrorListener
{

    private Toolbar toolbar;
    private TextView toolbarTitle, tvAsal, tvTujuan, tvTglBerangkat;
    private LinearLayout linearPlane;
    private ListView listDetail;

    private RequestVolley requestVolley;
    private CustomSharedPreferences customSharedPreferences;

    /**
     * Data is the raw JSON array text of the legs. It is parsed separately in getAirports and in
     * buildDetail rather than kept as objects.
     */
    private String ColorDefault, ColorPressed, Color3D, Data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_airport_detail);

        objectDeclaration();
        objectStyling();
        objectAction();

        getAirports();

    }

    private void getAirports ()
    {
        try
        {
            JSONArray array = new JSONArray(Data);

            String airports = "";

            // Codes are joined with a trailing comma and duplicates kept. For example, legs
            // AAA→BBB and BBB→CCC give "AAA,BBB,BBB,CCC,".
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject leg = array.getJSONObject(i);
                airports += leg.getString("Origin") + "," + leg.getString("Destination") + ",";
            }

            Log.d("Airport_Detail", "airports : " + airports);

            JSONObject request = new JSONObject();
            request.put("service", "get");
            request.put("name", airports);

            // The endpoint URL is the manifest meta-data value under "airport". The GET_META_DATA
            // flag is what makes ApplicationInfo.metaData get filled in.
            ApplicationInfo app = null;
            try {
                app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Bundle bundle = app.metaData;

            requestVolley.sendRequest(bundle.getString("airport"), request, Airport_Detail.this, Airport_Detail.this);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void buildDetail (String airports)
    {
        try
        {
            List<JSONObject> detail = new ArrayList<>();

            JSONArray array = new JSONArray(Data);
            for (int i = 0; i < array.length(); i++) { detail.add(array.getJSONObject(i)); }

            // Each airport adds two entries keyed by its code plus a suffix. For example, code
            // "AAA" yields "AAAName" and "AAACity", so the adapter can look both up from a leg's
            // code. A repeated code overwrites the earlier values.
            HashMap<String, String> names = new HashMap<>();

            // airports is the whole response text. It must hold a top-level "data" array whose
            // items have "code", "name" and "cityName".
            JSONArray array_airports = new JSONObject(airports).getJSONArray("data");
            for (int i = 0; i < array_airports.length(); i++)
            {
                JSONObject airport =  array_airports.getJSONObject(i);
                names.put(airport.getString("code") + "Name", airport.getString("name"));
                names.put(airport.getString("code") + "City", airport.getString("cityName"));
            }

            listDetail.setAdapter(new com.garranex.manis.mobile.payment.adapter.Airport_Detail(getApplicationContext(), detail, names, ColorDefault));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void objectDeclaration()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        linearPlane = (LinearLayout) findViewById(R.id.linearPlane);
        tvAsal = (TextView) findViewById(R.id.tvAsal);
        tvTujuan = (TextView) findViewById(R.id.tvTujuan);
        tvTglBerangkat = (TextView) findViewById(R.id.tvTglBerangkat);
        listDetail = (ListView) findViewById(R.id.listDetail);

        requestVolley = new RequestVolley(getApplicationContext());
        customSharedPreferences = new CustomSharedPreferences(Airport_Detail.this, "menu");

        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // Both content insets are set to the start-with-navigation inset, so the custom header
        // sits evenly between the back arrow and the right edge.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        // The plain title is swapped for the plane header, which shows origin, destination and
        // departure date.
        toolbarTitle.setVisibility(View.GONE);
        linearPlane.setVisibility(View.VISIBLE);

        tvAsal.setText(customSharedPreferences.getPreferences("pesawat_asal_text").toUpperCase());
        tvTujuan.setText(customSharedPreferences.getPreferences("pesawat_tujuan_text").toUpperCase());

        Intent intent = getIntent();
        ColorDefault = intent.getStringExtra("ColorDefault");
        ColorPressed = intent.getStringExtra("ColorPressed");
        Color3D = intent.getStringExtra("Color3D");

        Data = intent.getStringExtra("Data");
        tvTglBerangkat.setText(intent.getStringExtra("TglBerangkat"));

    }

    private void objectStyling()
    {
        // The status bar uses Color3D and the toolbar uses ColorDefault. Both must be strings
        // Color.parseColor accepts.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) { getWindow().setStatusBarColor(Color.parseColor(Color3D)); }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));

    }

    private void objectAction()
    {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Airport_Detail.this.finish(); }
        });
    }

    /**
     * Errors are not reported, so on failure the list stays without an adapter.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(Object response) {

        Log.d("Airport_Detail", "response : " + response.toString());

        // The response object's text is passed on as-is, and buildDetail parses it again as JSON.
        buildDetail(response.toString());

    }

}
