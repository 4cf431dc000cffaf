/*
 * Collects a transfer amount and a note, sends them with a fixed id through RequestHelper to
 * activities_home.ServerURL, and shows the server's message in a Snackbar. onCreate reads the
 * extras, binds and configures the views and toolbar, styles them, then attaches the submit
 * handler. btnProses validates the two fields in order and shows the shared Loading dialog before
 * sending. The success and error callbacks each hide the dialog before reporting. The fields are
 * cleared only when the reply's status is "1".
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_konfirmasi_deposit extends activities_master {
    /**
     * Created in objectDeclaration and shared by btnProses and both network callbacks, which must
     * each hide it.
     */
    private Loading loading;

    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText etNominal, etNote;
    private Button btnProses;

    private String system_menu, input, title, description, descriptionUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_konfirmasi_deposit);
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void getInformation(){
        Intent intent           = getIntent();

        // POST
        system_menu             = intent.getStringExtra("systemMenu");
        input                   = intent.getStringExtra("input");

        // MENU
        title                   = intent.getStringExtra("title");
        description             = intent.getStringExtra("description");
        descriptionUpdate       = intent.getStringExtra("descriptionUpdate");
    }

    private void objectDeclaration() {
        loading                 = new Loading(activities_konfirmasi_deposit.this);

        background              = (LinearLayout)findViewById(R.id.background);
        toolbar                 = (Toolbar)findViewById(R.id.toolbar);
        toolbarTitle            = (TextView)findViewById(R.id.toolbarTitle);
        etNominal               = (EditText)findViewById(R.id.etNominal);
        etNote                  = (EditText)findViewById(R.id.etNote);
        btnProses               = (Button)findViewById(R.id.btnProses);

        // TITLE
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {onBackPressed();
            }
        });

        // title must already be read by getInformation, which onCreate calls first.
        toolbarTitle.setText(title);
    }

    private void objectStylish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            // setElevation takes pixels, so this is 5 px regardless of screen density.
            toolbar.setElevation(5);
        }

        // TOOLBAR
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        // OBJECT
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(activities_home.frameBackground.getBackground());
            etNominal.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNote.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            // The first argument gives the drawable the button it belongs to, and 30 is passed
            // alongside the three theme colours.
            btnProses.setBackground(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        }else{
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etNominal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNote.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnProses.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        }

        // Set after the backgrounds, because assigning a background drawable can replace the
        // view's padding with the drawable's own.
        etNominal.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etNote.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));

        etNominal.setHintTextColor(Color.parseColor(ColorTextHint));
        etNominal.setTextColor(Color.parseColor(ColorText));
        etNominal.setTypeface(typeface);

        etNote.setHintTextColor(Color.parseColor(ColorTextHint));
        etNote.setTextColor(Color.parseColor(ColorText));
        etNote.setTypeface(typeface);

        btnProses.setTypeface(typeface);
    }

    private void objectAction() {
        btnProses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnProses();
            }
        });
    }

    /**
     * Checks nominal before note, so only the first empty field gets an error and focus. Only an
     * exact empty string fails, so spaces pass.
     */
    private void btnProses(){
        if(etNominal.getText().toString().equals("")){
            etNominal.setError("Masukan nominal transfer dahulu");
            etNominal.requestFocus();
        }else if(etNote.getText().toString().equals("")){
            etNote.setError("Masukan catatan anda dahulu");
            etNote.requestFocus();
        }else{
            try {
                loading.showLoading("Mohon tunggu");

                JSONObject request = new JSONObject();
                request.put("id", "10069");
                // Both values are sent as raw strings; the amount is not parsed or checked as a
                // number here.
                request.put("nominal", etNominal.getText().toString());
                request.put("note", etNote.getText().toString());

                // The Response.Listener is used untyped, so onResponse gets an Object whose
                // toString() must be JSON.
                RequestHelper.init(getApplicationContext(), activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        loading.hideLoading();

                        try {
                            JSONObject objResponse = new JSONObject(response.toString());

                            // isNull is true both when "info" is absent and when it holds JSON
                            // null, and either case falls back to "msg". For example,
                            // {"status":"1","msg":"Berhasil"} shows "Berhasil".
                            String info = (objResponse.isNull("info")) ? objResponse.getString("msg") : objResponse.getString("info");
                            Snackbar snackbar = Snackbar.make(background, info, Snackbar.LENGTH_INDEFINITE);
                            // The action's click handler is empty because tapping a Snackbar
                            // action already dismisses it. It only gives the indefinite Snackbar a
                            // way to be closed.
                            snackbar.setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) { }
                            });
                            snackbar.show();

                            // Any status other than "1" keeps the typed values so the user can
                            // retry. A missing "status" throws here, after the message has already
                            // been shown.
                            if(objResponse.getString("status").equals("1")){
                                etNominal.setText("");
                                etNote.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Hidden first so the dialog never stays up after a network or server
                        // error.
                        loading.hideLoading();

                        Snackbar.make(background, "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanju", Snackbar.LENGTH_LONG).show();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
