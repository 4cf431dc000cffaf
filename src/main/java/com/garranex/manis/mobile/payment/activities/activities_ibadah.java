/*
 * Takes an amount and a transaction PIN, sends them to the server together with the intent's
 * "input" value, and reports the outcome in a dialog. onCreate reads the extras, binds and
 * prefills the views, and styles them, and only then attaches the button's click handler.
 * btnProses validates the two fields, shows the loading indicator and posts a JSON request. The
 * success or error callback then hides the indicator and opens either an alert or a success
 * dialog. On success, the returned receipt text can be sent to the Bluetooth printer connection
 * held statically by activities_printer.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class activities_ibadah extends activities_master {

    private String tag = "activities_ibadah";

    private String system_menu;
    private String input;
    private String title;
    private String description;
    private String descriptionUpdate;
    private String confirm;

    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText etNominal;
    private EditText etPin;
    private Button btnProses;

    /**
     * Because this field is declared in this class, code here uses it rather than the inherited
     * field of the same name. objectDeclaration creates it before the button handler is attached.
     */
    private Loading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_ibadah);

        this.getInformation();
        this.objectDeclaration();
        this.objectStylish();
        this.objectAction();
    }

    private void getInformation () {
        Intent intent = getIntent();
        this.system_menu = intent.getStringExtra("systemMenu");
        this.input = intent.getStringExtra("input");
        this.title = intent.getStringExtra("title");
        this.description = intent.getStringExtra("description");
        this.descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void objectDeclaration () {
        this.requestVolley = new RequestVolley(this);
        this.messageAlert = new message_alert(this);
        this.loading = new Loading(this);

        this.background = (LinearLayout) findViewById(R.id.background);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        this.etNominal = (EditText) findViewById(R.id.etNominal);
        this.etPin = (EditText) findViewById(R.id.etPin);
        this.btnProses = (Button) findViewById(R.id.btnProses);

        this.toolbar.setTitleTextColor(Color.TRANSPARENT);
        this.toolbar.setContentInsetsAbsolute(this.toolbar.getContentInsetStartWithNavigation(), this.toolbar.getContentInsetStartWithNavigation());
        this.toolbar.setNavigationIcon(R.mipmap.arrow_back);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.toolbarTitle.setText(this.title);
        // Prefills the PIN from stored preferences under the key "pin". With a saved PIN, the user
        // only has to type the amount.
        this.etPin.setText(customSharedPreferences.getPreferences("pin"));
        // Asks for the on-screen keyboard to be shown whenever this window receives input focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void objectStylish () {
        /* title bar stylish */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(Color.parseColor(Color3D));

            this.toolbar.setElevation(5.0f);
        }

        /* background stylish */
        this.toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        this.toolbarTitle.setTypeface(typeface);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.background.setBackground(activities_home.frameBackground.getBackground());

            // Both input fields and the button get drawables from customDrawable, built from the
            // theme colours. The same drawables go through setBackground on API 16 and above and
            // through setBackgroundDrawable below it.
            this.etNominal.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            this.etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            this.btnProses.setBackground(customDrawable.ButtonDrawable(this.btnProses, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            this.background.setBackgroundDrawable(activities_home.frameBackground.getBackground());

            this.etNominal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            this.etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            this.btnProses.setBackgroundDrawable(customDrawable.ButtonDrawable(this.btnProses, 30, Color3D, ColorPressed, ColorDefault));
        }

        // Padding is set after the backgrounds because assigning a background drawable can replace
        // a view's padding. dpToPixel converts 1 and 10 dp into pixels for the screen's density.
        this.etNominal.setPadding(this.dpToPixel(1), this.dpToPixel(10), this.dpToPixel(1), this.dpToPixel(10));
        this.etPin.setPadding(this.dpToPixel(1), this.dpToPixel(10), this.dpToPixel(1), this.dpToPixel(10));

        this.etNominal.setHintTextColor(Color.parseColor(ColorTextHint));
        this.etNominal.setTextColor(Color.parseColor(ColorText));
        this.etNominal.setTypeface(typeface);
        this.etPin.setHintTextColor(Color.parseColor(ColorTextHint));
        this.etPin.setTextColor(Color.parseColor(ColorText));
        this.etPin.setTypeface(typeface);

        this.btnProses.setTypeface(typeface);
    }

    private void objectAction () {
        this.btnProses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnProses();
            }
        });
    }

    private void btnProses () {
        // The checks run in order and stop at the first empty field. An empty amount gets the
        // focus and the error even when the PIN is also empty. A request is sent only when both
        // fields hold text, and text made only of spaces counts as filled.
        if (this.etNominal.getText().toString().equals("")) {
            this.etNominal.requestFocus();
            this.etNominal.setError("Masukan nominal");
        } else if (this.etPin.getText().toString().equals("")) {
            this.etPin.requestFocus();
            this.etPin.setError("Masukan pin transaksi");
        } else {
            // The indicator is shown before the request is built, and each of the two callbacks
            // hides it first.
            this.loading.showLoading("Mohon tunggu...");

            JSONObject request = new JSONObject();
            try {
                // The request carries a fixed id and a confirm value of "1", the jenis value taken
                // from the intent's input extra, and the amount and PIN exactly as typed.
                request.put("id", "17051");
                request.put("jenis", this.input);
                request.put("nominal", this.etNominal.getText().toString());
                request.put("pin", this.etPin.getText().toString());
                request.put("confirm", "1");
                // The activity itself is passed as context. The listener receives the raw reply,
                // whose toString must be a JSON object.
                RequestHelper.init(this, activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        loading.hideLoading();

                        try {
                            JSONObject objResponse = new JSONObject(response.toString());
                            // Only the statuses "0" and "1" are handled. Any other status hides
                            // the indicator and shows nothing.
                            switch (objResponse.getString("status")) {
                                case "0":
                                    String message;
                                    // The alert text is msg when info is absent or JSON null, and
                                    // info otherwise. If info is null and msg is missing,
                                    // getString throws and the catch below takes over.
                                    if (objResponse.isNull("info")) message = objResponse.getString("msg");
                                    else message = objResponse.getString("info");

                                    // Failure dialog with a single OK button, which only dismisses
                                    // it. The two drawables come from the base class.
                                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), message, "", "OK", "center", drawables[0], drawables[1]);
                                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            messageAlert.alertDialog.dismiss();
                                        }
                                    });
                                    break;
                                case "1":
                                    // Both fields are cleared before the dialog opens. A further
                                    // submission therefore needs the amount and PIN typed again,
                                    // including a PIN that had been prefilled.
                                    etNominal.setText("");
                                    etPin.setText("");

                                    // Turns the server's receipt into printable lines: "|" becomes
                                    // a newline and "</br>" is dropped. For example, "Amount
                                    // 50000|Ref 12</br>" becomes "Amount 50000" and "Ref 12" on
                                    // two lines. The variable is final so the print listener below
                                    // can capture it.
                                    final String info = objResponse.getString("info").replace("|", "\n").replace("</br>", "");

                                    // Success dialog with left-aligned text and two buttons; the
                                    // negative button only dismisses it.
                                    messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), info, "OK", "CETAK", "left", drawables[0], drawables[1]);
                                    messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            messageAlert.alertDialog.dismiss();
                                        }
                                    });

                                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The dialog is dismissed first, so it closes whether
                                            // or not printing happens.
                                            messageAlert.alertDialog.dismiss();

                                            // Writes the same text shown in the dialog, but only
                                            // when the printer screen's static connection exists
                                            // and reports itself connected. Otherwise a long toast
                                            // in the centre of the screen says no printer is
                                            // connected.
                                            if (activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected())
                                                activities_printer.bluetoothSerial.write(info);
                                            else {
                                                Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                            }
                                        }
                                    });
                                    break;
                            }
                        } catch (JSONException e) {
                            // A reply missing a key gets the same message as a network error.
                            e.printStackTrace();
                            messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
                            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageAlert.alertDialog.dismiss();
                                }
                            });
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Covers network and server failures. The indicator is hidden and the same
                        // generic message is shown as for an unreadable reply.
                        loading.hideLoading();

                        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
                        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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

}
