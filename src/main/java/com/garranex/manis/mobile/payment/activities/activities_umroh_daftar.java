/*
 * Shows a registration form with eight text fields and a submit button, checks the fields, and
 * posts them as one JSON request to the server URL held by activities_home. onCreate runs four
 * setup steps in a fixed order: read the intent extras, find the views and helpers, style them,
 * then wire the button. The activity is both the success and the error listener for the request.
 * Both callbacks hide the loading indicator and show a dialog. On success it may update the stored
 * balance and both balance labels, and its dialog closes this screen and the
 * activities_umroh_detail screen.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.EmailValidation;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_umroh_daftar extends activities_master implements Response.Listener,Response.ErrorListener {
    /**
     * Log tag used by onResponse to print the raw server reply.
     */
    private String Tag = activities_umroh_daftar.class.getSimpleName();
    private EmailValidation emailValidation;
    private RequestVolley requestVolley;
    private Loading loading;
    private message_alert messageAlert;
    /**
     * Both come from the launching intent: title is shown in the toolbar and kode is sent as
     * "kodeplan".
     */
    private String title,kode;
    private ConstraintLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText etNama,etProvinsi,etKota,etAlamat,etPhone,etPos,etEmail,etSponsor;
    private Button btnDaftar;

    /**
     * The order matters: getInformation must run before objectDeclaration, which puts title on the
     * toolbar, and the views must be found before objectStylish and objectAction use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_umroh_daftar);
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    /**
     * getStringExtra gives null for a missing extra, so title and kode stay null if the caller did
     * not set them.
     */
    private void getInformation() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        kode = intent.getStringExtra("kode");
    }

    private void objectDeclaration() {
        requestVolley = new RequestVolley(this);
        loading = new Loading(this);
        emailValidation = new EmailValidation();
        messageAlert = new message_alert(this);
        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        etNama = findViewById(R.id.etNama);
        etProvinsi = findViewById(R.id.etProvinsi);
        etKota = findViewById(R.id.etKota);
        etAlamat = findViewById(R.id.etAlamat);
        etPhone = findViewById(R.id.etPhone);
        etPos = findViewById(R.id.etPos);
        etEmail = findViewById(R.id.etEmail);
        etSponsor = findViewById(R.id.etSponsor);
        btnDaftar = findViewById(R.id.btnDaftar);

        // The toolbar's own title is made transparent so only the custom toolbarTitle text shows.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Start and end insets are both set to the width reserved for the navigation icon, so the
        // content area is inset by the same amount on each side.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(),toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back closes the screen and plays the same exit animation as after a successful
                // registration.
                finish();
                overridePendingTransition(R.anim.home_in, R.anim.home_out);
            }
        });
        toolbarTitle.setText(title);
    }

    private void objectStylish() {
        // Status bar color and elevation are only applied on API 21 and up; older devices keep
        // their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);
        // setBackground exists from API 16; the else branch uses the older setBackgroundDrawable
        // for the same styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Reuses the background of the home screen's frameBackground view, so this screen
            // matches the home screen.
            background.setBackground(activities_home.frameBackground.getBackground());
            etNama.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etProvinsi.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etKota.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etAlamat.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPhone.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPos.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etEmail.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etSponsor.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnDaftar.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
        }else{
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etNama.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etProvinsi.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etKota.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etAlamat.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPhone.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPos.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etEmail.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etSponsor.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnDaftar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));
        }
        etNama.setTypeface(typeface);
        etProvinsi.setTypeface(typeface);
        etKota.setTypeface(typeface);
        etAlamat.setTypeface(typeface);
        etPhone.setTypeface(typeface);
        etPos.setTypeface(typeface);
        etEmail.setTypeface(typeface);
        etSponsor.setTypeface(typeface);
        btnDaftar.setTypeface(typeface);
    }

    /**
     * Registers the submit handler; nothing is sent until every check passes.
     */
    private void objectAction() {
        btnDaftar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The checks run top to bottom and stop at the first failure, which gets an error
                // and focus. For example, with the name filled and the province empty, only the
                // province is marked and later fields are not looked at. A field holding only
                // spaces is not equal to "" and passes.
                if (etNama.getText().toString().equals("")) {
                    etNama.setError("Nama tidak boleh kosong");
                    etNama.requestFocus();
                } else if (etProvinsi.getText().toString().equals("")) {
                    etProvinsi.setError("Provinsi tidak boleh kosong");
                    etProvinsi.requestFocus();
                } else if (etKota.getText().toString().equals("")) {
                    etKota.setError("Kota tidak boleh kosong");
                    etKota.requestFocus();
                } else if (etAlamat.getText().toString().equals("")) {
                    etAlamat.setError("Alamat lengkap tidak boleh kosong");
                    etAlamat.requestFocus();
                } else if (etPhone.getText().toString().equals("")) {
                    etPhone.setError("No Handphone tidak boleh kosong");
                    etPhone.requestFocus();
                } else if (etPos.getText().toString().equals("")) {
                    etPos.setError("Kode Pos tidak boleh kosong");
                    etPos.requestFocus();
                } else if (etEmail.getText().toString().equals("")) {
                    etEmail.setError("Email tidak boleh kosong");
                    etEmail.requestFocus();
                } else if (!emailValidation.validate(etEmail.getText().toString())) {
                    etEmail.setError("Email tidak valid");
                    etEmail.requestFocus();
                } else if (etSponsor.getText().toString().equals("")) {
                    etSponsor.setError("Sponsor tidak boleh kosong");
                    etSponsor.requestFocus();
                } else {
                    // The indicator shown here is hidden by onResponse or onErrorResponse.
                    loading.showLoading("Tunggu...");
                    JSONObject request = new JSONObject();
                    try {
                        // The id and confirm values are the same fixed strings on every submit;
                        // only the form fields, kode and the home screen's credentials vary.
                        request.put("id", "99001");
                        request.put("username", activities_home.Username);
                        request.put("password", activities_home.Password);
                        request.put("confirm", "2");
                        request.put("nama", etNama.getText().toString());
                        request.put("provinsi", etProvinsi.getText().toString());
                        request.put("kota", etKota.getText().toString());
                        request.put("alamat", etAlamat.getText().toString());
                        request.put("pos", etPos.getText().toString());
                        request.put("hp", etPhone.getText().toString());
                        request.put("kodeplan", kode);
                        request.put("email", etEmail.getText().toString());
                        request.put("sponsor", etSponsor.getText().toString());
                        // This activity is passed as both the Response.Listener and the
                        // Response.ErrorListener, so the reply arrives in onResponse or
                        // onErrorResponse.
                        RequestHelper.init(activities_umroh_daftar.this, activities_home.ServerURL).sendRequest(request, activities_umroh_daftar.this, activities_umroh_daftar.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Called for any request failure; it shows one fixed message with the toolbar title as the
     * dialog title, and OK only closes the dialog.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        loading.hideLoading();
        messageAlert.showMessage("message_alert",toolbarTitle.getText().toString(),"Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut","","OK","center",drawables[0],drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onResponse(Object response) {
        Log.d(Tag,response.toString());
        loading.hideLoading();
        try {
            JSONObject dataResponse = new JSONObject(response.toString());
            String status = dataResponse.getString("status");
            // Any status other than "0" or "1" matches no case below and shows nothing.
            switch (status) {
                case "0":
                    String errorMsg;
                    // For a failure, "info" is used unless it is absent or JSON null; in that case
                    // "msg" is used.
                    if (dataResponse.isNull("info")){
                        errorMsg = dataResponse.getString("msg");
                    } else {
                        errorMsg = dataResponse.getString("info");
                    }

                    messageAlert.showMessage("message_alert",toolbarTitle.getText().toString(),errorMsg,"","OK","center",drawables[0],drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                case "1":
                    // The balance is updated only when "saldo" is present and not null. It is
                    // stored under "Balance" and shown on both labels as "Rp. " followed by
                    // numberFormat's rendering of the parsed value.
                    if (!dataResponse.isNull("saldo")) {
                        customSharedPreferences.setPreferences("Balance", dataResponse.getString("saldo"));
                        tvBalance.setText("Rp. " + numberFormat.format(Double.valueOf(dataResponse.getString("saldo"))));
                        tvBalanceSidebar.setText("Rp. " + numberFormat.format(Double.valueOf(dataResponse.getString("saldo"))));
                    }
                    // Each "|" becomes a line break, so an info of "A|B" shows as two lines. That
                    // is why this dialog is left-aligned, while the failure dialogs are centered.
                    String successMsg = dataResponse.getString("info").replace("|", "\n");
                    messageAlert.showMessage("message_success",toolbarTitle.getText().toString(),successMsg,"","OK","left",drawables[0],drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                            // Closes this screen and also the activities_umroh_detail screen
                            // through its static reference, so the user goes back past the detail
                            // screen.
                            finish();
                            activities_umroh_detail.appCompatActivity.finish();
                            overridePendingTransition(R.anim.home_in, R.anim.home_out);
                        }
                    });
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
