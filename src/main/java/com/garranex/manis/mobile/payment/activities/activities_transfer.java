/*
 * Runs one payment form screen: it reads the menu settings from the launching intent, collects a
 * destination number, an amount and a PIN, and posts them as JSON through RequestHelper, with this
 * activity receiving the reply in onResponse or onErrorResponse. The exchange has two steps driven
 * by the shared confirm field: btnProses sends confirm "0", and a status "1" reply then shows a
 * confirmation dialog and switches confirm to "1". Accepting that dialog resends the same form,
 * and the second status "1" reply shows the result, stores the new balance and offers to print it.
 * Request code 1 serves both the contact picker and the contacts permission request.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_transfer extends activities_master implements Response.Listener, Response.ErrorListener, View.OnClickListener {
    private String tag = activities_transfer.class.getSimpleName();
    private RequestVolley requestVolley;
    private message_alert messageAlert;
    private Loading loading;
    /**
     * Values copied from the intent extras; confirm holds "0" or "1" and tells proses and
     * onResponse which step of the exchange is running.
     */
    private String system_menu, input, title, description, descriptionUpdate, confirm;

    //declaration object
    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText etNumber, etNominal, etPin;
    private Button btnKontak, btnProses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_transfer);

        // The order matters: objectDeclaration reads title and input set by getInformation, and
        // objectStylish and objectAction use the views that objectDeclaration finds.
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void getInformation() {
        Intent getData = getIntent();
        system_menu = getData.getStringExtra("systemMenu");
        // The "input" extra must be present, because objectDeclaration calls input.equals on it
        // and a null value would throw.
        input = getData.getStringExtra("input");
        title = getData.getStringExtra("title");
        description = getData.getStringExtra("description");
        descriptionUpdate = getData.getStringExtra("descriptionUpdate");
    }

    private void objectDeclaration() {
        requestVolley = new RequestVolley(this);
        messageAlert = new message_alert(this);
        loading = new Loading(this);

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        etNumber = (EditText) findViewById(R.id.etNumber);
        etNominal = (EditText) findViewById(R.id.etNominal);
        etPin = (EditText) findViewById(R.id.etPin);
        btnKontak = (Button) findViewById(R.id.btnKontak);
        btnProses = (Button) findViewById(R.id.btnProses);

        toolbar.setTitleTextColor(Color.TRANSPARENT); // by default tittle not show
        // Uses the navigation inset width for both the start and the end inset, so the content
        // area is symmetric around the back arrow.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activities_transfer.this.onBackPressed();
            }
        });

        toolbarTitle.setText(title);
        // The PIN field starts filled with the stored "pin" preference; refresh restores that
        // value after a finished transaction.
        etPin.setText(customSharedPreferences.getPreferences("pin"));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // "tarik_transfer" is tested first because it also contains "tarik" and would otherwise be
        // hidden; "tukar_bonus" or any other input containing "tarik" hides the number field, and
        // any other input keeps the layout's visibility. A hidden field also skips the
        // empty-number check in btnProses.
        if (input.equals("tarik_transfer")) etNumber.setVisibility(View.VISIBLE);
        else if (input.equals("tukar_bonus") || input.contains("tarik")) etNumber.setVisibility(View.GONE);
    }

    private void objectStylish() {
        // 3d toolbar for android version min 5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            // setElevation takes pixels, so this is 5 px, not 5 dp.
            toolbar.setElevation(5);
        }

        //toolbar
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        //objectStylish to border - api level 16 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground exists from API 16; the else branch uses setBackgroundDrawable for
            // older versions. The page background comes from activities_home.frameBackground, so
            // that static field must already be set when this screen opens.
            background.setBackground(activities_home.frameBackground.getBackground());
            etNumber.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNominal.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnKontak.setBackground(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackground(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etNumber.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNominal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnKontak.setBackgroundDrawable(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        }

        //padding
        etNumber.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etNominal.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etPin.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));

        //edittext
        etNumber.setHintTextColor(Color.parseColor(ColorTextHint));
        etNumber.setTextColor(Color.parseColor(ColorText));
        etNumber.setTypeface(typeface);

        etNominal.setHintTextColor(Color.parseColor(ColorTextHint));
        etNominal.setTextColor(Color.parseColor(ColorText));
        etNominal.setTypeface(typeface);

        etPin.setHintTextColor(Color.parseColor(ColorTextHint));
        etPin.setTextColor(Color.parseColor(ColorText));
        etPin.setTypeface(typeface);

        //button
        btnKontak.setTypeface(typeface);
        btnProses.setTypeface(typeface);
    }

    private void objectAction() {
        btnKontak.setOnClickListener(this);
        btnProses.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id selects the action; other ids do
        // nothing.
        switch (v.getId()) {
            case R.id.btnKontak:
                btnKontak();
                break;
            case R.id.btnProses:
                btnProses();
                break;
            default:
                break;
        }
    }

    private void btnKontak() {
        // On API 23 and later without READ_CONTACTS, this only requests the permission. The picker
        // is not started from onRequestPermissionsResult, so the user must press the button again
        // after granting it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
        else {
            Intent getContact = new Intent(Intent.ACTION_PICK);
            // Picking by the phone content type returns a URI to a single phone row, which is why
            // the NUMBER column can be read from it.
            getContact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(getContact, 1);
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);

        switch (reqCode) {
            case (1):
                if (resCode == Activity.RESULT_OK) {
                    // A RESULT_OK reply is expected to carry the picked URI in data.
                    Uri contactData = data.getData();
                    Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            String number = cursor.getString(columnIndex);

                            // Spaces, hyphens and plus signs are removed, so "+1 555-0100" becomes
                            // "15550100".
                            etNumber.setText(number.replace(" ", "").replace("-", "").replace("+", ""));
                        }
                        cursor.close();
                    }
                }
                break;
        }
    }


    private void btnProses() {
        // The checks stop at the first empty field, focus it and show its error, in the order
        // number (only if visible), amount, PIN.
        if (etNumber.getVisibility() == View.VISIBLE && etNumber.getText().toString().equals("")) {
            etNumber.requestFocus();
            etNumber.setError("Masukan nomor");
        } else if (etNominal.getText().toString().equals("")) {
            etNominal.requestFocus();
            etNominal.setError("Masukan nominal");
        } else if (etPin.getText().toString().equals("")) {
            etPin.requestFocus();
            etPin.setError("Masukan pin transaksi anda");
        } else {
            // Resets to the first step on every press, because dismissing the confirmation dialog
            // with BATAL leaves confirm at "1".
            confirm = "0";
            proses();
        }
    }

    public void proses() {
        // loading
        loading.showLoading("Sedang diproses...");

        // input is sent as both "type" and "jenis"; the credentials come from the static fields of
        // activities_home, and this activity is passed as both the success and the error listener.
        JSONObject data = new JSONObject();
        try {
            data.put("id", "10005");
            data.put("username", activities_home.Username);
            data.put("password", activities_home.Password);
            data.put("type", input);
            data.put("jenis", input);
            data.put("confirm", confirm);
            data.put("msisdn", etNumber.getText().toString());
            data.put("nominal", etNominal.getText().toString());
            data.put("pin", etPin.getText().toString());
            data.put("token", customSharedPreferences.getPreferences("token"));
            RequestHelper.init(this, activities_home.ServerURL).sendRequest(data, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response) {
        //stop keyboard yang ke trigger
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Log.d(tag, response.toString());
        //loading
        loading.hideLoading();

        try {
            // The reply is turned into a string and parsed again, so it works whether Volley
            // delivers a String or a JSONObject. A missing "status" throws and only prints the
            // trace, and a status other than "0" or "1" shows nothing after the loading indicator
            // is hidden.
            JSONObject dataResponse = new JSONObject(response.toString());

            //check status response
            switch (dataResponse.getString("status")) {
                case ("0"):
                    // isNull is true for both a missing and a null "info", so "msg" is used in
                    // either case.
                    String infoMessage = dataResponse.isNull("info") ? dataResponse.getString("msg") : dataResponse.getString("info");
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), infoMessage, "", "OK", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                case ("1"):
                    // With confirm "0" this is the first reply and needs the user's approval; with
                    // confirm "1" it is the final result.
                    if (confirm.equals("0")) confirmation_0(dataResponse);
                    else confirmation_1(dataResponse);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void confirmation_0(JSONObject response) {
        try {
            // Set before the dialog is shown, so the proses call from the IYA button sends confirm
            // "1". Each "|" in the server's info becomes a line break.
            confirm = "1";
            final String message = response.getString("info").replace("|", "\n");
            messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), message, "BATAL", "IYA", "left", drawables[0], drawables[1]);
            messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                }
            });
            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                    proses();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void confirmation_1(JSONObject response) throws JSONException {
        // The new balance is stored under "Balance" and shown with an "Rp. " prefix in both
        // balance views, only when the reply carries a non-null "saldo".
        if (!response.isNull("saldo")) {
            customSharedPreferences.setPreferences("Balance", response.getString("saldo"));
            tvBalance.setText("Rp. " + numberFormat.format(Double.valueOf(response.getString("saldo"))));
            tvBalanceSidebar.setText("Rp. " + numberFormat.format(Double.valueOf(response.getString("saldo"))));
        }
        final String message = response.getString("info").replace("|", "\n");
        // OK returns to the menu. CETAK writes the same message text to the Bluetooth printer if
        // one is connected, otherwise shows a centered toast, and returns to the menu in both
        // cases.
        messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), message, "OK", "CETAK", "left", drawables[0], drawables[1]);
        messageAlert.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
                backToMenu(activities_transfer.this);
            }
        });
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
                if (activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected())
                    activities_printer.bluetoothSerial.write(message);
                else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                backToMenu(activities_transfer.this);
            }
        });
        // Clears the form right away, while the result dialog is still open; confirm stays "1"
        // until the next press of Proses resets it.
        refresh();
    }

    private void refresh() {
        etNumber.setText("");
        etNominal.setText("");
        etPin.setText(customSharedPreferences.getPreferences("pin"));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        //loading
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
        // The exit animation is set right after finish so it replaces the default closing
        // transition.
        this.finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }


    @Override
    public void onRequestPermissionsResult(int reqCode, @NonNull String[] permission, @NonNull int[] grantResult) {
        super.onRequestPermissionsResult(reqCode, permission, grantResult);

        switch (reqCode) {
            case 1:
                // Returns without a dialog when the request was cancelled (empty results),
                // granted, made before API 23, or when the rationale may still be shown. The
                // settings dialog appears only after a denial where the system will no longer ask,
                // and its positive action opens this app's details page.
                if (grantResult.length == 0 || grantResult[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || shouldShowRequestPermissionRationale(permission[0]))
                    return;
                Message message = new Message(this);
                message.intentPositive(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                message.imagePermission("permission_contacts");
                message.showMessage("message_denied", "Konfirmasi", "Ijin dibutuhkan untuk membaca kontak", "Jangan", "Iya", "left", drawables[0], drawables[1]);
                break;
        }
    }
}
