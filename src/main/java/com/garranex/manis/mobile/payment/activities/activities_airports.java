/*
 * Lets the user search a local SQLite table of airports and return one to the caller, and
 * refreshes that table from the server on request. objectDeclaration reads the airport type from
 * the Intent and the server URL from manifest meta-data before the toolbar and listeners are set.
 * Each non-empty change to the search text runs a LIKE query over code, name and city name and
 * rebuilds the list from the matching rows. Tapping an entry returns its code, city and the type
 * with result code 1. The download button posts a request, and a reply with status "1" replaces
 * every row of the table; errors and other statuses end in the shared alert dialog.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.Airports;
import com.garranex.manis.mobile.payment.others.Database;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_airports extends activities_master implements
        View.OnClickListener,
        Response.Listener,
        Response.ErrorListener
{
    /**
     * airportType comes from the Intent and is both shown in the title and returned with the
     * chosen airport; airportURL is the download endpoint taken from meta-data.
     */
    private String
            airportType,
            airportURL,
            tag = "activities_airports";
    /**
     * Opened through the Database helper and used both for reads in searchAirports and for the
     * full table rewrite in onResponse.
     */
    private Database database;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private Button
            btnDownload;
    private SearchView
            svSearch;
    private ListView
            listAirports;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activities_airports);

        objectDeclaration();
        objectStyling();
        objectAction();
    }

    private void objectDeclaration()
    {
        database = new Database(this);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        btnDownload = findViewById(R.id.btnDownload);
        svSearch = findViewById(R.id.svSearch);
        listAirports = findViewById(R.id.listAirports);

        // The caller must supply "airportType", because it is upper-cased for the title below.
        airportType = getIntent().getStringExtra("airportType");

        ApplicationInfo applicationInfo = null;
        try
        {
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // The download URL is the manifest meta-data entry "airport".
        airportURL = applicationInfo.metaData.getString("airport");

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The title reads "KOTA " followed by the upper-cased type, so a type of "asal" shows
        // "KOTA ASAL".
        toolbarTitle.setText("KOTA " + airportType.toUpperCase());

        // Keeps the keyboard closed when the screen opens, until the user taps the search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void objectStyling()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }

        btnDownload.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
    }

    private void objectAction()
    {
        btnDownload.setOnClickListener(this);

        svSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView, since the search
                // already runs as the user types.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text)
            {
                // Clearing the text runs no query, so the last results stay on screen.
                if(!text.equals(""))
                {
                    try {
                        searchAirports(text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }

    private void searchAirports(String text) throws JSONException
    {
        Log.d(tag, "text : " +text);
        SQLiteDatabase db = database.getReadableDatabase();
        // Wrapping the text in % matches it anywhere, so "ban" finds any code, name or city
        // containing "ban".
        String pattern = "%" + text + "%";
        // The pattern is passed as bound arguments, so the typed text is never joined into the SQL
        // string.
        Cursor cursor = db.rawQuery("SELECT * FROM airports WHERE code LIKE ? or name LIKE ? or cityName LIKE ?", new String[]{pattern, pattern, pattern});
        String[] columnNames;
        List<JSONObject> airports = new ArrayList<>();

        if(cursor.moveToFirst())
        {
            // Every column of each row is copied into a JSONObject under its column name, with
            // each value read as a string.
            columnNames = cursor.getColumnNames();

            do
            {
                JSONObject airport = new JSONObject();
                for (int i = 0; i < columnNames.length; i++)
                {
                    airport.put(columnNames[i], cursor.getString(i));
                }
                Log.d(tag, "airport : " +airport.toString());

                airports.add(airport);
            }
            while (cursor.moveToNext());

            Airports adapterAirports = new Airports(getApplicationContext(), airports);
            listAirports.setAdapter(adapterAirports);

            // The tapped index points into the airports list built above, which has the same order
            // as the adapter.
            listAirports.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
                {
                    try
                    {
                        String
                                code = airports.get(i).getString("code"),
                                city = airports.get(i).getString("cityName");

                        Intent intent = new Intent();
                        intent.putExtra("code", code);
                        // The city name, not the airport name, is returned under the "name" key.
                        intent.putExtra("name", city);
                        intent.putExtra("airportType", airportType);
                        // Result code 1 together with code, name and airportType is what the
                        // caller receives.
                        setResult(1, intent);
                        finish();
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        else
        {
            // When nothing matches, a toast is shown and the previous list stays as it was.
            Toast.makeText(activities_airports.this, "Pencarian " + text + " tidak ditemukan", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btnDownload :
                try {
                    btnDownload();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            break;
        }
    }

    private void btnDownload() throws JSONException
    {
        JSONObject request = new JSONObject();
        request.put("service", "get");
        // Hidden in onResponse on both status branches and in onErrorResponse.
        loading.showLoading("Memuat bandara");

        // This activity is both listeners, so the reply reaches onResponse or onErrorResponse
        // below.
        requestVolley.sendRequest(airportURL, request, this, this);
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        // The error detail only goes to the log; the user sees a fixed message.
        Log.d(tag, "error : " +error.toString());

        loading.hideLoading();
        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onResponse(Object response)
    {
        Log.d(tag, "response : " +response.toString());
        // Hides the keyboard again once data arrives.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try {
            JSONObject
                    objResponse = new JSONObject(response.toString()),
                    data;

            if(objResponse.getString("status").equals("1"))
            {
                SQLiteDatabase db = database.getWritableDatabase();
                // Every existing row is removed before inserting, so after a successful download
                // the table holds exactly the server's list.
                db.delete("airports", null, null);

                JSONArray airports = objResponse.getJSONArray("data");
                for (int i = 0; i < airports.length(); i++)
                {
                    data = airports.getJSONObject(i);
                    ContentValues contentValues = new ContentValues();
                    // Each entry must have all five fields, or getString throws and the
                    // JSONException path below runs.
                    contentValues.put("code", data.getString("code"));
                    contentValues.put("name", data.getString("name"));
                    contentValues.put("cityName", data.getString("cityName"));
                    contentValues.put("countryName", data.getString("countryName"));
                    contentValues.put("countryCode", data.getString("countryCode"));

                    db.insert("airports", null, contentValues);
                }

                loading.hideLoading();
                Toast toast = Toast.makeText(getApplicationContext(), "Bandara berhasil dimuat", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            else
            {
                loading.hideLoading();
                // On a status other than "1" the server's "info" text is shown and the table is
                // left as it was.
                messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), objResponse.getString("info"), "", "OK", "center", drawables[0], drawables[1]);
                messageAlert.positive.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        messageAlert.alertDialog.dismiss();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse failures are passed on as a VolleyError so they end in the same hidden loading
            // indicator and alert as network errors.
            onErrorResponse(new VolleyError(e));
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar back arrow also calls this method, so both ways of leaving use the home_in
        // and home_out animations.
        finish();
        overridePendingTransition(R.anim.home_in,
                R.anim.home_out);

    }
}
