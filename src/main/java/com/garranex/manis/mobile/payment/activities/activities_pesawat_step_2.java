/*
 * Lists the flight options for one search, taking the search response as a JSON string and the
 * departure date from the launching intent, and the origin and destination labels from the
 * inherited customSharedPreferences. onCreate runs four steps in a fixed order: getInformation
 * fills TglBerangkat and Data, objectDeclaration builds helpers and views and shows the route
 * header, objectStyling applies the inherited colour strings, and objectAction wires the back
 * arrow and calls buildSchedules. buildSchedules walks the response's flights and turns each
 * available one into a flat JSONObject row through buildClassObjects or buildConnectingFlights.
 * The rows go to adapter_activities_pesawat_step_2 on lvSchedules.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_pesawat_step_2;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.BitmapCache;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_pesawat_step_2 extends activities_master {

    /**
     * Set to the running instance in objectDeclaration, so it refers to whichever instance ran
     * onCreate last.
     */
    public static activities_pesawat_step_2 pesawat_step_2;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout linearPlane,linearStep;
    private TextView tvAsal,tvTujuan,tvTglBerangkat;
    private ListView lvSchedules;
    /**
     * Row objects handed to the adapter; rebuilt from scratch on each buildSchedules call.
     */
    private List<JSONObject> listSchedules;

    public RequestVolley requestVolley;
    public BitmapCache bitmapCache;
    public Typeface typeface;
    public message_alert messageAlert;
    public Loading loading;
    /**
     * Both come from intent extras and stay null if the extra is absent; Data must hold the search
     * response JSON for any rows to appear.
     */
    public String TglBerangkat,Data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pesawat_step_2);
        // Must run first: objectDeclaration shows TglBerangkat and buildSchedules parses Data.
        getInformation();
        objectDeclaration();
        objectStyling();
        objectAction();
        
    }

    private void getInformation(){
        Intent intent = getIntent();
        TglBerangkat = intent.getStringExtra("TglBerangkat");
        Data = intent.getStringExtra("Data");
    }

    private void objectDeclaration(){

        pesawat_step_2 = this;
        requestVolley = new RequestVolley(getApplicationContext());
        bitmapCache = new BitmapCache();
        typeface = Typeface.createFromAsset(getAssets(),"calibri.otf");
        messageAlert = new message_alert(this);
        loading = new Loading(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        linearPlane = (LinearLayout) findViewById(R.id.linearPlane);
        tvAsal = (TextView) findViewById(R.id.tvAsal);
        tvTujuan = (TextView) findViewById(R.id.tvTujuan);
        tvTglBerangkat = (TextView) findViewById(R.id.tvTglBerangkat);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        linearStep = (LinearLayout) findViewById(R.id.linearStep);
        lvSchedules = (ListView) findViewById(R.id.listSchedules);

        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the navigation inset for both start and end so the header content sits clear of the
        // back arrow on each side.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());

        toolbarTitle.setVisibility(View.GONE);
        linearPlane.setVisibility(View.VISIBLE);
        // toUpperCase is called directly on the stored value, so the preference must exist for
        // this line to succeed.
        tvAsal.setText(customSharedPreferences.getPreferences("pesawat_asal_text").toUpperCase());
        tvTujuan.setText(customSharedPreferences.getPreferences("pesawat_tujuan_text").toUpperCase());
        tvTglBerangkat.setText(TglBerangkat);
    }

    private void objectStyling(){
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        // Status bar colour and toolbar elevation exist only from Lollipop on, so older devices
        // keep their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(0);
        }
        // setBackground is Jelly Bean and later; older releases take the same ColorDrawable
        // through setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearStep.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
        }else{
            linearStep.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));
        }
    }

    private void objectAction(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        buildSchedules();
    }

    private void buildSchedules(){
        listSchedules = new ArrayList<>();

        // One try covers the whole walk: a JSONException anywhere stops the loop, and the rows
        // built so far are still given to the adapter below.
        try {
            JSONObject jsonObject = new JSONObject(Data);
            JSONArray Airports = jsonObject.getJSONArray("data");
            // Only the first entry of "data" is read; an empty array throws, leaving the list
            // empty.
            JSONObject Airport = Airports.getJSONObject(0);
            JSONArray Flights = Airport.getJSONArray("Flights");

            for (int x=0; x < Flights.length(); x++){

                JSONObject Flight = Flights.getJSONObject(x);

                // getString returns the text form of a JSON boolean, so both "true" and true
                // match; a missing key throws and ends the loop.
                if (Flight.getString("IsAvailable").equals("true")) {
                    // Direct flights take their fare from their own ClassObjects, connecting ones
                    // from their ConnectingFlights legs.
                    if (Flight.getString("IsConnecting").equals("false")) {
                        JSONArray ClassObjects = Flight.getJSONArray("ClassObjects");
                        buildClassObjects(Flight, ClassObjects);
                    } else {
                        JSONArray ConnectingFlights = Flight.getJSONArray("ConnectingFlights");
                        buildConnectingFlights(Flight, ConnectingFlights);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Set even after a parse error, so the list shows an empty or partial result rather than
        // keeping an old adapter.
        lvSchedules.setAdapter(new adapter_activities_pesawat_step_2(activities_pesawat_step_2.this,listSchedules));
    }

    /**
     * Builds one row for a direct flight. Only the first class object is used, so a flight lists a
     * single fare. Any missing key throws inside this method's own catch, which skips this row
     * while buildSchedules carries on with the next flight.
     */
    private void buildClassObjects(JSONObject flights, JSONArray classobjects){

        JSONObject mySchedules = new JSONObject();
        JSONArray myData = new JSONArray();
        try {

            mySchedules.put("Airline", flights.getString("Airline"));
            mySchedules.put("AirlineName", flights.getString("AirlineName"));
            mySchedules.put("AirlineImageUrl", flights.getString("AirlineImageUrl"));
            mySchedules.put("Number", flights.getString("Number"));
            mySchedules.put("Origin", flights.getString("Origin"));
            mySchedules.put("Destination", flights.getString("Destination"));
            // The flight-level Fare is kept as BaseFare, leaving Fare for the class object's value
            // written below.
            mySchedules.put("BaseFare", flights.getString("Fare"));
            mySchedules.put("DepartDate", flights.getString("DepartDate"));
            mySchedules.put("DepartTime", flights.getString("DepartTime"));
            mySchedules.put("ArriveDate", flights.getString("ArriveDate"));
            mySchedules.put("ArriveTime", flights.getString("ArriveTime"));
            mySchedules.put("TotalTransit",flights.getString("TotalTransit"));
            mySchedules.put("IsConnecting","false");

            JSONObject classobject = classobjects.getJSONObject(0);

            mySchedules.put("FlightId",classobject.getString("FlightId"));
            mySchedules.put("ClassObjectsID",classobject.getString("Id"));
            mySchedules.put("Code",classobject.getString("Code"));
            mySchedules.put("Category",classobject.getString("Category"));
            mySchedules.put("Seat",classobject.getString("Seat"));
            mySchedules.put("Fare",classobject.getString("Fare"));
            mySchedules.put("Tax",classobject.getString("Tax"));

            // myData is serialised on the next line, before "Data" is added, so it holds a
            // one-element array of the flight fields only.
            myData.put(mySchedules);
            mySchedules.put("Data",myData.toString());
            // Data2 is the whole row as text, including the Data string; for example Data2 reads
            // {"Airline":...,"Tax":...,"Data":"[{...}]"}.
            mySchedules.put("Data2",mySchedules.toString());
            listSchedules.add(mySchedules);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one row for a connecting flight. myData is the ConnectingFlights array that the
     * caller already fetched. Airline, number and origin come from the first leg, while
     * destination, times, BaseFare and TotalTransit come from the outer flight, so the row spans
     * the whole trip. A missing key skips only this row.
     */
    private void buildConnectingFlights(JSONObject flights,JSONArray myData){

        try {
            JSONObject mySchedules = new JSONObject();
            // Fetches the same array again as myData and takes its first leg.
            JSONObject Flights = flights.getJSONArray("ConnectingFlights").getJSONObject(0);
            JSONObject FlightsClassObjects = Flights.getJSONArray("ClassObjects").getJSONObject(0);

            mySchedules.put("Airline", Flights.getString("Airline"));
            mySchedules.put("AirlineName", Flights.getString("AirlineName"));
            mySchedules.put("AirlineImageUrl", Flights.getString("AirlineImageUrl"));
            mySchedules.put("Number", Flights.getString("Number"));
            mySchedules.put("Origin", Flights.getString("Origin"));
            mySchedules.put("Destination", flights.getString("Destination"));
            mySchedules.put("BaseFare", flights.getString("Fare"));
            mySchedules.put("DepartDate", flights.getString("DepartDate"));
            mySchedules.put("DepartTime", flights.getString("DepartTime"));
            mySchedules.put("ArriveDate", flights.getString("ArriveDate"));
            mySchedules.put("ArriveTime", flights.getString("ArriveTime"));
            mySchedules.put("TotalTransit", flights.getString("TotalTransit") );
            mySchedules.put("IsConnecting","true");

            mySchedules.put("FlightId", FlightsClassObjects.getString("FlightId"));
            mySchedules.put("ClassObjectsID", FlightsClassObjects.getString("Id"));
            mySchedules.put("Code", FlightsClassObjects.getString("Code"));
            mySchedules.put("Category", FlightsClassObjects.getString("Category"));
            mySchedules.put("Seat", FlightsClassObjects.getString("Seat"));
            mySchedules.put("Fare", FlightsClassObjects.getString("Fare"));
            mySchedules.put("Tax", FlightsClassObjects.getString("Tax"));
            mySchedules.put("Data",myData.toString());
            // Unlike direct rows, Data and Data2 both hold the full leg array text, not the row
            // itself.
            mySchedules.put("Data2",myData.toString());

            listSchedules.add(mySchedules);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // The transition is overridden after finish so the closing screen uses the home_in and
        // home_out animations.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
