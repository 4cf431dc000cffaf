/*
 * Shows the final flight booking summary and issues the ticket when the user confirms payment. The
 * booking JSON arrives in the intent's "Data" extra along with theme colors and background
 * settings, and onCreate runs declaration, styling and action setup in that order. Confirming
 * payment posts the pnrid and bookingcode parsed from that data to the server. The response
 * listener either shows the server's message, or updates the home screen's balance, offers to
 * print over the printer screen's Bluetooth connection and finishes the earlier booking steps.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.BitmapCache;
import com.garranex.manis.mobile.payment.volley.MySingleton;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.text.NumberFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener and as the Volley success and error listener for the payment
 * request, so those callbacks share the views and booking fields below.
 */
public class activities_pesawat_step_5 extends activities_master implements View.OnClickListener, Response.Listener, Response.ErrorListener {
    private LinearLayout background, linearStep, linearPesawat;
    private Toolbar toolbar;
    private TextView toolbarTitle, tvKodeBooking, tvStatus, tvTanggal, tvContactName, tvContactEmail, tvContactPhone, tvPenumpang, tvTotal;
    private Button btnBayar;
    private CustomSharedPreferences customSharedPreferences;
    private RequestVolley requestVolley;
    public CustomDrawable customDrawable;
    private BitmapCache bitmapCache;
    private Loading loading;
    private message_alert messageAlert;
    public Typeface typeface;
    /**
     * Theme values and Data are filled from the intent extras. pnrid and bookingcode are set only
     * when buildInformation parses that far, and btnBayar sends whatever they hold at that time.
     */
    public String ColorDefault, ColorPressed, Color3D, ColorTextHint, ColorText, BackgroundUrl, BackgroundType, Data, pnrid, bookingcode;
    public Drawable[] drawable = new Drawable[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pesawat_step_5);

        // Order matters: objectDeclaration loads the intent colors that objectStyling parses and
        // binds the views that objectAction fills with booking data.
        objectDeclaration();
        objectStyling();
        objectAction();
    }

    private void objectDeclaration() {
        // The "menu" preference group supplies the fallback travel date, the stored credentials
        // and the markup fee used by this screen.
        customSharedPreferences = new CustomSharedPreferences(getApplicationContext(), "menu");
        requestVolley = new RequestVolley(getApplicationContext());
        customDrawable = new CustomDrawable();
        requestVolley = new RequestVolley(getApplicationContext());
        bitmapCache = new BitmapCache();
        loading = new Loading(this);
        messageAlert = new message_alert(this);
        typeface = Typeface.createFromAsset(getAssets(), "calibri.otf");

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        linearStep = (LinearLayout) findViewById(R.id.linearStep);
        tvKodeBooking = (TextView) findViewById(R.id.tvKodeBooking);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvTanggal = (TextView) findViewById(R.id.tvTanggal);
        tvContactName = (TextView) findViewById(R.id.tvContactName);
        tvContactEmail = (TextView) findViewById(R.id.tvContactEmail);
        tvContactPhone = (TextView) findViewById(R.id.tvContactPhone);
        tvPenumpang = (TextView) findViewById(R.id.tvPenumpang);
        linearPesawat = (LinearLayout) findViewById(R.id.linearPesawat);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        btnBayar = (Button) findViewById(R.id.btnBayar);

        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the navigation inset for both the start and the end, so the custom title view gets
        // the same padding on each side.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        toolbarTitle.setText("Booking");
        // Loads the colors and background settings here because objectStyling parses them right
        // after this method returns.
        getInformation();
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
        Data = intent.getStringExtra("Data");

        drawable[0] = customDrawable.ButtonDrawable(null, 30, Color3D, ColorPressed, ColorDefault);
        drawable[1] = customDrawable.ButtonDrawable(null, 30, Color3D, ColorPressed, ColorDefault);
    }

    private void objectStyling() {
        // Status bar coloring is only available from API 21, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnBayar.setBackground(customDrawable.ButtonDrawable(btnBayar, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            btnBayar.setBackgroundDrawable(customDrawable.ButtonDrawable(btnBayar, 30, Color3D, ColorPressed, ColorDefault));
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        linearStep.setBackgroundColor(Color.parseColor(ColorDefault));
        // A BackgroundUrl of "-" means no custom background, and the layout keeps its own.
        if (!BackgroundUrl.equals("-")) {
            // Downloads only on a cache miss. The loader callback caches the bitmap first because
            // applyBackground reads it back from bitmapCache by URL instead of taking it as a
            // parameter.
            if (bitmapCache.getBitmap(BackgroundUrl) == null) {
                MySingleton.getInstance(this).getImageLoader().get(BackgroundUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley's image listener can report an immediate response with no bitmap
                        // before loading ends, so only a real bitmap is cached and drawn.
                        if (response.getBitmap() != null) {
                            bitmapCache.addBitmap(BackgroundUrl, response.getBitmap());
                            applyBackground();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            } else {
                applyBackground();
            }
        }
    }

    private void applyBackground() {
        // Any type other than "pattern" is drawn as a single picture cropped from its top-left
        // corner. "pattern" tiles the whole bitmap in both directions.
        if (!BackgroundType.equals("pattern")) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            // The crop never exceeds either the bitmap or the screen. For example, a 1200x800
            // image on a 1080x1920 screen gives a 1080x800 crop.
            Bitmap bitmapImage = Bitmap.createBitmap(bitmapCache.getBitmap(BackgroundUrl), 0, 0, Math.min(screenWidth, bitmapCache.getBitmap(BackgroundUrl).getWidth()), Math.min(screenHeight, bitmapCache.getBitmap(BackgroundUrl).getHeight()));
            BitmapDrawable drawableImage = new BitmapDrawable(getResources(), bitmapImage);
            // The background is set only on API 16 and above, and older devices keep the layout's
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                background.setBackground(drawableImage);
            }
        } else {
            BitmapDrawable drawableImage = new BitmapDrawable(getResources(), bitmapCache.getBitmap(BackgroundUrl));
            drawableImage.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                background.setBackground(drawableImage);
            }
        }
    }

    private void objectAction() {
        btnBayar.setOnClickListener(this);
        buildInformation();
    }

    /**
     * A missing key or malformed Data stops parsing at that point. Views filled before the failure
     * keep their new text, later ones keep their layout text, and the exception is only printed.
     */
    private void buildInformation() {
        try {
            JSONObject jsonObject = new JSONObject(Data);
            JSONObject jsonContact = jsonObject.getJSONObject("Contact");
            JSONArray jsonPassengers = jsonObject.getJSONArray("Passengers");
            JSONArray jsonPayments = jsonObject.getJSONArray("Payments");
            JSONArray jsonFlight = jsonObject.getJSONArray("FlightDetails");

            pnrid = jsonObject.getString("pnrid");
            bookingcode = jsonObject.getString("BookingCode");

            tvKodeBooking.setText(jsonObject.getString("BookingCode"));
            tvStatus.setText(jsonObject.getString("Status"));
            // Preference date used as a placeholder. buildFlightDetails replaces it with the first
            // segment's departure date and time when there is at least one segment.
            tvTanggal.setText(customSharedPreferences.getPreferences("pesawat_tanggal"));
            tvContactName.setText(jsonContact.getString("Title") + ". " + jsonContact.getString("FirstName") + " " + jsonContact.getString("LastName"));
            tvContactEmail.setText(jsonContact.getString("Email"));
            tvContactPhone.setText(jsonContact.getString("MobilePhone"));
            // The passenger count is the array length, so three entries show "3 Penumpang".
            tvPenumpang.setText(jsonPassengers.length() + " Penumpang");

            buildFlightDetails(jsonFlight);

            // Only an entry whose Code is "TOTAL" is displayed. If several match, the last one
            // wins, and if none match tvTotal keeps its layout text.
            for (int i = 0; i < jsonPayments.length(); i++) {
                JSONObject jsonObjectData = jsonPayments.getJSONObject(i);
                if (jsonObjectData.getString("Code").equals("TOTAL")) {
                    // Amount is parsed from a string to a double and grouped by the device locale.
                    // For example, "1500000" shows as "Rp. 1,500,000" under an English locale.
                    NumberFormat numberFormat = NumberFormat.getNumberInstance();
                    tvTotal.setText("Rp. " + numberFormat.format(Double.valueOf(jsonObjectData.getString("Amount"))));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears old rows first so repeated calls don't stack segments, then adds one row per flight
     * segment in array order.
     */
    private void buildFlightDetails(JSONArray jsonArrayFlightDetail) throws JSONException {
        linearPesawat.removeAllViews();

        for (int i = 0; i < jsonArrayFlightDetail.length(); i++) {
            JSONObject jsonPesawat = jsonArrayFlightDetail.getJSONObject(i);
            if (i == 0) {
                tvTanggal.setText(jsonPesawat.getString("DepartDate") + " " + jsonPesawat.getString("DepartTime"));
            }
            LayoutInflater layoutInflater = getLayoutInflater();
            // Inflated without a parent, so the row's root layout params are dropped and addView
            // applies the container's defaults.
            View view = layoutInflater.inflate(R.layout.rows_pesawat_step_5_2, null);

            TextView tvFlightNumber = (TextView) view.findViewById(R.id.tvFlightNumber);
            TextView tvDestination = (TextView) view.findViewById(R.id.tvDestination);

            tvFlightNumber.setText(jsonPesawat.getString("FlightNumber"));
            tvDestination.setText(jsonPesawat.getString("Origin") + " - " + jsonPesawat.getString("Destination"));

            linearPesawat.addView(view);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBayar:
                confirmBayar();
                break;
        }
    }

    /**
     * Payment is sent only after the user accepts this dialog. Cancelling just dismisses it.
     */
    private void confirmBayar() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("Konfirmasi");
        alertBuilder.setMessage("Lanjutkan pembayaran ?");
        alertBuilder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertBuilder.setPositiveButton("Iya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                btnBayar();
            }
        });

        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    /**
     * Shows the loading overlay before sending, and both Volley callbacks hide it. The request
     * combines the stored credentials and markup fee with the booking identifiers parsed in
     * buildInformation.
     */
    private void btnBayar() {
        loading.showLoading("Silahkan tunggu");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", "270002");
            jsonObject.put("confirm", "3");
            jsonObject.put("username", customSharedPreferences.getPreferences("username"));
            jsonObject.put("password", customSharedPreferences.getPreferences("password"));
            jsonObject.put("pnrid", pnrid);
            jsonObject.put("bookingcode", bookingcode);
            jsonObject.put("markup_fee", customSharedPreferences.getPreferences("markup_fee"));

            // Success and failure both come back to this activity's onResponse and
            // onErrorResponse.
            RequestHelper requestHelper = RequestHelper.init(this, activities_home.ServerURL);
            requestHelper.sendRequest(jsonObject, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        loading.hideLoading();
        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onResponse(Object response) {
        loading.hideLoading();

        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            // Status "0" is a refusal that is shown as a message, and "1" is success. Any other
            // status only hides the loading overlay.
            switch (jsonObject.getString("status")) {
                case "0":
                    String message = "";
                    // Prefers info and falls back to msg when info is absent or JSON null.
                    if (jsonObject.isNull("info")) {
                        message = jsonObject.getString("msg");
                    } else {
                        message = jsonObject.getString("info");
                    }
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), message, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;

                case "1":
                    // A returned saldo updates the stored balance and both home balance labels
                    // through activities_home's static fields, so those must already be set when
                    // this response arrives.
                    if (!jsonObject.isNull("saldo")) {
                        activities_home.customSharedPreferences.setPreferences("Balance", jsonObject.getString("saldo"));
                        activities_home.tvBalance.setText("Rp. " + activities_home.numberFormat.format(Double.valueOf(jsonObject.getString("saldo"))));
                        activities_home.tvBalanceSidebar.setText("Rp. " + activities_home.numberFormat.format(Double.valueOf(jsonObject.getString("saldo"))));
                    }

                    // Pipes separate lines in info and become newlines for both the dialog and the
                    // printed receipt, so "A|B" prints as two lines.
                    final String info = jsonObject.getString("info").replace("|", "\n");
                    messageAlert.showMessage("message_success", "Issued", info, "OK", "CETAK", "left", activities_home.drawables[0], activities_home.drawables[1]);
                    // Both buttons end by closing the whole booking flow, and only the positive
                    // one also tries to print.
                    messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageAlert.alertDialog.dismiss();
                            closeActivitys();
                        }
                    });
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageAlert.alertDialog.dismiss();
                            // Uses the printer screen's static connection. If that connection was
                            // never created or is not connected, a toast is shown and the flow
                            // still closes.
                            if (activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()) {
                                activities_printer.bluetoothSerial.write(info);
                            } else {
                                Toast toastPrint = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                                toastPrint.setGravity(Gravity.CENTER, 0, 0);
                                toastPrint.show();
                            }
                            closeActivitys();
                        }
                    });
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes steps 1 to 4 through their static instance fields and then this screen, so none of
     * the booking steps remain in the back stack.
     */
    private void closeActivitys() {
        activities_pesawat_step_1.pesawat_step_1.finish();
        activities_pesawat_step_2.pesawat_step_2.finish();
        activities_pesawat_step_3.pesawat_step_3.finish();
        activities_pesawat_step_4.pesawat_step_4.finish();
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
