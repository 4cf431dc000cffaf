/*
 * A deposit screen that sends a chosen bank and an amount to the server in two stages, told apart
 * by the confirm field. Tapping the bank button sends a request with confirm "0". A status "1" or
 * "2" reply is turned into a pick list by confirmation_0, and the picked entry becomes the bank
 * button's text. Tapping the process button checks both fields and then sends confirm "1". The
 * reply shows a result dialog that returns to the menu; for status "2" it also offers printing
 * over the Bluetooth connection held statically in activities_printer. Because onResponse reads
 * confirm to choose its branch, confirm must be set before every proses call.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
 * The activity itself is the click listener for both buttons and both Volley callbacks, so proses
 * passes this as the success and the error listener.
 */
public class activities_deposit extends activities_master implements View.OnClickListener, Response.Listener, Response.ErrorListener {
    private String tag = "activities_deposit";

    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;

    private Button btnBank, btnProses;
    private EditText etNominal;

    /**
     * Holds "0" or "1". onResponse reads it when the reply arrives, so its value at that moment,
     * not when the request was sent, decides how the reply is shown.
     */
    private String confirm;
    /**
     * Copied from the Intent extras in getInformation; input is sent twice, as both type and
     * jenis, and title becomes the toolbar text.
     */
    private String input, title, description, descriptionUpdate, system_menu;

    private message_alert messageAlert;
    private RequestVolley requestVolley;
    private Loading loading;

    /**
     * Order matters: getInformation fills title before objectDeclaration shows it, and the views
     * must be looked up before objectStylish and objectAction use them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_deposit);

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

    private void objectDeclaration() {
        requestVolley = new RequestVolley(this);
        messageAlert = new message_alert(this);
        loading = new Loading(this);

        background = (LinearLayout) findViewById(R.id.background);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        btnBank = (Button) findViewById(R.id.btnBank);
        etNominal = (EditText) findViewById(R.id.etNominal);
        btnProses = (Button) findViewById(R.id.btnProses);

        // The toolbar's built-in title is made transparent; the visible title is the separate
        // toolbarTitle view.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the navigation start inset for both the start and the end inset, so content gets
        // the same margin on each side.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarTitle.setText(title);

        // Shows the keyboard when the screen opens; onResponse switches it back to hidden once any
        // reply arrives.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * The colour fields come from activities_master and go through Color.parseColor, which throws
     * IllegalArgumentException unless each is a valid colour string such as "#RRGGBB".
     */
    private void objectStylish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));

        toolbarTitle.setTypeface(typeface);

        // setBackground exists only from API 16; older devices get the same drawables through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Reuses the background of the static activities_home.frameBackground, so the home
            // screen must already have set that view.
            background.setBackground(activities_home.frameBackground.getBackground());

            btnBank.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNominal.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnProses.setBackground(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());

            btnBank.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNominal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnProses.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        }

        // Gives 10 dp of vertical padding and 1 dp at each side, converted to pixels.
        etNominal.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etNominal.setHintTextColor(Color.parseColor(ColorTextHint));
        etNominal.setTextColor(Color.parseColor(ColorText));

        etNominal.setTypeface(typeface);
        btnBank.setTypeface(typeface);
        btnProses.setTypeface(typeface);
    }

    private void objectAction() {
        btnBank.setOnClickListener(this);
        btnProses.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The bank button runs no check: it always sends confirm "0" to fetch the list of choices,
        // even while the amount is empty.
        switch (v.getId()) {
            case R.id.btnProses:
                btnProses();
                break;
            case R.id.btnBank:
                confirm = "0";
                proses();
                break;
        }
    }

    private void btnProses() {
        // The bank is checked before the amount, and only the first empty field gets focus and an
        // error. The bank text is empty until a list entry has been picked in confirmation_0.
        if (btnBank.getText().toString().equals("")) {
            btnBank.requestFocus();
            btnBank.setError("Pilih bank dahulu");
        } else if (etNominal.getText().toString().equals("")) {
            etNominal.requestFocus();
            etNominal.setError("Masukan nominal");
        } else {
            confirm = "1";
            proses();
        }
    }

    /**
     * Shows a loading indicator that onResponse or onErrorResponse hides. The request carries the
     * fixed id "10006", the static credentials from activities_home, the stored token, and the
     * current text of both fields.
     */
    public void proses() {
        loading.showLoading("Sedang diproses...");
        JSONObject request = new JSONObject();
        try {
            request.put("id", "10006");
            request.put("confirm", confirm);
            request.put("username", activities_home.Username);
            request.put("password", activities_home.Password);
            request.put("type", input);
            request.put("jenis", input);
            request.put("bank", btnBank.getText().toString());
            request.put("nominal", etNominal.getText().toString());
            request.put("token", customSharedPreferences.getPreferences("token"));

            RequestHelper.init(this, activities_home.ServerURL).sendRequest(request, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response) {
        // Any successful reply hides the keyboard, whatever its status.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Log.d(tag, response.toString());

        loading.hideLoading();

        try {
            // Reparses response.toString(), so this works whatever object type the listener
            // receives.
            JSONObject dataResponse = new JSONObject(response.toString());

            String status = dataResponse.getString("status");
            // Only "0", "1" and "2" are handled. Any other status shows nothing, though the
            // loading indicator has already been hidden.
            switch (status) {
                case "0":
                    String msg;
                    // isNull is true both when "info" is missing and when it is JSON null; then
                    // "msg" is used. If "msg" is missing too, getString throws and the catch below
                    // leaves no dialog on screen.
                    if (dataResponse.isNull("info")) {
                        msg = dataResponse.getString("msg");
                    } else {
                        msg = dataResponse.getString("info");
                    }

                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), msg, "", "OK", "center", drawables[0], drawables[1]);

                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                // Statuses "1" and "2" treat confirm "0" the same way. For confirm "1", status "2"
                // adds a CETAK button for printing and makes OK the negative button that returns
                // to the menu.
                case "2":
                    if (confirm.equals("0")) {
                        confirmation_0(dataResponse, toolbarTitle.getText().toString());
                    } else if (confirm.equals("1")) {
                        String msg2;
                        if (dataResponse.isNull("info")) {
                            msg2 = dataResponse.getString("msg");
                        } else {
                            msg2 = dataResponse.getString("info");
                        }

                        // Each "|" in the server text becomes a line break, so "A|B" shows as two
                        // lines.
                        messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), msg2.replace("|", "\n"), "OK", "CETAK", "left", drawables[0], drawables[1]);

                        messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageAlert.alertDialog.dismiss();
                                backToMenu(activities_deposit.this);
                            }
                        });

                        // A final copy is needed because msg2 is assigned in two branches, so the
                        // anonymous listener cannot capture it directly.
                        final String message = msg2;
                        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageAlert.alertDialog.dismiss();

                                // Writes the receipt only if the static printer connection exists
                                // and is connected; otherwise it shows a toast. Either way the
                                // dialog closes and the screen stays open, without backToMenu.
                                if (activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()) {
                                    activities_printer.bluetoothSerial.write(message.replace("|", "\n"));
                                } else {
                                    Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }
                        });
                    }
                    break;
                case "1":
                    if (confirm.equals("0")) {
                        confirmation_0(dataResponse, toolbarTitle.getText().toString());
                    } else if (confirm.equals("1")) {
                        String msg3;
                        if (dataResponse.isNull("info")) {
                            msg3 = dataResponse.getString("msg");
                        } else {
                            msg3 = dataResponse.getString("info");
                        }

                        // Status "1" with confirm "1" shows only an OK button, which closes the
                        // dialog and returns to the menu.
                        messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), msg3.replace("|", "\n"), "", "OK", "left", drawables[0], drawables[1]);

                        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageAlert.alertDialog.dismiss();
                                backToMenu(activities_deposit.this);
                            }
                        });
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a custom dialog from the helpers_list layout that lists the "|"-separated entries of
     * "info". Picking an entry fills the bank button, and the close button dismisses the dialog
     * without changing anything.
     */
    private void confirmation_0(JSONObject response, String titleResponse) throws JSONException {
        if (response.getString("info") != null) {
            // split takes a regular expression, so the pipe is escaped; "X|Y|Z" gives three rows.
            // judul and msg are parallel arrays indexed by the clicked position.
            final String[] judul = response.getString("info").split("\\|");
            final String[] msg = response.getString("info").split("\\|");

            final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View alert = inflater.inflate(R.layout.helpers_list, null);

            TextView title = (TextView) alert.findViewById(R.id.title);
            ListView list = (ListView) alert.findViewById(R.id.list);
            Button btnClose = (Button) alert.findViewById(R.id.btnClose);

            title.setText(titleResponse);
            title.setTextColor(Color.BLACK);
            title.setTypeface(typeface);

            // Each row is drawn with rows_helpers_list, and its text goes into the view with id
            // tv.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.rows_helpers_list, R.id.tv, judul);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            list.setAdapter(arrayAdapter);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btnClose.setBackground(customDrawable.ButtonDrawable(btnClose, 50, Color3D, ColorPressed, ColorDefault));
            } else {
                btnClose.setBackgroundDrawable(customDrawable.ButtonDrawable(btnClose, 50, Color3D, ColorPressed, ColorDefault));
            }

            alertBuilder.setView(alert);
            // The dialog is created before the listeners are attached, so both listeners can
            // capture it and dismiss it.
            final AlertDialog alertDialog = alertBuilder.create();

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row text becomes the bank button's text, which the bank check in
                    // btnProses then accepts and proses sends as "bank". The matching msg entry is
                    // stored as the button's tag.
                    btnBank.setText(judul[position]);
                    btnBank.setTag(msg[position]);

                    alertDialog.dismiss();
                }
            });

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            // A transparent window background lets only the inflated layout's own shape show
            // around the dialog.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
        }
    }

    /**
     * Network or server failure hides the loading indicator and shows one generic alert. confirm
     * is left as it was, so the next tap starts again cleanly.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        loading.hideLoading();

        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);

        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The toolbar's navigation icon also calls this, so both exits close the screen with the
        // home_in and home_out animation.
        finish();

        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
