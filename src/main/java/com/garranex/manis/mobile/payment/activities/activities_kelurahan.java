/*
 * Lets the user search for a kelurahan by name and returns the chosen row to the activity that
 * opened this screen. onCreate binds views, then styles them with colors, typeface and drawables
 * inherited from activities_master, then attaches the search handler; the later two steps read
 * fields set by objectDeclaration. A search posts the typed name as JSON to a URL read from shared
 * preferences, and buildKecamatan turns the reply into a list. Tapping a row packs its province,
 * kabupaten, kecamatan and kelurahan ids and names into a result Intent with code 1 and closes the
 * screen.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_kelurahan;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_kelurahan extends activities_master
{
    private String tag = "activities_kelurahan";
    private Loading loading;
    private LinearLayout background, linearSearch;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText etKelurahan;
    private Button btnCari;
    private ListView lvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_kelurahan);
        // Must run first: objectStylish and objectAction dereference the views found here.
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void objectDeclaration()
    {
        loading = new Loading(this);
        background = (LinearLayout) findViewById(R.id.background);
        linearSearch = (LinearLayout) findViewById(R.id.linearSearch);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        etKelurahan = (EditText) findViewById(R.id.etKelurahan);
        btnCari = (Button) findViewById(R.id.btnCari);
        lvResult = (ListView) findViewById(R.id.lvResult);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the navigation start inset for both the start and end content insets.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        toolbarTitle.setText("Cari Kelurahan");
        // Keeps the keyboard open on entry so the user can type at once; the request callbacks
        // switch it to hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void objectStylish()
    {
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        linearSearch.setBackgroundColor(Color.parseColor(ColorDefault));

        // View.setBackground was added in API 16; older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Reuses the background of a static view held by activities_home, so that field must
            // be non-null when this screen opens.
            background.setBackground(activities_home.frameBackground.getBackground());
            etKelurahan.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
        }else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etKelurahan.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
        }

        toolbarTitle.setTypeface(typeface);
        etKelurahan.setTypeface(typeface);
        btnCari.setTypeface(typeface);
    }

    private void objectAction()
    {
        btnCari.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The JSONException can only come from building the request; it is logged and the
                // user gets no message.
                try{
                    btnCari();
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void btnCari() throws JSONException
    {
        // Only exact emptiness is rejected; text of spaces alone is still sent.
        if(etKelurahan.getText().toString().equals("")){
            etKelurahan.requestFocus();
            etKelurahan.setError("Masukan nama kelurahan");
        }else{
            loading.showLoading("Mohon Tunggu");
            JSONObject request = new JSONObject();
            request.put("nama_kelurahan", etKelurahan.getText().toString());
            // The endpoint comes from the "kelurahanUrl" preference on each tap, so a changed
            // setting takes effect on the next search.
            RequestHelper.init(this, customSharedPreferences.getPreferences("kelurahanUrl")).sendRequest(request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // Both success and error paths hide the keyboard and the loading indicator
                    // before doing anything else.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    loading.hideLoading();
                    try {
                        // A reply without "status", or with status "1" but no "data" array, throws
                        // here and is only logged.
                        buildKecamatan(response.toString());
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    loading.hideLoading();
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);

                    // The dialog's positive button only dismisses it; the user retries by tapping
                    // search again.
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    private void buildKecamatan(String response) throws JSONException
    {
        JSONObject objResponse = new JSONObject(response);
        // Status "0" shows the server's "info" text as a centered toast; any status other than "0"
        // or "1" does nothing and leaves the previous results in the list.
        switch (objResponse.getString("status")){
            case "0":
                Toast toast = Toast.makeText(getApplicationContext(), objResponse.getString("info"), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            case "1":
                // Declared final so the click listener can read it; row position is used as an
                // index into this array, so the adapter must show rows in array order.
                final JSONArray dataKelurahan = objResponse.getJSONArray("data");
                adapter_activities_kelurahan adapterActivitiesKelurahan = new adapter_activities_kelurahan(this, dataKelurahan);
                lvResult.setAdapter(adapterActivitiesKelurahan);
                lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        Intent intent = new Intent();
                        // If a key is missing, the extras added before it stay and the result is
                        // still sent with the rest absent.
                        try{
                            intent.putExtra("id_provinsi", dataKelurahan.getJSONObject(position).getString("id_provinsi"));
                            intent.putExtra("id_kabupaten", dataKelurahan.getJSONObject(position).getString("id_kabupaten"));
                            intent.putExtra("id_kecamatan", dataKelurahan.getJSONObject(position).getString("id_kecamatan"));
                            intent.putExtra("id_kelurahan", dataKelurahan.getJSONObject(position).getString("id_kelurahan"));
                            intent.putExtra("nama_provinsi", dataKelurahan.getJSONObject(position).getString("nama_provinsi"));
                            intent.putExtra("nama_kabupaten", dataKelurahan.getJSONObject(position).getString("nama_kabupaten"));
                            intent.putExtra("nama_kecamatan", dataKelurahan.getJSONObject(position).getString("nama_kecamatan"));
                            intent.putExtra("nama_kelurahan", dataKelurahan.getJSONObject(position).getString("nama_kelurahan"));
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        // The result code is 1, not RESULT_OK, so the caller must compare against
                        // 1.
                        setResult(1, intent);
                        // Goes through onBackPressed so the exit uses the same custom animation as
                        // the toolbar back button.
                        onBackPressed();
                    }
                });
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        finish();
        // Called right after finish so the home_in/home_out animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
