/*
 * Lists flight schedules for the second step of a flight booking. From the step 1 activity's
 * "input" extra, preferences and device data, it builds a price-check request for the chosen
 * flight. getView renders airline, times, base fare, transits and seats from each schedule object.
 * Tapping a row's detail opens Airport_Detail with the schedule's raw "Data". Tapping the row
 * itself flattens that schedule's flight legs into "#"-joined strings and passes them to cekHarga.
 * cekHarga saves the request under "pesawat_step_2_request" and sends it, with this adapter
 * receiving the outcome. Status "1" opens step 3 with the raw response, and status "0" shows the
 * server's message. The adapter shares static state with activities_home and
 * activities_pesawat_step_1, and it uses the step 2 activity's loading, messageAlert and
 * requestVolley.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.Airport_Detail;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_1;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_2;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_3;
import com.garranex.manis.mobile.payment.information.Accounts;
import com.garranex.manis.mobile.payment.information.AppVersion;
import com.garranex.manis.mobile.payment.information.Device;
import com.garranex.manis.mobile.payment.information.OAF22;
import com.garranex.manis.mobile.payment.information.Sim;
import com.garranex.manis.mobile.payment.volley.MySingleton;

import java.text.NumberFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is its own click, response and error listener. The loading indicator shown in
 * cekHarga is hidden in whichever of onResponse or onErrorResponse runs.
 */
public class adapter_activities_pesawat_step_2 extends BaseAdapter implements View.OnClickListener, Response.Listener, Response.ErrorListener {

    //Object
    private activities_pesawat_step_2 pesawat_step_2;

    //General
    private LayoutInflater layoutInflater = null;

    //NumberFormat
    private NumberFormat numberFormat = NumberFormat.getNumberInstance();

    /**
     * Each schedule needs string keys such as AirlineImageUrl, AirlineName, Number, DepartDate,
     * ArriveDate, DepartTime, ArriveTime, BaseFare, TotalTransit, Seat, IsConnecting, Data2 and
     * Data.
     */
    private List<JSONObject> schedules;

    //Constructor
    public adapter_activities_pesawat_step_2(activities_pesawat_step_2 pesawat_step_2, List<JSONObject> schedules) {
        this.pesawat_step_2 = pesawat_step_2;
        this.schedules = schedules;
        layoutInflater = LayoutInflater.from(pesawat_step_2.getApplicationContext());
    }


    @Override
    public int getCount() {
        return schedules.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // A fresh row is inflated every time, so tags and listeners never carry over from a
        // recycled view.
        convertView = layoutInflater.inflate(R.layout.rows_fragments_pesawat_1, null);

        //Property Field
        LinearLayout linearRow = (LinearLayout) convertView.findViewById(R.id.linearRow);
        NetworkImageView imgAirline = (NetworkImageView) convertView.findViewById(R.id.imgAirline);
        TextView tvAirlineName = (TextView) convertView.findViewById(R.id.tvAirlineName);
        TextView tvAirlineTime = (TextView) convertView.findViewById(R.id.tvAirlineTime);
        TextView tvAirlinePrice = (TextView) convertView.findViewById(R.id.tvAirlinePrice);
        TextView tvAirlineTransit = (TextView) convertView.findViewById(R.id.tvAirlineTransit);
        TextView tvAirlineDetail = (TextView) convertView.findViewById(R.id.tvAirlineDetail);
        TextView tvBooking = (TextView) convertView.findViewById(R.id.tvBooking);

        //Tag
        linearRow.setTag(i);

        //Set Row BG Color
        if (i % 2 == 0) {
            linearRow.setBackgroundColor(Color.WHITE);
        } else {
            linearRow.setBackgroundColor(Color.parseColor("#F0F0F0"));
        }

        //Set Font
        tvAirlineName.setTypeface(pesawat_step_2.typeface);
        tvAirlineTime.setTypeface(pesawat_step_2.typeface);
        tvAirlinePrice.setTypeface(pesawat_step_2.typeface);
        tvAirlineTransit.setTypeface(pesawat_step_2.typeface);
        tvAirlineDetail.setTypeface(pesawat_step_2.typeface);

        //Set Booking Background Color
        tvBooking.setBackgroundColor(Color.parseColor(activities_pesawat_step_2.ColorDefault));

        try {
            //Set Tag Detail
            tvAirlineDetail.setTag(i);

            //Load Image
            imgAirline.setDefaultImageResId(pesawat_step_2.getResources().getIdentifier("plane_up", "mipmap", pesawat_step_2.getPackageName()));
            imgAirline.setImageUrl(schedules.get(i).getString("AirlineImageUrl"), MySingleton.getInstance(pesawat_step_2.getApplicationContext()).getImageLoader());

            //SubFields and Values
            String airlineName = schedules.get(i).getString("AirlineName") + " " + schedules.get(i).getString("Number");
            tvAirlineName.setText(airlineName);
            String airlineTime;
            // The arrival date is appended only when it differs from the departure date. For
            // example, a 22:00 departure arriving at 01:30 the next day shows "22:00 - 01:30 "
            // followed by the ArriveDate value.
            if (schedules.get(i).getString("DepartDate").equals(schedules.get(i).getString("ArriveDate"))) {
                airlineTime = schedules.get(i).getString("DepartTime") + " - " + schedules.get(i).getString("ArriveTime");
            } else {
                airlineTime = schedules.get(i).getString("DepartTime") + " - " + schedules.get(i).getString("ArriveTime") + " " + schedules.get(i).getString("ArriveDate");
            }
            tvAirlineTime.setText(airlineTime);
            // BaseFare arrives as a string, is parsed to a Double, and is formatted with the
            // default locale's grouping. With comma grouping, "1250000" becomes "Rp. 1,250,000/".
            String airlinePrice = "Rp. " + numberFormat.format(Double.valueOf(schedules.get(i).getString("BaseFare"))) + "/";
            tvAirlinePrice.setText(airlinePrice);
            String airlineTransit = schedules.get(i).getString("TotalTransit");
            // A TotalTransit of "0" shows "Langsung" instead of a count. Otherwise, a value of "2"
            // with Seat "5" shows "2 x transit " and, on the next line, "5 Kursi".
            if (airlineTransit.equals("0")) {
                tvAirlineTransit.setText("Langsung" + "\n" + schedules.get(i).getString("Seat") + " Kursi");
            } else {
                tvAirlineTransit.setText(airlineTransit + " x transit " + "\n" + schedules.get(i).getString("Seat") + " Kursi");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // These listeners are attached after the try block, so a row stays clickable even when a
        // missing key cut its text setup short.
        tvAirlineDetail.setOnClickListener(this);
        linearRow.setOnClickListener(this);

        return convertView;
    }

    //onClick
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.linearRow: {
                //Identify Item
                Integer tag = Integer.valueOf(view.getTag().toString());
                try {
                    //Save airline image url and flight number
                    activities_home.customSharedPreferences.setPreferences("pesawat_image_url", schedules.get(tag).getString("AirlineImageUrl"));
                    activities_home.customSharedPreferences.setPreferences("pesawat_nomor", schedules.get(tag).getString("Number"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //Collect flight data, one "#"-separated entry per flight
                String airline = "", flightId = "", flightNumber = "", classObjectId = "", classObjectCode = "", fare = "", tax = "", origin = "", destination = "", departDate = "", departTime = "", arriveDate = "", arriveTime = "";
                try {
                    // The flag is compared as a string, so any value other than "false" takes the
                    // array branch. Data2 is itself a JSON string and is parsed a second time
                    // here.
                    String isConnecting = schedules.get(tag).getString("IsConnecting");
                    if (isConnecting.equals("false")) {
                        // For a non-connecting flight, Data2 is a single object with its class
                        // fields (ClassObjectsID, Code, Fare, Tax, FlightId) held flat in it.
                        JSONObject data2 = new JSONObject(schedules.get(tag).getString("Data2"));
                        airline += data2.getString("Airline") + "#";
                        flightId += data2.getString("FlightId") + "#";
                        flightNumber += data2.getString("Number") + "#";
                        classObjectId += data2.getString("ClassObjectsID") + "#";
                        classObjectCode += data2.getString("Code") + "#";
                        fare += data2.getString("Fare") + "#";
                        tax += data2.getString("Tax") + "#";
                        origin = data2.getString("Origin") + "#";
                        destination = data2.getString("Destination") + "#";
                        departDate += data2.getString("DepartDate") + "#";
                        departTime += data2.getString("DepartTime") + "#";
                        arriveDate += data2.getString("ArriveDate") + "#";
                        arriveTime += data2.getString("ArriveTime") + "#";
                    } else {
                        // For a connecting flight, Data2 is an array of legs, and each leg's class
                        // data comes from the first entry of its ClassObjects. Legs A→B and B→C
                        // give origin "A#B" and destination "B#C".
                        JSONArray data2 = new JSONArray(schedules.get(tag).getString("Data2"));
                        for (int i = 0; i < data2.length(); i++) {
                            JSONObject dataMain = data2.getJSONObject(i);
                            JSONObject dataClass = dataMain.getJSONArray("ClassObjects").getJSONObject(0);
                            airline += dataMain.getString("Airline") + "#";
                            flightId += dataClass.getString("FlightId") + "#";
                            flightNumber += dataMain.getString("Number") + "#";
                            classObjectId += dataClass.getString("Id") + "#";
                            classObjectCode += dataClass.getString("Code") + "#";
                            fare += dataClass.getString("Fare") + "#";
                            tax += dataClass.getString("Tax") + "#";
                            origin += dataMain.getString("Origin") + "#";
                            destination += dataMain.getString("Destination") + "#";
                            departDate += dataMain.getString("DepartDate") + "#";
                            departTime += dataMain.getString("DepartTime") + "#";
                            arriveDate += dataMain.getString("ArriveDate") + "#";
                            arriveTime += dataMain.getString("ArriveTime") + "#";
                        }
                    }
                    // The pattern strips only the single trailing "#", so "X#Y#" is sent as "X#Y".
                    // The strings are then passed to cekHarga in the same order as its parameters.
                    cekHarga(airline.replaceAll("\\#$", ""), flightId.replaceAll("\\#$", ""), flightNumber.replaceAll("\\#$", ""), classObjectId.replaceAll("\\#$", ""), classObjectCode.replaceAll("\\#$", ""), fare.replaceAll("\\#$", ""), tax.replaceAll("\\#$", ""), origin.replaceAll("\\#$", ""), destination.replaceAll("\\#$", ""), departDate.replaceAll("\\#$", ""), departTime.replaceAll("\\#$", ""), arriveDate.replaceAll("\\#$", ""), arriveTime.replaceAll("\\#$", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.tvAirlineDetail: {
                final Integer index = Integer.valueOf(view.getTag().toString());
                Intent intent = new Intent(pesawat_step_2.getApplicationContext(), Airport_Detail.class);
                intent.putExtra("ColorDefault", activities_home.ColorDefault);
                intent.putExtra("Color3D", activities_home.Color3D);
                intent.putExtra("ColorPressed", activities_home.ColorPressed);
                intent.putExtra("TglBerangkat", pesawat_step_2.TglBerangkat);
                try {
                    intent.putExtra("Data", schedules.get(index).getString("Data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pesawat_step_2.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Builds and sends the price-check request for the chosen flight, with each multi-leg value
     * already "#"-joined.
     */
    private void cekHarga(String airline, String flightId, String flightNumber, String classObjectId, String classObjectCode, String fare, String tax, String origin, String destination, String departDate, String departTime, String arriveDate, String arriveTime) {
        // The loading indicator is shown first; onResponse or onErrorResponse hides it.
        pesawat_step_2.loading.showLoading("Tunggu...");

        JSONObject request = new JSONObject();
        try {
            request.put("id", "270002");
            request.put("confirm", "1");
            request.put("username", activities_home.customSharedPreferences.getPreferences("username"));
            request.put("password", activities_home.customSharedPreferences.getPreferences("password"));
            // Both fields read the same "input" extra through a static reference to the step 1
            // activity, so that instance must still be set when this runs.
            request.put("type", activities_pesawat_step_1.pesawat_step_1.getIntent().getStringExtra("input"));
            request.put("jenis", activities_pesawat_step_1.pesawat_step_1.getIntent().getStringExtra("input"));
            request.put("airline", airline);
            request.put("flightid", flightId);
            request.put("flightnumber", flightNumber);
            request.put("classid", classObjectId);
            request.put("classcode", classObjectCode);
            request.put("fare", fare);
            request.put("tax", tax);
            request.put("origin", origin);
            request.put("destination", destination);
            request.put("depart_date", departDate);
            request.put("depart_time", departTime);
            request.put("arrive_date", arriveDate);
            request.put("arrive_time", arriveTime);
            // The passenger counts for adults, children and infants are read from preferences and
            // sent as stored.
            request.put("dewasa", activities_home.customSharedPreferences.getPreferences("pesawat_dewasa"));
            request.put("anak", activities_home.customSharedPreferences.getPreferences("pesawat_anak"));
            request.put("bayi", activities_home.customSharedPreferences.getPreferences("pesawat_bayi"));

            //account
            new Accounts(pesawat_step_2.getApplicationContext(), request);
            //app version
            new AppVersion(pesawat_step_2.getApplicationContext(), request);
            //device
            new Device(pesawat_step_2.getApplicationContext(), request);
            //sim
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                //sdk < 22
                request.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
                request.put("codename", Build.VERSION.CODENAME);
                request.put("incremental", Build.VERSION.INCREMENTAL);
                request.put("release", Build.VERSION.RELEASE);
                new OAF22(pesawat_step_2.getApplicationContext(), request);
            } else {
                //sdk >= 22
                new Sim(pesawat_step_2.getApplicationContext(), request);
            }

            //Save Request
            activities_home.customSharedPreferences.setPreferences("pesawat_step_2_request", request.toString());

            //Send Request
            pesawat_step_2.requestVolley.sendRequest(activities_home.ServerURL, request, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object object) {
        // Loading is hidden before parsing, so it is cleared even when the response cannot be
        // parsed.
        pesawat_step_2.loading.hideLoading();

        //Handle Response
        try {
            //Convert Object to JSONObject
            JSONObject response = new JSONObject(object.toString());
            // Only statuses "0" and "1" are handled. Any other status leaves the screen as it was,
            // apart from hiding the loader.
            switch (response.getString("status")) {
                case "0": {
                    String message = "";
                    // isNull is true when "info" is missing or null, and in that case "msg" is
                    // shown instead.
                    if (response.isNull("info")) {
                        message = response.getString("msg");
                    } else {
                        message = response.getString("info");
                    }
                    pesawat_step_2.messageAlert.showMessage("message_alert", "Pesawat", message, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    pesawat_step_2.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pesawat_step_2.messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                }
                case "1": {
                    Intent intent = new Intent(pesawat_step_2.getApplicationContext(), activities_pesawat_step_3.class);
                    intent.putExtra("ColorDefault", activities_home.ColorDefault);
                    intent.putExtra("ColorPressed", activities_home.ColorPressed);
                    intent.putExtra("Color3D", activities_home.Color3D);
                    intent.putExtra("ColorTextHint", activities_home.ColorTextHint);
                    intent.putExtra("ColorText", activities_home.ColorText);
                    intent.putExtra("BackgroundUrl", activities_home.BackgroundURL);
                    intent.putExtra("BackgroundType", activities_home.BackgroundType);
                    // The full raw response is forwarded for step 3 to parse.
                    intent.putExtra("Data", object.toString());
                    pesawat_step_2.startActivity(intent);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        pesawat_step_2.loading.hideLoading();
        // Any Volley error gets the same generic message, and OK only dismisses the dialog,
        // leaving the user on this list to retry.
        pesawat_step_2.messageAlert.showMessage("message_alert", "Pesawat", "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
        pesawat_step_2.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pesawat_step_2.messageAlert.alertDialog.dismiss();
            }
        });
    }
}
