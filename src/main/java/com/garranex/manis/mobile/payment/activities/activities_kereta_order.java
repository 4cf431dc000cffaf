/*
 * Shows a train booking summary before payment and lets the user pay for it or cancel it. onCreate
 * runs a fixed sequence: getInformation parses the intent's JSON extras into fields,
 * objectsDeclaration finishes the earlier train screens and binds the views, and the
 * objectsDefault methods fill the train, orderer, passenger and price sections from those fields.
 * Styling and click handlers are applied last. The pay and cancel buttons each post a request
 * through RequestHelper, built from the parsed response's request_id and numcode, and react to the
 * returned status. A successful payment passes the server reply to activities_kereta_result.
 */
package com.garranex.manis.mobile.payment.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_kereta_order extends activities_master {

    /**
     * Set in objectsDeclaration so that activities_kereta_result can finish this screen after a
     * successful payment; it holds the most recently created instance.
     */
    public static AppCompatActivity activity;
    private String title;
    /**
     * Parsed from the intent extras of the same names: data holds the train array, booking holds
     * the orderer details and the passengers list, and response holds the seat, numcode,
     * request_id and book_balance of the pending booking.
     */
    private JSONObject data, booking, response;

    private Typeface typeface;
    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout linearStep, linearContent,
            linearOrder, linearPassenger;
    private TextView tvTitleTrain, tvDepart, tvOrigin, tvDestination, tvPassengers,
            tvTrainPrice, tvTrainSeat, tvTrainName, tvTrainWangon, tvDepartTime, tvArriveTime,
            tvTrainPSeat, tvNumcode;
    private TextView tvTitlePassengers;
    private TextView tvTitlePrice, tvPrice;
    private Button btnCancel, btnPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_kereta_order);
        // The order matters: the extras must be parsed before objectsDefault reads them, and the
        // views and typeface must be bound in objectsDeclaration before anything fills or styles
        // them.
        getInformation(); objectsDeclaration(); objectsDefault(); objectsStyling(); objectsAction();
    }

    private void getInformation() {
        try {
            Intent intent = getIntent();
            title = intent.getStringExtra("title");
            // Each extra must be a JSON object string; a parse failure is only logged, leaving
            // this field and the ones after it null.
            data = new JSONObject(intent.getStringExtra("data"));
            booking = new JSONObject(intent.getStringExtra("booking"));
            response = new JSONObject(intent.getStringExtra("response"));
            Log.d("Kikuk", "booking " + booking.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void objectsDeclaration() {
        activity = this;
        // Closes the search and schedule screens through their static references, so both screens
        // must have been created earlier in the flow; going back from here does not return to
        // them.
        activities_kereta.activity.finish();
        activities_kereta_schedule.activity.finish();
        customDrawable = new CustomDrawable();

        // Loaded from assets once and shared by the text views styled in this screen.
        typeface = Typeface.createFromAsset(getAssets(), "calibri.otf");

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        linearStep = (LinearLayout) findViewById(R.id.linearStep);
        linearContent = (LinearLayout) findViewById(R.id.linearContent);

        tvTitleTrain = (TextView) findViewById(R.id.tvTitleTrain);
        tvTitlePassengers = (TextView) findViewById(R.id.tvTitlePassengers);

        tvDepart = (TextView) findViewById(R.id.tvDepart);
        tvOrigin = (TextView) findViewById(R.id.tvOrigin);
        tvDestination = (TextView) findViewById(R.id.tvDestination);
        tvPassengers = (TextView) findViewById(R.id.tvPassengers);

        tvTrainPrice = (TextView) findViewById(R.id.tvTrainPrice);
        tvTrainSeat = (TextView) findViewById(R.id.tvTrainSeat);
        tvTrainName = (TextView) findViewById(R.id.tvTrainName);
        tvTrainWangon = (TextView) findViewById(R.id.tvTrainWangon);
        tvDepartTime = (TextView) findViewById(R.id.tvDepartTime);
        tvArriveTime = (TextView) findViewById(R.id.tvArriveTime);
        tvTrainPSeat = (TextView) findViewById(R.id.tvTrainPSeat);
        tvNumcode = (TextView) findViewById(R.id.tvNumcode);

        linearOrder = (LinearLayout) findViewById(R.id.linearOrder);
        linearPassenger = (LinearLayout) findViewById(R.id.linearPassenger);

        tvTitlePrice = (TextView) findViewById(R.id.tvTitlePrice);
        tvPrice = (TextView) findViewById(R.id.tvPrice);

        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnPay = (Button) findViewById(R.id.btnPay);
    }

    private void objectsDefault() {
        // Each section except the toolbar catches its own JSONException, so a missing key only
        // skips the rest of that one section.
        objectsDefaultToolbar(); objectsDefaultTrain(); objectsDefaultOrder(); objectsDefaultPassengers(); objectsDefaultPrice();
    }

    private void objectsDefaultToolbar() {
        // The built-in title is hidden with a transparent colour, so only toolbarTitle shows the
        // title passed in the intent.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbarTitle.setText(title);
    }

    private void objectsDefaultTrain() {
        try {
            // Only the first entry of the train array is shown.
            JSONObject train = data.getJSONArray("train").getJSONObject(0);

            tvDepart.setText(train.getString("depart"));
            tvOrigin.setText(train.getString("origin"));
            tvDestination.setText(train.getString("destination"));
            tvPassengers.setText(train.getString("passengers"));

            // price_adult is a numeric string formatted with digit grouping; for example "250000"
            // gives "Rp. 250,000" in a locale that groups with commas.
            String trainPrice = "Rp. " + numberFormat.format(Double.valueOf(train.getString("price_adult")));
            String trainSeat = train.getString("seat")+" Kursi tesedia";
            String trainName = train.getString("trainname")+" ("+train.getString("trainno")+")";
            String trainWangon = "Gerbong "+train.getString("wangon");
            // Times arrive as four-digit HHmm strings; for example "0930" becomes "09:30".
            String depart = train.getString("departtime").substring(0,2) + ":" + train.getString("departtime").substring(2,4);
            String arrive = train.getString("arrivaltime").substring(0,2) + ":" + train.getString("arrivaltime").substring(2,4);

            String pSeat = "Kursi ";
            // The seat field is a ';'-separated list of entries, each split on ':'. Every entry
            // contributes its first part followed by its last two parts, run together. For example
            // "EKS:1:10:A" gives mPSeat [EKS, 1, 10, A] and appends "EKS10A;", so the label reads
            // "Kursi EKS10A;".
            String[] mSeat = response.getString("seat").split(";");
            for (Integer i=0; i<mSeat.length; i++) {
                String[] mPSeat = mSeat[i].split(":");
                pSeat += mPSeat[0] + mPSeat[mPSeat.length-2] + mPSeat[mPSeat.length-1]+";";
            }

            tvTrainPrice.setText(trainPrice);
            tvTrainSeat.setText(trainSeat);
            tvTrainName.setText(trainName);
            tvTrainWangon.setText(trainWangon);
            tvDepartTime.setText("Berangkat "+depart);
            tvArriveTime.setText(" - Tiba "+ arrive);
            tvTrainPSeat.setText(pSeat);
            tvNumcode.setText(response.getString("numcode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void objectsDefaultOrder() {
        // The orderer reuses the passenger row layout, with the name as the title, the phone as
        // the subtitle and the email on the third line.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activities_kereta_order_passenger, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvSubtitle = (TextView) view.findViewById(R.id.tvSubtitle);
        TextView tvBorn = (TextView) view.findViewById(R.id.tvBorn);

        try {
            tvTitle.setText(booking.getString("order_name"));
            tvSubtitle.setText(booking.getString("order_phone"));
            tvBorn.setText(booking.getString("order_email"));

            tvTitle.setTextColor(Color.parseColor("#303030"));
            tvSubtitle.setTextColor(Color.parseColor("#505050"));

            tvTitle.setTypeface(typeface);
            tvSubtitle.setTypeface(typeface);
            tvBorn.setTypeface(typeface);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        linearOrder.addView(view);
    }

    private void objectsDefaultPassengers() {
        try {
            // Inflates and adds one row per passenger, in array order.
            for (int i=0; i<booking.getJSONArray("passengers").length(); i++) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activities_kereta_order_passenger, null);
                TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                TextView tvSubtitle = (TextView) view.findViewById(R.id.tvSubtitle);
                TextView tvBorn = (TextView) view.findViewById(R.id.tvBorn);

                JSONObject data = booking.getJSONArray("passengers").getJSONObject(i);
                // A malformed passenger entry is only logged, and its row is still added with
                // empty texts.
                try {
                    String title = data.getString("name");
                    // When identity_number is null, the birth date moves up into the subtitle and
                    // the third line stays blank. Otherwise the identity number is the subtitle
                    // and the birth date goes on the third line.
                    String subtitle = data.isNull("identity_number") ? data.getString("born") : data.getString("identity_number");
                    String born = data.isNull("identity_number") ? "" : data.getString("born");

                    tvTitle.setText(title);
                    tvSubtitle.setText(subtitle);
                    tvBorn.setText(born);

                    tvTitle.setTextColor(Color.parseColor("#303030"));
                    tvSubtitle.setTextColor(Color.parseColor("#505050"));

                    tvTitle.setTypeface(typeface);
                    tvSubtitle.setTypeface(typeface);
                    tvBorn.setTypeface(typeface);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                linearPassenger.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void objectsDefaultPrice() {
        try {
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            // book_balance is formatted with a default-locale number instance; for example
            // "150000" shows as "Rp. 150,000" where commas group digits.
            String price = "Rp. " + numberFormat.format(Double.valueOf(response.getString("book_balance")));

            tvPrice.setText(price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void objectsStyling() {
        // The status bar colour and elevation calls are only made from Lollipop on, the level
        // where those APIs exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(0);
            linearStep.setElevation(0);
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        // setBackground exists from Jelly Bean; older versions use setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearStep.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
            btnCancel.setBackgroundColor(Color.parseColor(ColorDefault));
            btnPay.setBackgroundColor(Color.parseColor(ColorDefault));
        } else {
            linearStep.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));
            btnCancel.setBackgroundColor(Color.parseColor(ColorDefault));
            btnPay.setBackgroundColor(Color.parseColor(ColorDefault));
        }

        tvTitleTrain.setTypeface(typeface);
        tvDepart.setTypeface(typeface);
        tvOrigin.setTypeface(typeface);
        tvDestination.setTypeface(typeface);
        tvPassengers.setTypeface(typeface);

        tvTitlePassengers.setTypeface(typeface);

        tvTrainPrice.setTypeface(typeface);
        tvTrainSeat.setTypeface(typeface);
        tvTrainName.setTypeface(typeface);
        tvTrainWangon.setTypeface(typeface);
        tvDepartTime.setTypeface(typeface);
        tvArriveTime.setTypeface(typeface);

        tvTitlePrice.setTypeface(typeface);
    }

    private void objectsAction() {
        // The toolbar's navigation icon behaves exactly like the system back action.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnCancel();
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnpay();
            }
        });
    }

    /**
     * Opens the seat-map dialog.
     */
    private void btnSeat() {
        showTrainSeat();
    }

    private void showTrainSeat() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activities_kereta_seat, null, false);
        LinearLayout linearSeat = (LinearLayout) view.findViewById(R.id.linearSeat);

        setTrainSeat(linearSeat);

        alertBuilder.setView(view);
        AlertDialog alertDialog = alertBuilder.create();
        // A transparent window background means only the inflated layout's own background shapes
        // the dialog.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    private void setTrainSeat(LinearLayout linearSeat) {
        // Builds a fixed grid of 10 rows with 5 seat columns each, independent of the booking
        // data.
        for (Integer i=0; i<10; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            final LinearLayout linearRow = new LinearLayout(getApplicationContext());
            linearRow.setLayoutParams(layoutParams);
            linearRow.setOrientation(LinearLayout.HORIZONTAL);

            for (Integer k=0; k<5; k++) {
                LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Equal weights split each row's spare width evenly across its five columns.
                columnParams.weight = 25;

                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activities_kereta_seat_column, null, false);
                view.setLayoutParams(columnParams);
                linearRow.addView(view);
            }

            linearSeat.addView(linearRow);
        }
    }

    private void btnCancel() {
        // Builds the cancel request from a fixed id, confirm "3", and the request_id and numcode
        // taken from the booking response.
        JSONObject request = new JSONObject();
        try {
            request.put("id", "270099");
            request.put("confirm", "3");
            request.put("request_id", response.getString("request_id"));
            request.put("numcode", response.getString("numcode"));

            loading.showLoading("Mohon tunggu..");
            // The loading indicator is hidden first in both the success and the error callback,
            // before any parsing.
            RequestHelper.init(getApplicationContext(), activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    loading.hideLoading();
                    Log.d("Kikuk", response.toString());
                    try {
                        JSONObject objResponse = new JSONObject(response.toString());

                        // Any info message is shown whatever the status. Only status "1" closes
                        // this screen, and since the earlier train screens were already finished,
                        // the user returns to whatever is beneath them.
                        if (!objResponse.isNull("info")) {
                            Toast.makeText(getApplicationContext(), objResponse.getString("info"), Toast.LENGTH_SHORT).show();
                        }
                        if (objResponse.getString("status").equals("1")) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.hideLoading();
                    // Network errors are only logged, and the screen stays open with the order
                    // unchanged.
                    Log.d("Kikuk", error.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void btnpay() {
        // Builds the payment request: the whole booking object under "peoples", the same fixed id,
        // confirm "2", and this booking's request_id and numcode.
        JSONObject request = new JSONObject();
        try {
            request.put("peoples", booking);
            request.put("id", "270099");
            request.put("confirm", "2");
            request.put("request_id", response.getString("request_id"));
            request.put("numcode", response.getString("numcode"));

            loading.showLoading("Mohon tunggu...");
            RequestHelper.init(getApplicationContext(), activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    loading.hideLoading();
                    try {
                        // Status "1" opens the result screen, which then finishes this one through
                        // the static activity reference. Any other status shows the server's info
                        // and keeps the order on screen.
                        JSONObject objResponse = new JSONObject(response.toString());
                        if (objResponse.getString("status").equals("1")) {
                            Intent intent = new Intent(activities_kereta_order.this, activities_kereta_result.class);
                            intent.putExtra("title", "SUKSES");
                            intent.putExtra("response", response.toString());
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), objResponse.getString("info"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // After the indicator is hidden, errors are only logged and nothing is shown
                    // to the user.
                    loading.hideLoading();
                    Log.d("Kikuk", error.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
