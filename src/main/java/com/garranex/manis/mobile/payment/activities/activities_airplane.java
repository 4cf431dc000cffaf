/*
 * Lists airlines fetched from the server and returns the one the user taps to the calling
 * activity. onCreate finds the list and tints the status bar, then getData posts a fixed service
 * request to a URL read from manifest meta-data under "airplane", with this activity as both
 * Volley listeners. When the reply has status 1, its "data" field is parsed into one array that
 * feeds both the adapter and the click handler. The click handler sends back that item's code and
 * title with result code 2 and finishes.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_airplane;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_airplane extends activities_master implements Response.Listener, Response.ErrorListener {
    ListView lvAirplane;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activities_airplane);

        declaration();
        getData();
    }

    private void declaration() {
        lvAirplane = findViewById(R.id.lvMaskapai);

        // The status bar colour is only set on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {getWindow().setStatusBarColor(Color.parseColor(Color3D)); }
    }

    void getData(){
        try {
            // The request body is always the same single service field.
            JSONObject request = new JSONObject("{'service':'getdata'}");
            // The server URL comes from this app's manifest meta-data entry "airplane".
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            requestVolley.sendRequest(metaData.getString("airplane"), request, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response) {
        Log.d("Response", response.toString());
        try {
            final JSONObject dataResponse = new JSONObject(response.toString());
            // Status is read as an int here, so both 1 and "1" in the reply pass.
            if(dataResponse.getInt("status") == 1){
                // "data" is read as a string and then parsed, so it may arrive either as an array
                // or as the text of one.
                final JSONArray data = new JSONArray(dataResponse.getString("data"));

                Log.d("Data Kirim", data.toString());

                adapter_activities_airplane adapter = new adapter_activities_airplane(getApplicationContext(), data);
                lvAirplane.setAdapter(adapter);

                lvAirplane.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        try {
                            // The tapped position is used as an index into the same array that was
                            // handed to the adapter.
                            JSONObject dataDetail = new JSONObject(data.getString(position));
                            String kodeMaskapai = dataDetail.getString("code");
                            String namaMaskapai = dataDetail.getString("title");

                            Intent intent = new Intent();
                            intent.putExtra("kodeMaskapai", kodeMaskapai);
                            intent.putExtra("namaMaskapai", namaMaskapai);
                            // Result code 2 together with the "kodeMaskapai" and "namaMaskapai"
                            // extras is what the caller reads back.
                            setResult(2, intent);
                            finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else {
                Log.d("Activities Aiplane", "Statusnya ngga satu");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }
}
