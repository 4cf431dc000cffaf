/*
 * Screen that requests entries between two dates and lists them in a ListView through
 * adapter_activities_mutasi. onCreate reads intent extras, binds views, applies the theme values
 * loaded by activities_master, then wires listeners, in that order because later steps use the
 * extras and views. Pressing the process button sends a JSON request through RequestHelper, with
 * this activity as both response and error listener. A status "1" reply is kept in resp so
 * toggling the checkbox can rebuild the list without another request. Each date button shows its
 * date as yyyy-MM-dd and opens a picker seeded from that text.
 */
package com.garranex.manis.mobile.payment.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_mutasi;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
public class activities_mutasi extends activities_master
        implements View.OnClickListener, Response.Listener, Response.ErrorListener {

    /**
     * Filled from intent extras: system_menu chooses the request id and whether the checkbox is
     * enabled, input is sent as both type and jenis, and title becomes the toolbar text.
     */
    private String title, input, description, descriptionUpdate, system_menu;
    private String tag = "activities_billing";

    /**
     * Last status "1" reply, kept for rebuilding the list when the checkbox changes; null until
     * the first such reply.
     */
    private JSONObject resp;
    /**
     * These private fields hide the static fields of the same names in activities_master.
     * Assigning them here does not change the objects that notificationController and
     * unreadNotification use.
     */
    private RequestVolley requestVolley;
    private message_alert messageAlert;
    private DatePickerDialog datePickerDialog;
    private Loading loading;
    /**
     * Locale.US keeps formatted dates in ASCII digits, matching the text that btnTanggal parses
     * back and that proses sends.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private Toolbar toolbar;
    private ListView listMutasi;
    private TextView toolbarTitle;
    private LinearLayout background;
    private Button btnTglAwal, btnTglAkhir, btnProses;
    private CheckBox chkCollapse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_mutasi);

        // getInformation must run first because objectDeclaration uses title and system_menu.
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void getInformation() {
        Intent intent = getIntent();
        system_menu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    /**
     * A separate private method, not an override: activities_master's own objectDeclaration has
     * already run inside super.onCreate.
     */
    private void objectDeclaration() {

        requestVolley = new RequestVolley(this);
        messageAlert = new message_alert(this);
        loading = new Loading(this);

        background = (LinearLayout) findViewById(R.id.background);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        btnTglAwal = (Button) findViewById(R.id.btnTglAwal);
        btnTglAkhir = (Button) findViewById(R.id.btnTglAkhir);
        btnProses = (Button) findViewById(R.id.btnProses);

        chkCollapse = (CheckBox) findViewById(R.id.chkCollapse);

        listMutasi = (ListView) findViewById(R.id.listMutasi);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Sets both the left and right content insets to the inset used beside a navigation icon.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarTitle.setText(title);

        defaultTanggal();

        // Outside the "mutasi" menu the checkbox is disabled, so the collapse flag passed to
        // buildResponse cannot be changed there.
        if(!system_menu.equals("mutasi")){
            chkCollapse.setEnabled(false);
        }
    }

    /**
     * Builds today's date as yyyy-MM-dd by prefixing "0" and keeping the last two characters:
     * month 3 becomes "03", and month 12 becomes "012" then "12". Both buttons start on the same
     * day.
     */
    private void defaultTanggal(){

        //set tanggal default
        Calendar cal = Calendar.getInstance();
        String tgl1, tgl2;
        String tahun = String.valueOf(cal.get(Calendar.YEAR));
        String bulan = "0" + String.valueOf( cal.get(Calendar.MONTH) + 1);
        bulan = bulan.substring(bulan.length()-2, bulan.length());
        String tanggal = "0" + String.valueOf(cal.get(Calendar.DATE));
        tanggal = tanggal.substring(tanggal.length()-2, tanggal.length());

        tgl2 = tgl1 = tahun+"-"+bulan+"-"+tanggal;

        btnTglAwal.setText(tgl1);
        btnTglAkhir.setText(tgl2);
    }

    /**
     * Colours come from the static theme strings, so activities_master must have loaded them.
     * Status-bar colour and elevation need Lollipop, and setBackground needs Jelly Bean, hence the
     * setBackgroundDrawable branch for older versions.
     */
    private void objectStylish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        btnProses.setBackgroundColor(Color.parseColor(ColorDefault));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            // Reuses the background drawable currently shown by the home screen's frame.
            background.setBackground(activities_home.frameBackground.getBackground());
            btnTglAwal.setBackground(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            btnTglAkhir.setBackground(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
        }
        else{
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            btnTglAwal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            btnTglAkhir.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
        }

        btnTglAwal.setTypeface(typeface);
        btnTglAkhir.setTypeface(typeface);
        btnProses.setTypeface(typeface);
    }

    private void objectAction() {

        btnTglAwal.setOnClickListener(this);
        btnTglAkhir.setOnClickListener(this);
        btnProses.setOnClickListener(this);

        // Rebuilds the list from the stored reply when toggled; before any status "1" reply it
        // does nothing.
        chkCollapse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(resp != null){
                    buildResponse(resp);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnProses:
                btnProses();
                break;
            case R.id.btnTglAwal:
                btnTanggal(true);
                break;
            case R.id.btnTglAkhir:
                btnTanggal(false);
                break;
        }
    }

    /**
     * Seeds the picker from the clicked button's current text, which must be in yyyy-MM-dd form,
     * and writes the chosen date back to the same button.
     */
    private void btnTanggal(final boolean start) {
        Calendar cal = Calendar.getInstance();
        String[] date;
        if(start){
            date = btnTglAwal.getText().toString().split("\\-");
        }else {
            date = btnTglAkhir.getText().toString().split("\\-");
        }

        // the button text holds a 1-based month, Calendar expects a 0-based one
        cal.set(Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1, Integer.valueOf(date[2]));

        datePickerDialog = new DatePickerDialog(activities_mutasi.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                        // DatePicker reports a 0-based month, the same convention Calendar.set
                        // uses, so m passes through unchanged before formatting.
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(y, m, d);

                        if(start){
                            btnTglAwal.setText(simpleDateFormat.format(newDate.getTime()));
                        }else {
                            btnTglAkhir.setText(simpleDateFormat.format(newDate.getTime()));
                        }

                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void btnProses() {
        proses();
    }


    /**
     * Shows the loading indicator, which onResponse or onErrorResponse hides. It then posts the
     * credentials from activities_home, both dates as shown on the buttons, and the stored token.
     */
    public void proses(){
        loading.showLoading("Sedang diproses...");
        JSONObject request = new JSONObject();

        try{

            // The request id depends only on whether system_menu is "mutasi".
            request.put("id", system_menu.equals("mutasi") ? "1000212" : "1000215");
            request.put("username", activities_home.Username);
            request.put("password", activities_home.Password);
            request.put("type", input);
            request.put("jenis", input);
            request.put("confirm", "0");
            request.put("tgl_mut_1", btnTglAwal.getText().toString());
            request.put("tgl_mut_2", btnTglAkhir.getText().toString());
            request.put("token", customSharedPreferences.getPreferences("token"));

            RequestHelper.init(activities_mutasi.this, activities_home.ServerURL).sendRequest(request, this, this);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response) {
        Log.d(tag, response.toString());
        loading.hideLoading();

        try {

            // This local resp hides the field until this.resp is assigned in the status "1" case;
            // statuses other than "0" and "1" are ignored.
            JSONObject resp = new JSONObject(response.toString());
            String status = resp.getString("status");

            switch (status) {
                case "0":
                    // isNull is true both for a missing key and for a JSON null, so "msg" is shown
                    // unless "info" holds a value.
                    String message = resp.isNull("info") ? resp.getString("msg") : resp.getString("info");
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), message,
                            "", "OK", "center", drawables[0], drawables[1]);

                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                case "1":
                    this.resp = resp;
                    // The reply is stored even when rows is empty; an empty result only shows a
                    // snackbar and leaves the current list as it was.
                    if(resp.getJSONArray("rows").length() == 0){
                        Snackbar.make(background, "Data tidak tersedia", Snackbar.LENGTH_LONG).show();
                    }else{
                        buildResponse(resp);
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new adapter on every call, passing the checkbox state and system_menu, so a toggle
     * redraws the whole list.
     */
    private void buildResponse(JSONObject resp){
        boolean collapse = chkCollapse.isChecked();

        listMutasi.setDivider(null);
        listMutasi.setAdapter(new adapter_activities_mutasi(getApplicationContext(), resp, collapse, system_menu));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        loading.hideLoading();
        // Any network or server error produces the same fixed message, titled with the toolbar
        // text.
        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(),
                "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK",
                "center", drawables[0], drawables[1]);

        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();

            }
        });
    }

    /**
     * Finishes without calling super and applies the home transition animations.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
