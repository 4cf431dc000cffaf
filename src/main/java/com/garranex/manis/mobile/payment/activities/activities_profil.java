/*
 * Shows and edits the user's profile form: name, NIK, gender, a four-level region chain and an
 * address. On creation it reads intent extras, binds and styles views, prefills the name from the
 * home sidebar and then fills the form from a cached "profile" JSON string. The refresh icon sends
 * a PROFILE request with confirm "1". On status "1" it fills the form and caches the raw response.
 * The save button sends confirm "0" with the form values and on status "1" caches the request
 * itself. Region values come back from activities_kelurahan through onActivityResult, with each
 * view holding the id as its tag and the name as its text.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the refresh icon, the region button and the save button;
 * customSharedPreferences, customDrawable, typeface, the colour strings and drawables are
 * inherited rather than declared here.
 */
public class activities_profil extends activities_master implements View.OnClickListener {

    /**
     * Log tag used by the request dump in btnSimpan.
     */
    private String tag = "activities_profil";
    /**
     * Filled from intent extras in getInformation; title becomes the toolbar text and, through it,
     * the title of every alert dialog this screen shows.
     */
    private String system_menu, input, title, description, descriptionUpdate;

    // OBJECT
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView ivRefresh;
    private LinearLayout background;
    private EditText etNik, etNama, etAlamat;
    private RadioGroup rgJK;
    private TextView tvProvinsi, tvKabupaten, tvKecamatan;
    private Button btnKelurahan, btnSimpan;

    // MANAGER
    private message_alert messageAlert;
    private Loading loading;

    /**
     * The setup steps must run in this order: objectStylish and objectAction use the views that
     * objectDeclaration binds, so calling either earlier would hit null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_profil);

        /* GET INFORMATION FROM INTENT */
        getInformation();

        /* OBJECT DECLARATION */
        objectDeclaration();

        /* OBJECT STYLISH */
        objectStylish();

        /* OBJECT ACTION */
        objectAction();
    }

    /**
     * Any extra missing from the launching intent leaves its field null.
     */
    private void getInformation(){

        Intent intent = getIntent();
        system_menu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");

    }

    private void objectDeclaration(){

        requestVolley = new RequestVolley(this);
        messageAlert = new message_alert(this);
        loading = new Loading(this);

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        ivRefresh = (ImageView) findViewById(R.id.ivRefresh);
        etNik = (EditText) findViewById(R.id.etNik);
        etNama = (EditText) findViewById(R.id.etNama);
        rgJK = (RadioGroup) findViewById(R.id.rgJK);
        tvProvinsi = (TextView) findViewById(R.id.tvProvinsi);
        tvKabupaten = (TextView) findViewById(R.id.tvKabupaten);
        tvKecamatan = (TextView) findViewById(R.id.tvKecamatan);
        btnKelurahan = (Button) findViewById(R.id.btnKelurahan);
        etAlamat = (EditText) findViewById(R.id.etAlamat);
        btnSimpan = (Button) findViewById(R.id.btnSimpan);

        /* CUSTOM TOOLBAR */
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the navigation inset for both start and end so the custom title view sits the same
        // distance from each edge.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(),
                toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);

        // For this one package name the NIK field is hidden and preset to "-", so a save sends "-"
        // as nik; buildProfile runs later and replaces it with any cached nik, though the field
        // stays hidden.
        if (getPackageName().equals("com.garranex.manis.mobile.payment.master.pay")){
            etNik.setVisibility(View.GONE);
            etNik.setText("-");
        }
        // The default name comes from the static sidebar TextView on activities_home; a cached
        // profile overwrites it in buildProfile.
        etNama.setText(activities_home.tvNameSidebar.getText().toString());

        // Keeps the keyboard up on entry; ivRefresh switches the mode to always-hidden before its
        // request.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Runs last so cached values replace the sidebar name and the "-" NIK set above.
        buildProfile();
    }

    /**
     * Fills the form from the "profile" preference, which holds either the raw refresh response or
     * the last saved request; both carry the same keys. With nothing stored the form keeps its
     * defaults. A missing key throws JSONException, caught below, so fields filled before that key
     * keep their new values and the rest keep their defaults.
     */
    private void buildProfile() {

        String profile = customSharedPreferences.getPreferences("profile");

        try {
            if (profile != null){
                JSONObject objProfile = new JSONObject(customSharedPreferences.getPreferences("profile"));
                etNik.setText(objProfile.getString("nik"));
                etNama.setText(objProfile.getString("nama"));
                String JK = objProfile.getString("jenis_kelamin");
                // Only "L" selects rbL; any other value, including an empty string, selects rbP.
                if (JK.equals("L")){
                    RadioButton rbL = (RadioButton) findViewById(R.id.rbL);
                    rbL.setChecked(true);
                }else {
                    RadioButton rbP = (RadioButton) findViewById(R.id.rbP);
                    rbP.setChecked(true);
                }

                // Region ids go into the view tags and display names into the text; btnSimpan
                // reads both back, so each region view needs a tag before a save.
                tvProvinsi.setTag(objProfile.getString("id_provinsi"));
                tvKabupaten.setTag(objProfile.getString("id_kabupaten"));
                tvKecamatan.setTag(objProfile.getString("id_kecamatan"));
                btnKelurahan.setTag(objProfile.getString("id_kelurahan"));

                tvProvinsi.setText(objProfile.getString("nama_provinsi"));
                tvKabupaten.setText(objProfile.getString("nama_kabupaten"));
                tvKecamatan.setText(objProfile.getString("nama_kecamatan"));
                btnKelurahan.setText(objProfile.getString("nama_kelurahan"));

                etAlamat.setText(objProfile.getString("alamat"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies colours, backgrounds, padding and the shared typeface; the API branch uses
     * setBackground on Jelly Bean and later and setBackgroundDrawable otherwise, with the same
     * drawables either way.
     */
    private void objectStylish(){

        // Status bar colour and toolbar elevation exist only from Lollipop on, so older devices
        // skip both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5F);
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));

        toolbarTitle.setTypeface(typeface);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){ // evaluate android version

            background.setBackground(activities_home.frameBackground.getBackground()); // reuse the home screen background

            // set field and button backgrounds
            etNik.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNama.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tvProvinsi.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tvKabupaten.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tvKecamatan.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnKelurahan.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etAlamat.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnSimpan.setBackground(customDrawable.ButtonDrawable(btnSimpan, 30, Color3D, ColorPressed, ColorDefault));

        }else {

            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());

            etNik.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNama.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tvProvinsi.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tvKabupaten.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tvKecamatan.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnKelurahan.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etAlamat.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnSimpan.setBackgroundDrawable(customDrawable.ButtonDrawable(btnSimpan, 30, Color3D, ColorPressed, ColorDefault));

        }

        // Padding is set after the backgrounds because assigning a background drawable can replace
        // a view's padding.
        etNik.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etNama.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        tvProvinsi.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        tvKabupaten.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        tvKecamatan.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        btnKelurahan.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etAlamat.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));

        etNik.setTypeface(typeface);
        etNama.setTypeface(typeface);
        tvProvinsi.setTypeface(typeface);
        tvKabupaten.setTypeface(typeface);
        tvKecamatan.setTypeface(typeface);
        btnKelurahan.setTypeface(typeface);
        etAlamat.setTypeface(typeface);
        btnSimpan.setTypeface(typeface);

    }

    /**
     * Only these three views get click handlers; the province, kabupaten and kecamatan texts
     * change only through onActivityResult, a refresh or the cache.
     */
    private void objectAction(){

        ivRefresh.setOnClickListener(this);
        btnKelurahan.setOnClickListener(this);
        btnSimpan.setOnClickListener(this);

    }

    /**
     * Dispatches by view id to the method of the same name; the JSONException that ivRefresh
     * declares is caught and printed here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivRefresh :
                try {
                    ivRefresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnKelurahan :
                btnKelurahan();
                break;
            case R.id.btnSimpan :
                btnSimpan();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the stored profile with id "PROFILE" and confirm "1", the same id that
     * btnSimpan sends with confirm "0" alongside the form values. The success and error callbacks
     * below handle the reply.
     */
    private void ivRefresh() throws JSONException {
        loading.showLoading("Mohon tunggu");

        final JSONObject request = new JSONObject();
        request.put("id", "PROFILE");
        request.put("confirm", "1");

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        RequestHelper request_helper = RequestHelper.init(activities_profil.this, activities_home.ServerURL);
        request_helper.sendRequest(request, new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                // Hidden before parsing so a JSONException below still clears the indicator.
                loading.hideLoading();

                try {
                    JSONObject objResponse = new JSONObject(response.toString());

                    String status = objResponse.getString("status");

                    // Only status "1" counts as success; any other status shows the server text in
                    // a dialog and leaves the form unchanged.
                    if (status.equals("1")){

                        etNik.setText(objResponse.getString("nik"));
                        etNama.setText(objResponse.getString("nama"));
                        String JK = objResponse.getString("jenis_kelamin");
                        if (JK.equals("L")){
                            RadioButton rbL = (RadioButton) findViewById(R.id.rbL);
                            rbL.setChecked(true);
                        }else {
                            RadioButton rbP = (RadioButton) findViewById(R.id.rbP);
                            rbP.setChecked(true);
                        }

                        tvProvinsi.setTag(objResponse.getString("id_provinsi"));
                        tvKabupaten.setTag(objResponse.getString("id_kabupaten"));
                        tvKecamatan.setTag(objResponse.getString("id_kecamatan"));
                        btnKelurahan.setTag(objResponse.getString("id_kelurahan"));

                        tvProvinsi.setText(objResponse.getString("nama_provinsi"));
                        tvKabupaten.setText(objResponse.getString("nama_kabupaten"));
                        tvKecamatan.setText(objResponse.getString("nama_kecamatan"));
                        btnKelurahan.setText(objResponse.getString("nama_kelurahan"));

                        etAlamat.setText(objResponse.getString("alamat"));

                        // Caches the whole response string, status field included; buildProfile
                        // reads it back on the next launch through the same keys.
                        customSharedPreferences.setPreferences("profile", response.toString());

                    }else {
                        // Prefers "info" and falls back to "msg" when info is absent or JSON null;
                        // if msg is also missing, getString throws, the catch prints it and no
                        // dialog appears.
                        String info;
                        if (!objResponse.isNull("info")){
                            info = objResponse.getString("info");
                        }else {
                            info = objResponse.getString("msg");
                        }

                        // The dialog title reuses the toolbar text, and the positive button only
                        // dismisses the dialog.
                        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), info, "", "OK", "center", drawables[0], drawables[1]);
                        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                messageAlert.alertDialog.dismiss();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Errors reported through Volley's error listener get a fixed message instead of
                // server text, and the form stays as it was.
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
    }

    /**
     * Opens the region picker with request code 1, which onActivityResult matches.
     */
    private void btnKelurahan(){

        Intent intent = new Intent(activities_profil.this, activities_kelurahan.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);

    }

    /**
     * Copies the picked ids into the view tags and the names into the view texts, using the same
     * keys as buildProfile and ivRefresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked, so any result that carries data is applied; a result with no
        // data intent leaves the fields alone.
        if (requestCode == 1  && data != null){
            tvProvinsi.setTag(data.getStringExtra("id_provinsi"));
            tvKabupaten.setTag(data.getStringExtra("id_kabupaten"));
            tvKecamatan.setTag(data.getStringExtra("id_kecamatan"));
            btnKelurahan.setTag(data.getStringExtra("id_kelurahan"));

            tvProvinsi.setText(data.getStringExtra("nama_provinsi"));
            tvKabupaten.setText(data.getStringExtra("nama_kabupaten"));
            tvKecamatan.setText(data.getStringExtra("nama_kecamatan"));
            btnKelurahan.setText(data.getStringExtra("nama_kelurahan"));
        }
    }

    /**
     * Validates the form, builds a PROFILE request with confirm "0" from it and sends it;
     * validation stops at the first failing check, so only one hint shows at a time.
     */
    private void btnSimpan(){

        // An empty name gets focus and an inline error; only a completely empty string fails, so a
        // name of spaces passes.
        if (etNama.getText().toString().equals("")){
            etNama.requestFocus();
            etNama.setError("Isikan nama lengkap anda");
        }else if (btnKelurahan.getText().toString().equals("Kelurahan")){
            Toast t = Toast.makeText(getApplicationContext(), "Atur kelurahan anda", Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }else {

            try {
                loading.showLoading("Mohon tunggu...");

                // The checked id selects the radio button whose label is turned into the gender
                // code below.
                int selectedId = rgJK.getCheckedRadioButtonId();
                RadioButton rbJK = (RadioButton) findViewById(selectedId);

                final JSONObject request = new JSONObject();
                request.put("id", "PROFILE");
                request.put("confirm", "0");
                request.put("nik", etNik.getText().toString());
                request.put("nama", etNama.getText().toString());
                String JK = rbJK.getText().toString();
                // Maps the label back to the code that buildProfile expects: "Laki-Laki" gives "L"
                // and any other label gives "P".
                request.put("jenis_kelamin", JK.equals("Laki-Laki") ? "L" : "P");
                // Ids are read from the tags set by buildProfile, ivRefresh or onActivityResult.
                request.put("id_provinsi", tvProvinsi.getTag().toString());
                request.put("id_kabupaten", tvKabupaten.getTag().toString());
                request.put("id_kecamatan", tvKecamatan.getTag().toString());
                request.put("id_kelurahan", btnKelurahan.getTag().toString());
                request.put("nama_provinsi", tvProvinsi.getText().toString());
                request.put("nama_kabupaten", tvKabupaten.getText().toString());
                request.put("nama_kecamatan", tvKecamatan.getText().toString());
                request.put("nama_kelurahan", btnKelurahan.getText().toString());
                request.put("alamat", etAlamat.getText().toString());

                // Logs the full request JSON, every form field included, under tag.
                Log.d(tag, request.toString());

                RequestHelper request_helper = RequestHelper.init(activities_profil.this, activities_home.ServerURL);
                request_helper.sendRequest(request, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        // Hidden before parsing so the indicator clears even if the reply is not
                        // valid JSON.
                        loading.hideLoading();

                        try {
                            JSONObject objResponse = new JSONObject(response.toString());

                            String status = objResponse.getString("status");

                            // On success the request just sent, not the response, becomes the
                            // cached profile; it has the same profile keys plus id and confirm, so
                            // buildProfile reads it unchanged.
                            if (status.equals("1")){
                                customSharedPreferences.setPreferences("profile", request.toString());
                            }

                            // Whatever the status, the server's info or msg text is shown, so
                            // success and failure both end in the same one-button dialog.
                            String info;
                            if (!objResponse.isNull("info")){
                                info = objResponse.getString("info");
                            }else {
                                info = objResponse.getString("msg");
                            }

                            messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), info, "", "OK", "center", drawables[0], drawables[1]);
                            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    messageAlert.alertDialog.dismiss();
                                }
                            });


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Errors reported through the error listener show the same fixed message
                        // as a failed refresh, and the cached profile stays untouched.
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


    /**
     * Finishes the screen and plays the home_in/home_out transition; the toolbar back arrow calls
     * this too, so both exits animate the same way.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
