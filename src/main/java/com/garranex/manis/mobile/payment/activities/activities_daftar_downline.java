/*
 * Builds a form for registering a downline member, sends it to the server and shows the result.
 * onCreate reads the launching intent, binds the views, decides which fields are shown from the
 * menu key and then from the app's package name, styles the views and wires the buttons. The area
 * picker opens a child activity whose result fills the province, regency, district and kelurahan
 * views. The register button checks the visible fields in a fixed order and posts a JSON request
 * through RequestHelper, and this class is the listener for both outcomes. The success and error
 * handlers parse the server reply and show it in a dialog, and on success they clear the form.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_daftar_downline extends activities_master implements View.OnClickListener, Response.Listener, Response.ErrorListener {

    /**
     * Log tag used when the raw server response is written to logcat.
     */
    private String tag = "a_daftar_downline";
    /**
     * Filled from the launching intent's extras in getInformation. system_menu selects the field
     * layout, and data holds the JSON with the member type list.
     */
    private String system_menu, title, input, description, descriptionUpdate, data;
    /**
     * Member type ids lined up with the spinner entries. Index 0 holds the placeholder, so a
     * spinner position reads its id straight from this array.
     */
    private String[] strMemberId;
    private message_alert messageAlert;
    private Loading loading;

    private ConstraintLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText etName, etUsername, etPassword, etPin, etMarkup;
    private LinearLayout linearAddress;
    private TextView tvProvinsi, tvKabupaten, tvKecamatan;
    private Button btnKelurahan;
    private EditText etAddress;
    private Spinner spinType;
    private Button btnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters. getInformation must come first because
        // objectDeclaration reads system_menu and data. objectDefault runs after the menu-based
        // visibility is set, so its package-name rules override it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_daftar_downline);

        getInformation();
        objectDeclaration();
        objectDefault();
        objectStylish();
        objectAction();
    }

    private void getInformation() {
        Intent i = getIntent();
        system_menu = i.getStringExtra("systemMenu");
        input = i.getStringExtra("input");
        title = i.getStringExtra("title");
        description = i.getStringExtra("description");
        descriptionUpdate = i.getStringExtra("descriptionUpdate");
        data = i.getStringExtra("data");
    }

    private void objectDeclaration() {
        messageAlert = new message_alert(this);
        loading = new Loading(this);

        background = (ConstraintLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        etName = (EditText) findViewById(R.id.etName);
        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etPin = (EditText) findViewById(R.id.etPin);
        etMarkup = (EditText) findViewById(R.id.etMarkup);
        linearAddress = (LinearLayout) findViewById(R.id.linearAddress);
        tvProvinsi = (TextView) findViewById(R.id.tvProvinsi);
        tvKabupaten = (TextView) findViewById(R.id.tvKabupaten);
        tvKecamatan = (TextView) findViewById(R.id.tvKecamatan);
        btnKelurahan = (Button) findViewById(R.id.btnKelurahan);
        etAddress = (EditText) findViewById(R.id.etAddress);
        spinType = (Spinner) findViewById(R.id.spinType);
        btnRegister = (Button) findViewById(R.id.btnRegister);


        // For the menu key "mlm_daftar_downline" the password and PIN fields are hidden and the
        // address block is shown. Any other key does the opposite. A null systemMenu extra throws
        // here, because equals is called on it.
        if(system_menu.equals("mlm_daftar_downline")){
            etPassword.setVisibility(View.GONE);
            etPin.setVisibility(View.GONE);
            linearAddress.setVisibility(View.VISIBLE);
        }else{
            linearAddress.setVisibility(View.GONE);
            etPassword.setVisibility(View.VISIBLE);
            etPin.setVisibility(View.VISIBLE);
        }

        // Toolbars
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // Sets both the start and end insets to the navigation inset, so the custom title view is
        // not pushed aside by the back icon.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setListMemberType();
    }

    private void setListMemberType() {
        try {
            // Parses the intent's data extra and reads its member_type array. Any JSONException is
            // only printed, and the spinner is then left without an adapter.
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("member_type");

            // Both arrays are one longer than the server list so a placeholder can sit at position
            // 0. For example, two types give arrays of length 3, and picking position 2 sends
            // strMemberId[2], the second type's id.
            String[] strTipeMember = new String[jsonArray.length() + 1];
            strMemberId = new String[jsonArray.length() + 1];

            strTipeMember[0] = "Tipe Member";
            strMemberId[0] = "Tipe Member";

            // With an empty list the spinner is hidden, so validation skips it and the request
            // carries no member type keys.
            if (jsonArray.length() == 0) {
                spinType.setVisibility(View.GONE);
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                strMemberId[i + 1] = jsonArray.getJSONObject(i).getString("member_type_id");
                strTipeMember[i+1] = jsonArray.getJSONObject(i).getString("member_type_name");
            }

            ArrayAdapter arrayAdapterTipe= new ArrayAdapter<String>(this,R.layout.rows_helpers_list,R.id.tv,strTipeMember);
            spinType.setAdapter(arrayAdapterTipe);

            // When the list holds exactly one type with id "255", the markup field is shown and
            // the spinner is hidden with that single entry preselected. Because the spinner is
            // GONE, btnRegister leaves mem_type_id out of the payload.
            if (jsonArray.length() == 1 && jsonArray.getJSONObject(0).getString("member_type_id").equals("255")) {
                etMarkup.setVisibility(View.VISIBLE);
                spinType.setVisibility(View.GONE);
                spinType.setSelection(1);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * Adjusts field visibility by substrings of the app's package name. The blocks run in
     * sequence, so a later match overrides an earlier one. For example, a package that matches
     * both the second-to-last and the last block first has its address made visible and then also
     * gets the kelurahan button shown. Validation only checks visible fields, so these rules also
     * decide which inputs are required.
     */
    private void objectDefault() {
        if(getPackageName().contains("ok.sip") || getPackageName().contains("fifa") || getPackageName().contains("kios.plus")){
            linearAddress.setVisibility(View.GONE);
            btnKelurahan.setVisibility(View.GONE);
            etAddress.setVisibility(View.GONE);
        }

        if(getPackageName().contains("beloket") || getPackageName().contains("biller.pulsa") || getPackageName().contains("m1"))
        {
            linearAddress.setVisibility(View.VISIBLE);
        }

        if(getPackageName().contains("fress.payment")){
            etPassword.setVisibility(View.GONE);
            etPin.setVisibility(View.GONE);
            btnKelurahan.setVisibility(View.GONE);
            etAddress.setVisibility(View.GONE);
        }

        if(getPackageName().equals("a")){
            linearAddress.setVisibility(View.GONE);
            btnKelurahan.setVisibility(View.GONE);
            etAddress.setVisibility(View.GONE);
            etPassword.setVisibility(View.GONE);
            etPin.setVisibility(View.GONE);
        }

        if(getPackageName().contains("saudagar") || getPackageName().contains("jespay"))
            etAddress.setVisibility(View.VISIBLE);

        if(getPackageName().contains("laskar") || getPackageName().contains("fifa") || getPackageName().contains("saudagar")){
            etPassword.setVisibility(View.VISIBLE);
            etPin.setVisibility(View.VISIBLE);
        }

        if(getPackageName().contains("m1") || getPackageName().contains("saudagar") || getPackageName().contains("jespay")){
            linearAddress.setVisibility(View.VISIBLE);
            btnKelurahan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Colours, drawables and the typeface come from members of the base activity. The toolbar
     * colour is applied on every API level, but the status bar colour and elevation only apply
     * from Lollipop on.
     */
    private void objectStylish() {
        // Toolbars
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5f);
        }

        // setBackground only exists from Jelly Bean. Older devices get the same drawables through
        // the deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(background.getBackground());

            etName.setBackground(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            etUsername.setBackground(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            etPassword.setBackground(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            etMarkup.setBackground(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            tvProvinsi.setBackground(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            tvKabupaten.setBackground(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            tvKecamatan.setBackground(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            btnKelurahan.setBackground(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            etAddress.setBackground(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            btnRegister.setBackground(customDrawable.ButtonDrawable(btnRegister, 30, Color3D, ColorPressed, ColorDefault));
        }
        else {
            background.setBackgroundDrawable(background.getBackground());

            etName.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            etUsername.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            etPassword.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            etMarkup.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            tvProvinsi.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            tvKabupaten.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            tvKecamatan.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            btnKelurahan.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            etAddress.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            btnRegister.setBackgroundDrawable(customDrawable.ButtonDrawable(btnRegister, 30, Color3D, ColorPressed, ColorDefault));
        }

        toolbarTitle.setTypeface(typeface);
        etName.setTypeface(typeface);
        etUsername.setTypeface(typeface);
        etPassword.setTypeface(typeface);
        etPin.setTypeface(typeface);
        etMarkup.setTypeface(typeface);
        tvProvinsi.setTypeface(typeface);
        tvKabupaten.setTypeface(typeface);
        tvKecamatan.setTypeface(typeface);
        btnKelurahan.setTypeface(typeface);
        etAddress.setTypeface(typeface);

        // Every field gets 7dp left, 10dp vertical and 25dp right padding, converted to pixels for
        // the current screen density.
        etName.setPadding(dpToPixel(7),dpToPixel(10),dpToPixel(25),dpToPixel(10));
        etUsername.setPadding(dpToPixel(7),dpToPixel(10),dpToPixel(25),dpToPixel(10));
        etPassword.setPadding(dpToPixel(7),dpToPixel(10),dpToPixel(25),dpToPixel(10));
        etPin.setPadding(dpToPixel(7),dpToPixel(10),dpToPixel(25),dpToPixel(10));
        etMarkup.setPadding(dpToPixel(7),dpToPixel(10),dpToPixel(25),dpToPixel(10));
        tvProvinsi.setPadding(dpToPixel(7),dpToPixel(10),dpToPixel(25),dpToPixel(10));
        tvKabupaten.setPadding(dpToPixel(7),dpToPixel(10),dpToPixel(25),dpToPixel(10));
        tvKecamatan.setPadding(dpToPixel(7),dpToPixel(10),dpToPixel(25),dpToPixel(10));
        btnKelurahan.setPadding(dpToPixel(7),dpToPixel(10),dpToPixel(25),dpToPixel(10));
        etAddress.setPadding(dpToPixel(7),dpToPixel(10),dpToPixel(25),dpToPixel(10));
    }

    private void objectAction() {
        // The register button goes through this class's onClick switch, while the kelurahan button
        // uses its own anonymous listener.
        btnRegister.setOnClickListener(this);

        btnKelurahan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnKelurahan();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRegister:
                btnRegister();
                break;
        }
    }

    private void btnKelurahan(){
        // Initiate Intent
        Intent i = new Intent(this, activities_kelurahan.class);
        // Request code 1 is the value onActivityResult checks to recognise this picker's result.
        startActivityForResult(i, 1);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for any result code as long as intent data came back. A cancelled picker that
        // returns no intent leaves the fields unchanged.
        if (requestCode == 1) {
            if (data != null) { // Check intent data from child activity
                // The picker's ids are kept as view tags and its names as view text. The register
                // request sends only the text, and no tag is read anywhere in this class.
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
    }

    private void showError(EditText editText, String message) {
        // Focus is requested first so the error popup appears on the field that has just been
        // scrolled to.
        editText.requestFocus();
        editText.setError(message);
    }

    private void btnRegister(){
        // The checks run top to bottom and stop at the first failure, so only one error is shown
        // per tap. For example, a filled name with an empty username flags only the username. The
        // password, PIN, markup, kelurahan and address checks apply only while those views are
        // visible.
        if (etName.getText().toString().equals("")) {
            showError(etName, "Isi nama dahulu");
        } else if (etUsername.getText().toString().equals("")) {
            showError(etUsername, "Isi username dahulu");
        } else if (etPassword.getText().toString().equals("") && !system_menu.equals("mlm_daftar_downline") && etPassword.getVisibility()==View.VISIBLE) {
            showError(etPassword, "Isi password dahulu");
        } else if (etPin.getText().toString().equals("") && !system_menu.equals("mlm_daftar_downline") && etPin.getVisibility() == View.VISIBLE) {
            showError(etPin, "Isi pin dahulu");
        } else if (etMarkup.getText().toString().equals("") && etMarkup.getVisibility()==View.VISIBLE) {
            showError(etMarkup, "Markup belum diisi");
        } else if (btnKelurahan.getText().toString().equals("Kelurahan") && btnKelurahan.getVisibility() == View.VISIBLE) {
            Toast.makeText(context, "Kelurahan belum dipilih", Toast.LENGTH_SHORT).show();
        } else if (etAddress.getText().toString().equals("") && etAddress.getVisibility() == View.VISIBLE) {
            showError(etAddress, "Alamat lengkap belum diisi");
        } else if (spinType.getVisibility() != View.GONE && spinType.getSelectedItemPosition() == 0) {
            Toast toast = Toast.makeText(this, "Tipe Member belum dipilih", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // The loading indicator opened here is closed in onResponse or onErrorResponse. If
            // building the JSON throws, neither runs and the indicator stays up.
            loading.showLoading("Mohon tunggu");
            JSONObject jo = new JSONObject();
            try {
                jo.put("id", "8888");
                jo.put("confirm", "1");
                jo.put("register_type", "register_downline");
                jo.put("mem_name", etName.getText().toString());
                jo.put("mem_msisdn", etUsername.getText().toString());
                // Hidden fields are still sent, as empty strings or as the placeholder area names.
                jo.put("mem_password", etPassword.getText().toString());
                jo.put("mem_pin", etPin.getText().toString());
                jo.put("mem_markup", etMarkup.getText().toString());
                jo.put("mem_provinsi", tvProvinsi.getText().toString());
                jo.put("mem_kabupaten", tvKabupaten.getText().toString());
                jo.put("mem_kecamatan", tvKecamatan.getText().toString());
                jo.put("mem_kelurahan", btnKelurahan.getText().toString());
                jo.put("mem_address", etAddress.getText().toString());
                // The address is sent twice, under mem_address and under alamat.
                jo.put("alamat", etAddress.getText().toString());

                if (spinType.getVisibility() != View.GONE) {
                    // The spinner position indexes strMemberId directly, which works because both
                    // arrays share the placeholder at index 0.
                    jo.put("mem_type_id", strMemberId[spinType.getSelectedItemPosition()]);
                    jo.put("mem_type_name", spinType.getSelectedItem().toString());
                }

                // This activity is passed as both the success and the error listener, so the reply
                // arrives in onResponse or onErrorResponse.
                RequestHelper.init(this, activities_home.ServerURL).sendRequest(jo, this, this);
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Any Volley failure, such as a timeout or an HTTP error, closes the loading indicator and
        // shows one fixed message with a single OK button that closes the dialog.
        loading.hideLoading();

        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onResponse(Object response) {
        // Hides the soft keyboard before a result dialog is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.d(tag, "response : " + response.toString());
        loading.hideLoading();

        try {
            JSONObject jresponse = new JSONObject(response.toString());

            String message;
            // The text shown comes from "info" when that key holds a non-null value, otherwise
            // from "msg". If both are absent, getString throws and the JSONException is only
            // printed, so no dialog appears.
            if (jresponse.isNull("info"))
                message = jresponse.getString("msg");
            else
                message = jresponse.getString("info");

            // Only status "0", shown as an alert, and status "1", shown as a success, are handled.
            // Any other status closes the loading indicator and shows nothing.
            switch (jresponse.getString("status")) {
                case "0":
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), message, "", "OK", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                case "1":
                    // The form is cleared before the dialog opens, so the success text is the only
                    // remaining record of the submitted data.
                    clearForm();
                    // Each "|" in the message becomes a CRLF line break. For example, "Nama:
                    // A|User: B" shows as two lines. The left button closes the dialog, and the
                    // right button, labelled CETAK, prints the text.
                    messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), message.replace("|", "\r\n"), "OK", "CETAK", "left", drawables[0], drawables[1]);
                    messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageAlert.alertDialog.dismiss();
                            // Printing uses the static Bluetooth connection held by
                            // activities_printer and writes the same line-broken text. With no
                            // connection, a toast is shown instead.
                            if(activities_printer.bluetoothSerial != null) {
                                activities_printer.bluetoothSerial.write(message.replace("|","\r\n"));
                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                    });
                    break;
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * Restores the initial form state. The area views get their placeholder labels back because
     * btnRegister relies on the "Kelurahan" text to detect an unpicked area.
     */
    private void clearForm() {
        etName.setText("");
        etUsername.setText("");
        etPassword.setText("");
        etPin.setText("");
        etMarkup.setText("");
        tvProvinsi.setText("Provinsi");
        tvKabupaten.setText("Kabupaten");
        tvKecamatan.setText("Kecamatan");
        btnKelurahan.setText("Kelurahan");
        etAddress.setText("");

        // Moves the spinner back to the placeholder. In the hidden single-type case this leaves
        // position 0 selected.
        spinType.setSelection(0);
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity instead of calling the default back handling, so the
        // home_in/home_out animation replaces the default transition.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
