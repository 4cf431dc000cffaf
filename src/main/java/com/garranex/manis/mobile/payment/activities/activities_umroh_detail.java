/*
 * Shows the details of one umroh package, which arrive as a JSON string in the launching intent,
 * and lets the user register for it through a form in a dialog that is posted to the server.
 * onCreate reads the extras, binds the views and fills them from the JSON. It then applies the
 * inherited colours and typeface and wires the register button. That button opens a dialog whose
 * OK button checks the fields in order. Only when every check passes does it close the form, show
 * a loading indicator and send the request through RequestHelper. Both the success and error
 * listeners hide the loading indicator before showing a message through the inherited
 * messageAlert.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.others.EmailValidation;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Color3D, ColorDefault, typeface, customDrawable, messageAlert and drawables are used below but
 * not declared here, so they come from activities_master.
 */
public class activities_umroh_detail extends activities_master {
    private Toolbar toolbar;
    private TextView toolbarTitle, tvTitle, tvDurasi, tvPesawat, tvHotelMekah, tvHotelMadinah, tvHargaSingle, tvHargaDouble, tvHargaTriple, tvHargaQuad;
    private ConstraintLayout background;
    private Button btnDaftar;

    //options
    private EmailValidation emailValidation;
    private Loading loading;

    //varible
    private String Tag = "activities_umroh_detail", title, data;
    /**
     * Static reference set in objectDeclaration, so it points at the most recently created
     * instance of this screen.
     */
    public static AppCompatActivity appCompatActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_umroh_detail);
        // The order matters: title and data must be read before objectDeclaration sets the toolbar
        // title and parses data, and objectStylish and objectAction both use views that
        // objectDeclaration finds.
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    /**
     * Copies the title and data extras into fields; getStringExtra gives null for an extra that is
     * absent, and data is expected to hold a JSON object string for buildDetail.
     */
    private void getInformation() {
        Intent intent = getIntent();

        //data
        title   = intent.getStringExtra("title");
        data    = intent.getStringExtra("data");
    }

    private void objectDeclaration() {
        appCompatActivity   = this;
        emailValidation     = new EmailValidation();
        loading             = new Loading(this);
        background          = findViewById(R.id.background);
        toolbar             = findViewById(R.id.toolbar);
        toolbarTitle        = findViewById(R.id.toolbarTitle);
        tvTitle             = findViewById(R.id.tvTitle);
        tvDurasi            = findViewById(R.id.tvDurasi);
        tvPesawat           = findViewById(R.id.tvPesawat);
        tvHotelMekah        = findViewById(R.id.tvHotelMekah);
        tvHotelMadinah      = findViewById(R.id.tvHotelMadinah);
        tvHargaSingle       = findViewById(R.id.tvHargaSingle);
        tvHargaDouble       = findViewById(R.id.tvHargaDouble);
        tvHargaTriple       = findViewById(R.id.tvHargaTriple);
        tvHargaQuad         = findViewById(R.id.tvHargaQuad);
        btnDaftar           = findViewById(R.id.btnDaftar);

        //toolbar
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Start and end insets both take the inset-with-navigation value, so the custom title has
        // the same spacing on each side.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // overridePendingTransition comes right after finish() so the home_in/home_out
                // animation applies to this exit.
                finish();
                overridePendingTransition(R.anim.home_in, R.anim.home_out);
            }
        });
        // The toolbar's own title is made transparent above, so this TextView shows the intent
        // title; the registration dialog later reuses its text as its heading.
        toolbarTitle.setText(title);

        // Runs here, after every view is bound, because it writes into the text views.
        buildDetail();
    }
    /**
     * Parses data and fills the views. Each price is read as a string, converted to double and
     * formatted with the default locale's grouping. For example, "25000000" shows as ": Rp.
     * 25,000,000" under an English locale. A missing key throws JSONException, which is printed,
     * and the views after that key stay unfilled.
     */
    private void buildDetail() {
        try{
            NumberFormat numberFormat   = NumberFormat.getNumberInstance();
            JSONObject   objData        = new JSONObject(data);

            tvTitle.setText(objData.getString("title"));
            tvDurasi.setText(objData.getString("durasi"));
            tvPesawat.setText(": " + objData.getString("flight"));
            tvHotelMekah.setText(": " + objData.getString("hotel_makkah"));
            tvHotelMadinah.setText(": " + objData.getString("hotel_madinah"));
            tvHargaSingle.setText(": Rp. " + numberFormat.format(Double.valueOf(objData.getString("price_single"))));
            tvHargaDouble.setText(": Rp. " + numberFormat.format(Double.valueOf(objData.getString("price_double"))));
            tvHargaTriple.setText(": Rp. " + numberFormat.format(Double.valueOf(objData.getString("price_triple"))));
            tvHargaQuad.setText(": Rp. " + numberFormat.format(Double.valueOf(objData.getString("price_quad"))));
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    private void objectStylish() {
        // Status bar colour and toolbar elevation need API 21, so older devices keep their
        // defaults.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            // Takes the background drawable of activities_home.frameBackground, so this screen
            // shows the same background as the home screen.
            background.setBackground(activities_home.frameBackground.getBackground());
            btnDaftar.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
        }else{
            //noinspection deprecation
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            //noinspection deprecation
            btnDaftar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));
        }
        btnDaftar.setTypeface(typeface);
    }

    private void objectAction() {
        btnDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnDaftar();
            }
        });
    }
    /**
     * Builds the registration dialog from helpers_activities_umroh_detail; its four input fields
     * get the same drawable and typeface.
     */
    private void btnDaftar(){

        final AlertDialog.Builder alertBuilder  = new AlertDialog.Builder(this);
        View                      view          = getLayoutInflater().inflate(R.layout.helpers_activities_umroh_detail, null);
        final EditText            etName        = view.findViewById(R.id.etName);
        final EditText            etPhone       = view.findViewById(R.id.etPhone);
        final EditText            etAddress     = view.findViewById(R.id.etAddress);
        final EditText            etEmail       = view.findViewById(R.id.etEmail);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            etName.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPhone.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etAddress.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etEmail.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
        } else {
            //noinspection deprecation
            etName.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            //noinspection deprecation
            etPhone.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            //noinspection deprecation
            etAddress.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            //noinspection deprecation
            etEmail.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
        }

        etName.setTypeface(typeface);
        etPhone.setTypeface(typeface);
        etAddress.setTypeface(typeface);
        etEmail.setTypeface(typeface);

        alertBuilder.setTitle(toolbarTitle.getText().toString());
        alertBuilder.setView(view);
        alertBuilder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //do nothing
            }
        });
        // Empty listeners here make the builder create both buttons; the handlers that actually
        // act are attached after show().
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //do nothing
            }
        });
        final AlertDialog alertDialog = alertBuilder.create();
        // show() must run before getButton, which returns null until the dialog is shown.
        // Replacing the button's click listener stops the dialog from closing itself, so a failed
        // check keeps the form open.
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order name, phone, email, then email format, and stop at the
                // first failure by focusing that field and setting an error on it. Address is
                // never checked and may be sent empty.
                if (etName.getText().toString().equals("")) {
                    etName.requestFocus();
                    etName.setError("Silahkan isi nama lengkap anda");
                } else if (etPhone.getText().toString().equals("")) {
                    etPhone.requestFocus();
                    etPhone.setError("Silahkan isi nomor handphone anda");
                } else if (etEmail.getText().toString().equals("")) {
                    etEmail.requestFocus();
                    etEmail.setError("Silahkan isi email anda");
                } else if (!emailValidation.validate(etEmail.getText().toString())) {
                    etEmail.requestFocus();
                    etEmail.setError("Email anda tidak valid");
                } else {

                    alertDialog.dismiss();
                    loading.showLoading("Mohon tunggu");
                    // The body carries a constant id string plus the four field values under the
                    // ch_ keys.
                    JSONObject request = new JSONObject();
                    try {
                        request.put("id", "12344");
                        request.put("ch_name", etName.getText().toString());
                        request.put("ch_nohp", etPhone.getText().toString());
                        request.put("ch_addr", etAddress.getText().toString());
                        request.put("ch_email", etEmail.getText().toString());

                        // RequestHelper is initialised with this activity and
                        // activities_home.ServerURL on each submission. The response arrives as an
                        // Object and is turned back into text before parsing.
                        RequestHelper.init(activities_umroh_detail.this, activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                loading.hideLoading();
                                try {
                                    JSONObject dataResponse = new JSONObject(response.toString());
                                    // msg takes "msg" when "info" is missing or JSON null,
                                    // otherwise "info". If the needed key is missing, getString
                                    // throws and the catch below shows nothing, although loading
                                    // is already hidden.
                                    String msg = (dataResponse.isNull("info"))? dataResponse.getString("msg"): dataResponse.getString("info");

                                    // Statuses "0" and "1" both show msg in the inherited alert
                                    // with an OK button that only dismisses it; any other status
                                    // shows no message.
                                    switch (dataResponse.getString("status")) {
                                        case "0":
                                            messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), msg, "", "OK", "center", drawables[0], drawables[1]);
                                            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    messageAlert.alertDialog.dismiss();
                                                }
                                            });
                                            break;
                                        case "1":
                                            messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), msg, "", "OK", "center", drawables[0], drawables[1]);
                                            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    messageAlert.alertDialog.dismiss();
                                                }
                                            });
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // On a request failure the loading indicator is hidden and a fixed
                                // message is shown, with the same dismiss-only OK button.
                                loading.hideLoading();
                                messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
                                messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        messageAlert.alertDialog.dismiss();
                                    }
                                });
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
