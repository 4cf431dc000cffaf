/*
 * Price-check screen for one product type passed in by the caller. The first button sends a
 * request with confirm "0" to load the list of operators into a spinner; the second, allowed only
 * once that list has at least one entry, sends confirm "1" with the selected operator and shows
 * the returned price rows in a list. Both requests go through one onResponse, which reads the
 * shared confirm field to tell them apart. Theme colours, typeface, drawables, customDrawable and
 * preferences come from the activities_master superclass, and credentials and the server URL from
 * static fields of activities_home.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_cek_harga;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_cek_harga extends activities_master implements View.OnClickListener, Response.Listener, Response.ErrorListener{

    private ListView lvProduk;
    private Spinner spinnerProduk;
    private Button btnProduk, btnCek;
    private RequestVolley requestVolley;
    private LinearLayout background;
    private Loading loading;
    private message_alert messageAlert;
    /**
     * Product type code from the caller; sent as both "type" and "jenis".
     */
    private String input;
    private String title;
    private String description;
    private String descriptionUpdate;
    /**
     * Operators from the last confirm "0" reply; null until one arrives and empty when the reply
     * listed none.
     */
    private String[] listOperator=null;
    private String tag="activities_bpjs";
    /**
     * "0" or "1" for the request last sent; onResponse reads it when the reply arrives, so it
     * reflects the most recent tap.
     */
    private String confirm;
    private String system_menu;
    private Toolbar toolbar;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in this order because each later one uses the extras or views the earlier
        // ones set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_cek_harga);
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();

    }

    private void getInformation()
    {
        Intent intent=getIntent();
        system_menu=intent.getStringExtra("systemMenu");
        input=intent.getStringExtra("input");
        title=intent.getStringExtra("title");
        description=intent.getStringExtra("description");
        descriptionUpdate=intent.getStringExtra("descriptionUpdate");


    }

    private void objectDeclaration()
    {
        requestVolley=new RequestVolley(this);
        messageAlert=new message_alert(this);
        loading=new Loading(this);

        background=(LinearLayout)findViewById(R.id.background);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbarTitle=(TextView)findViewById(R.id.toolbarTitle);
        spinnerProduk =(Spinner) findViewById(R.id.spinnerProduk);
        btnProduk = (Button)findViewById(R.id.btnProduk);
        btnCek = (Button)findViewById(R.id.btnCek);
        lvProduk = (ListView)findViewById(R.id.lvProduk);
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Makes the title start at the same inset on both sides as it would with a navigation icon
        // present.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(),toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        toolbarTitle.setText(title);

    }

    private void objectStylish()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar takes the Color3D shade and the toolbar the default colour, both from
            // the theme held by the superclass.
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
            // Reuses the home screen's background through activities_home.frameBackground.
            background.setBackground(activities_home.frameBackground.getBackground());
            btnProduk.setBackground(customDrawable.ButtonDrawable(btnProduk, 30, Color3D, ColorPressed, ColorDefault));
            btnCek.setBackground(customDrawable.ButtonDrawable(btnCek, 30, Color3D, ColorPressed, ColorDefault));
        }else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            btnProduk.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProduk, 30, Color3D, ColorPressed, ColorDefault));
            btnCek.setBackgroundDrawable(customDrawable.ButtonDrawable(btnCek, 30, Color3D, ColorPressed, ColorDefault));
        }

        btnProduk.setTypeface(typeface);
        btnCek.setTypeface(typeface);
    }

    private void objectAction()
    {
        btnProduk.setOnClickListener(this);
        btnCek.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btnProduk:
                confirm="0";
                proses();
                break;
            case R.id.btnCek:
                btnCek();
                break;
        }
    }

    private void btnCek()
    {
        // Checking prices needs an operator, so it is refused until the list has been loaded with
        // at least one entry.
        if(listOperator==null || listOperator.length==0)
        {
            Toast toast = Toast.makeText(getApplicationContext(),"Muat produk dahulu",Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
            toast.show();
        }else {
            confirm="1";
            proses();
        }
    }

    private void proses()
    {
        loading.showLoading("Tunggu...");
        JSONObject request = new JSONObject();
        try {
            // id "9997" with confirm "0" asks for the operator list, and with "1" for the prices
            // of the selected operator.
            request.put("id", "9997");
            request.put("username", activities_home.Username);
            request.put("password", activities_home.Password);
            request.put("type", input);
            request.put("jenis", input);
            request.put("confirm", confirm);

            // The operator is sent whenever a list has been received, including when the list is
            // loaded again.
            if (listOperator != null)
                request.put("operator", spinnerProduk.getSelectedItem().toString());
            request.put("token",customSharedPreferences.getPreferences("token"));

            // The request goes to the server URL held by activities_home.
            RequestHelper.init(this,activities_home.ServerURL).sendRequest(request, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response) {
        Log.d(tag, response.toString());
        loading.hideLoading();
        try {
            JSONObject dataResponse = new JSONObject(response.toString());
            // Status "0" is a failure with text to show, "1" is success, and any other value is
            // ignored.
            switch (dataResponse.getString("status")) {
                case "0":
                    String message="";
                    // "info" is shown when present and non-null; otherwise "msg" is used.
                    if (dataResponse.isNull("info"))
                        message = dataResponse.getString("msg");
                    else
                        message = dataResponse.getString("info");

                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), message, "", "OK", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                case "1":
                    // confirm decides which kind of payload this reply carries.
                    if(confirm.equals("0")) {
                        confirmation_0(dataResponse);
                    }else {
                        confirmation_1(dataResponse);
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void confirmation_0(JSONObject response)
    {
        try {
            if (!response.isNull("operator")) {
                // "operator" is a pipe-separated list: "A|B" gives two entries, while an empty
                // string gives none and a toast.
                listOperator = response.getString("operator").isEmpty() ? new String[0] : response.getString("operator").split("\\|");
                if (listOperator.length==0) {
                    Toast.makeText(getApplicationContext(), "Produk tidak tersedia", Toast.LENGTH_SHORT).show();
                } else {
                    ArrayAdapter arrayAdapter =
                            new ArrayAdapter(getApplicationContext(), R.layout.rows_helpers_list, R.id.tv, listOperator);
                    spinnerProduk.setAdapter(arrayAdapter);
                    spinnerProduk.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(getApplicationContext(), "Produk tidak tersedia", Toast.LENGTH_SHORT).show();
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void confirmation_1(JSONObject response)
    {
        try {
            // The four values are parallel pipe-separated lists passed together to the adapter, so
            // position i in each describes one row.
            String [] fields = response.getString("fields").split("\\|");
            String [] values = response.getString("values").split("\\|");
            String [] ket = response.getString("keterangan").split("\\|");
            String [] group_name = response.getString("group_name").split("\\|");
            // A single field, which is also what split returns for an empty string, is treated as
            // no price data.
            if (fields.length==1) {
                Toast.makeText(getApplicationContext(), "Data harga tidak tersedia", Toast.LENGTH_SHORT).show();
            } else {
                lvProduk.setAdapter(new adapter_activities_cek_harga(getApplicationContext(),ColorDefault,fields,ket,values, group_name));
                lvProduk.setDivider(null);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The loading overlay is hidden on errors too, as in onResponse.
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
    public void onBackPressed() {
        // Finishes first, then sets the transition animation used for this closing.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
