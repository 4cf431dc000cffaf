/*
 * Runs a payment screen where the user enters a customer number, picks how many months to pay and
 * supplies a transaction PIN, then submits to the server in two rounds. btnProses validates the
 * form and calls proses with confirm set to "1", and the server's inquiry text is shown by
 * confirmation_1. Pressing "Bayar" there sets confirm to "2" and calls proses again, and
 * confirmation_2 then shows the receipt, updates the balance and offers printing. The shared
 * confirm field is how onResponse tells which round a reply belongs to. The number can also be
 * filled from the contact picker (request code 1) or the number history screen (request code 2).
 */
package com.garranex.manis.mobile.payment.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Database;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_bpjs extends activities_master implements  View.OnClickListener, Response.Listener, Response.ErrorListener{
    private String TAG = activities_bpjs.class.getSimpleName();
    private RequestVolley requestVolley;
    private message_alert messageAlert;
    private Loading loading;
    private LinearLayout background;
    private Toolbar toolbar;
    private FrameLayout frameSpinner;
    private TextView toolbarTitle;
    private ImageView ivHistory, ivKontak;
    private Spinner spinnerMonth;
    private EditText etNumber, etPin;
    private Button btnKontak, btnProses;
    /**
     * confirm holds "1" during the inquiry round and "2" during the payment round; onResponse
     * reads it to choose between confirmation_1 and confirmation_2.
     */
    private String system_menu, input, title, description, descriptionUpdate, confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_bpjs);
        // getInformation must run before objectDeclaration, because objectDeclaration puts the
        // title extra into the toolbar.
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    /**
     * Copies the launching intent's extras into fields; an extra that is absent leaves its field
     * null. input is later sent as both "type" and "jenis".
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
        background = (LinearLayout)findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        frameSpinner = (FrameLayout)findViewById(R.id.frameSpinner);
        spinnerMonth = (Spinner)findViewById(R.id.spinnerMonth);
        etNumber = (EditText)findViewById(R.id.etNumber);
        etPin = (EditText)findViewById(R.id.etPin);
        btnKontak = (Button)findViewById(R.id.btnKontak);
        ivHistory = (ImageView)findViewById(R.id.ivHistory);
        ivKontak = (ImageView)findViewById(R.id.ivKontak);
        btnProses = (Button)findViewById(R.id.btnProses);
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Sets the start and end insets to the same navigation inset so the custom title view sits
        // between equal margins.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);
        // Prefills the PIN from stored preferences; refresh restores the same value after a
        // successful payment.
        etPin.setText(customSharedPreferences.getPreferences("pin"));
        // For this one package the month spinner is hidden; btnProses skips the month check and
        // proses always sends "bulan" as "1" for the same package name.
        if(getPackageName().equals("com.garranex.manis.mobile.payment.laskar.muda")){
            spinnerMonth.setVisibility(View.GONE);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The history icon is hidden for these packages, and btnProses skips saving to history for
        // the same set of package names.
        if(getPackageName().contains("ssa.payment") || getPackageName().equals("com.garranex.manis.mobile.payment")){
            ivHistory.setVisibility(View.GONE);
        }
        setMonth();
    }

    /**
     * Fills the spinner with a placeholder at position 0 and "Bayar i bulan" for i from 1 to 12,
     * so the selected position equals the month count. For example, "Bayar 3 bulan" is position 3,
     * and proses sends "3".
     */
    private void setMonth(){
        List<String> month = new ArrayList<>();
        month.add("Pembayaran");
        for(int i = 1; i <= 12; i++){
            month.add("Bayar " + i + " bulan");
        }
        View view = getLayoutInflater().inflate(R.layout.rows_helpers_list,null);
        TextView textView = view.findViewById(R.id.tv);
        textView.setTextColor(Color.WHITE);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.rows_helpers_list, R.id.tv, month);
        spinnerMonth.setAdapter(arrayAdapter);
        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Recolors the selected item's text white each time a selection is made, so the
                // shown value matches the styled spinner frame.
                TextView textView = view.findViewById(R.id.tv);
                textView.setTextColor(Color.WHITE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void objectStylish(){
        // The status bar color and toolbar elevation calls need Lollipop, so older devices keep
        // the defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        frameSpinner.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);
        // setBackground needs API 16; older devices take the deprecated setBackgroundDrawable path
        // with the same drawables.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Reuses the background drawable of the static frameBackground view held by
            // activities_home.
            background.setBackground(activities_home.frameBackground.getBackground());
            etNumber.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnKontak.setBackground(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackground(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etNumber.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnKontak.setBackgroundDrawable(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));

        }
        etNumber.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etPin.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etNumber.setHintTextColor(Color.parseColor(ColorTextHint));
        etNumber.setTextColor(Color.parseColor(ColorText));
        etNumber.setTypeface(typeface);
        etPin.setHintTextColor(Color.parseColor(ColorTextHint));
        etPin.setTextColor(Color.parseColor(ColorText));
        etPin.setTypeface(typeface);
        btnKontak.setTypeface(typeface);
        btnProses.setTypeface(typeface);
    }

    private void objectAction(){
        ivHistory.setOnClickListener(this);
        ivKontak.setOnClickListener(this);
        btnProses.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id for the three views registered in objectAction; the contact
        // picker is opened from ivKontak.
        switch (v.getId()){
            case R.id.ivHistory:
                ivHistory();
                break;
            case R.id.ivKontak:
                btnKontak();
                break;
            case R.id.btnProses:
                btnProses();
                break;
        }
    }

    private void ivHistory(){
        Intent intent = new Intent(this, activities_number_history.class);
        // Request code 2 is matched in onActivityResult, which reads the "number" extra the
        // history screen returns.
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    private void btnKontak(){
        // Picks one phone-number row from the contacts provider; the returned URI is queried in
        // onActivityResult under request code 1.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    Cursor cursor = getApplicationContext().getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        // Normalizes the picked number to local form. For example, "+62 812-3456
                        // (7)" loses spaces, dashes and "+" to become "628123456(7)", then the
                        // leading "62" becomes "0", and the parentheses are removed to give
                        // "081234567".
                        etNumber.setText(cursor.getString(columnIndex).replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62","0").replace("(", "").replace(")", ""));
                    }
                    cursor.close();
                }
                break;
            case 2:
                // Only a non-null result intent is required here; the same normalization as the
                // contact case is applied to its "number" extra.
                if(data != null){
                    etNumber.setText(data.getStringExtra("number").replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62","0").replace("(", "").replace(")", ""));
                }
                break;
        }
    }

    /**
     * Records the entered number with service "Bpjs" in number_history. A constraint violation
     * from insertOrThrow is caught and logged, so the payment still goes ahead.
     */
    private void addNumberToHistory(){
        Database database = new Database(getApplicationContext());
        SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("number", etNumber.getText().toString());
        contentValues.put("service", "Bpjs");
        try{
            sqLiteDatabase.insertOrThrow("number_history", null, contentValues);
        }
        catch(SQLiteConstraintException e){
            e.printStackTrace();
        }
        database.close();
    }

    private void btnProses(){
        // Checks run in order (month choice, then number, then PIN), and only the first failing
        // field is reported.
        if(spinnerMonth.getSelectedItem().toString().equals("Pembayaran") && !getPackageName().equals("com.garranex.manis.mobile.payment.laskar.muda")){
            Toast toast = Toast.makeText(this, "Pilih pembayaran", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0,0);
            toast.show();
        }
        else if(etNumber.getText().toString().equals("")){
            etNumber.requestFocus();
            etNumber.setError("Masukan" + " nomor/id pelanggan");
        }
        else if(etPin.getText().toString().equals("")){
            etPin.requestFocus();
            etPin.setError("Masukan pin transaksi anda");
        }
        else{
            // The number is stored in history before the request is sent, so it is saved even if
            // the server later rejects the payment.
            if(!getPackageName().contains("ssa.payment") && !getPackageName().equals("com.garranex.manis.mobile.payment")){
                addNumberToHistory();
            }
            // Each press restarts at the inquiry round, even if an earlier exchange stopped
            // halfway.
            confirm = "1";
            proses();
        }
    }

    /**
     * Builds the JSON request from credentials held in static fields of activities_home, the
     * screen's inputs and the stored token. It shows the loading indicator first, and this
     * activity receives both the success and error callbacks. proses serves both rounds; only the
     * confirm value differs between them.
     */
    private void proses(){
        String url = activities_home.ServerURL;
        loading.showLoading("Tunggu...");
        JSONObject request = new JSONObject();
        try {
            request.put("id", "70003");
            request.put("username", activities_home.Username);
            request.put("password", activities_home.Password);
            request.put("type", input);
            request.put("jenis", input);
            request.put("confirm", confirm);
            if(getPackageName().equals("com.garranex.manis.mobile.payment.laskar.muda")){
                request.put("bulan", "1");
            }
            else{
                // Sends the spinner position directly as the month count, as set up in setMonth.
                request.put("bulan", String.valueOf(spinnerMonth.getSelectedItemPosition()));
            }
            request.put("msisdn", etNumber.getText().toString());
            request.put("pin", etPin.getText().toString());
            request.put("token", customSharedPreferences.getPreferences("token"));
            RequestHelper.init(this, url).sendRequest(request, this, this);
        }catch (JSONException je){
            je.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response) {
        // Hides the keyboard once any reply arrives, since a dialog follows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.d(TAG, response.toString());
        loading.hideLoading();
        try {
            // Parsing the reply's string form gives the same result whether the helper delivers a
            // String or a JSONObject.
            JSONObject obj = new JSONObject(response.toString());
            final String status = obj.getString("status");
            // Any status other than "1" or "0" shows no dialog, and the loading indicator has
            // already been hidden.
            switch (status) {
                case "0":
                    String failedMessage;
                    // Prefers "info" and falls back to "msg". If both are missing, getString
                    // throws, the catch below logs it, and no dialog appears.
                    if (!obj.isNull("info")) {
                        failedMessage = obj.getString("info");
                    }
                    else{
                        failedMessage = obj.getString("msg");
                    }
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), failedMessage, "", "OK", "center", drawables[0],drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                case "1":
                    // The confirm value is still the one sent with the request that produced this
                    // reply.
                    if (confirm.equals("1")) {
                        confirmation_1(obj);
                    }
                    else{
                        confirmation_2(obj);
                    }
                    break;
            }
        }catch(JSONException je){
            je.printStackTrace();
        }
    }

    private void confirmation_1(JSONObject obj) {
        try {
            // Turns each "|" in the server text into a line break, so "Nama: A|Tagihan: 10" shows
            // as two lines.
            final String confirmMessage = obj.getString("info").replace("|", "\n");
            messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), confirmMessage, "Batal", "Bayar", "left",drawables[0],drawables[1]);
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
                    // confirm must be "2" before proses runs so the next reply is routed to
                    // confirmation_2; "Batal" leaves it at "1".
                    confirm = "2";
                    proses();
                }
            });
        }catch (JSONException je){
            je.printStackTrace();
        }
    }

    private void confirmation_2(JSONObject obj) {
        try {
            // A returned "saldo" is stored as "Balance" and shown in both balance views from the
            // master class; it must parse as a number for Double.valueOf.
            if (!obj.isNull("saldo")) {
                customSharedPreferences.setPreferences("Balance", obj.getString("saldo"));
                tvBalance.setText("Rp. " + numberFormat.format(Double.valueOf(obj.getString("saldo"))));
                tvBalanceSidebar.setText("Rp. " + numberFormat.format(Double.valueOf(obj.getString("saldo"))));
            }
            // Unlike the balance, "info" is required; without it a JSONException skips the dialog
            // and the refresh.
            final String confirmMessage = obj.getString("info").replace("|", "\n");
            messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), confirmMessage, "OK", "CETAK", "left",drawables[0],drawables[1]);
            messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                    backToMenu(activities_bpjs.this);
                }
            });
            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                    // Prints the receipt text only when the shared printer connection exists and
                    // is connected; either way the screen returns to the menu.
                    if (activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()) {
                        activities_printer.bluetoothSerial.write(confirmMessage);
                    }
                    else{
                        Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    backToMenu(activities_bpjs.this);
                }
            });
            // Clears the form right after the receipt dialog opens, so the fields are already
            // reset when the user closes it.
            refresh();
        }catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Returns the form to its start state: spinner on the placeholder, number empty and the PIN
     * refilled from preferences.
     */
    private void refresh(){
        spinnerMonth.setSelection(0);
        etNumber.setText("");
        etPin.setText(customSharedPreferences.getPreferences("pin"));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Network and server errors from Volley end here; the loading indicator is hidden and a
        // generic retry message is shown.
        loading.hideLoading();
        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center",drawables[0],drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes with the home transition animation instead of the default one; the toolbar's
        // back arrow also calls this.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode){
            case 1:{
                // Request code 1 is for contacts access. The dialog appears only on Android M or
                // later, when at least one permission was returned, the first one was denied and
                // the system will no longer show a rationale for it.
                if (((permissions.length <= 0) || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (permissions.length > 0) && (!shouldShowRequestPermissionRationale(permissions[0]))) {
                    Message message = new Message(this);
                    // The positive button opens this app's settings page, where the user can grant
                    // the permission manually.
                    message.intentPositive(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    message.imagePermission("permission_contacts");
                    message.showMessage("message_denied", "Konfirmasi", "Ijin dibutuhkan untuk membaca kontak","Jangan", "Iya", "left", drawables[0], drawables[1]);
                }
            }
            break;
        }
    }
}
