/*
 * Runs a phone-number payment screen that talks to a server in up to three rounds, each sent by
 * request() with a "confirm" value of 0, 1 or 2. Tapping the products button sends round 0, whose
 * reply fills the product picker and the admin list, plus a row list for packages outside a fixed
 * set of name substrings. The process button checks the form and sends round 1 with number,
 * product, admin and PIN, and confirming that reply's dialog resends the same object as round 2,
 * whose reply goes to paymentSuccess(). Chosen product and admin rows live in the buttons' tags,
 * while the button labels record whether a choice was made; each submitted number is also stored
 * in a local history table.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_digipost;
import com.garranex.manis.mobile.payment.adapter.adapter_helpers_general_list;
import com.garranex.manis.mobile.payment.adapter.adapter_listener;
import com.garranex.manis.mobile.payment.others.Database;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the multi-round payment; click handling for its five tappable views is routed through
 * this class's own onClick.
 */
public class activities_digipost extends activities_master implements View.OnClickListener {
    private String className, intentSystemMenu, intentInput, intentTitle;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private Button btnProducts, btnAdmin, btnProcess;
    private EditText etNumber, etPin;
    private ListView listItem;
    private ImageView ivHistory, ivContacts;
    private LinearLayout background;
    /**
     * Most recently built request; btnProducts() and btnProcessLMS() each replace it, and
     * buildListItem() row taps add fields to whichever object is here at that moment.
     */
    private JSONObject request;
    /**
     * Admin choices from the latest round-0 reply; it stays null until such a reply arrives.
     */
    private JSONArray admin;
    private Loading loading;
    private Database database;

    /**
     * The order matters: views are found first, then the intent and toolbar defaults, then
     * styling, then listeners, because each later step touches views or values set by an earlier
     * one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_digipost);
        objectsDeclaration(); // membuat object global
        objectsDefault(); // action object
        objectsStylish(); // stylish object
        objectsAction();
    }

    /**
     * Request code 2 ties this screen's reply to case 2 in onActivityResult, which reads its
     * "number" extra.
     */
    private void ivHistory(){
        Intent intent = new Intent(this, activities_number_history.class);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    /**
     * On API 23 and above without READ_CONTACTS granted, this only requests the permission under
     * code 1 and returns without opening the picker; the user has to tap again once it is granted.
     * Below API 23 the permission comes with installation, so the picker opens directly.
     */
    private void btnKontak(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, 1);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.all_in, R.anim.all_out);
            }
        }else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.all_in, R.anim.all_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 is the contact picker and code 2 the history screen; any other code is ignored.
        switch (requestCode){
            case 1:
                // A cancelled pick leaves the number field unchanged.
                if(resultCode == RESULT_OK){
                    Uri contactData = data.getData();
                    Cursor cursor = getApplicationContext().getContentResolver().query(contactData, null, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // this number variabel string for get nomer
                            int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            // The steps run in order, so "+62 811-000-111" becomes "+62811000111",
                            // then "62811000111", then "0811000111". The plus sign has to go
                            // before the "^62" check can match, and brackets are stripped after
                            // it, so "(62)811000111" keeps its 62 and ends as "62811000111".
                            String number = cursor.getString(phoneIndex)
                                    .replace(" ", "")
                                    .replace("-", "")
                                    .replace("+", "")
                                    .replaceFirst("^62", "0")
                                    .replace("(", "")
                                    .replace(")", "");
                            etNumber.setText(number); // for display nomer
                        }
                        // The cursor is closed even when it has no rows.
                        cursor.close();
                    }
                }
                break;
            case 2:
                // The history screen's "number" extra goes through the same clean-up as a contact
                // number, so both sources fill the field in one form.
                if(data != null){
                    etNumber.setText(
                            data.getStringExtra("number")
                                    .replace(" ", "")
                                    .replace("-", "")
                                    .replace("+", "")
                                    .replaceFirst("^62", "0")
                                    .replace("(", "")
                                    .replace(")", "")
                    );
                }
                break;
        }
    }

    /**
     * Stores the typed number with a fixed service label. Any insert failure, such as a constraint
     * the table may define, is printed and swallowed, so it never blocks the payment that follows.
     */
    private void addNumberToHistory(){
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("number", etNumber.getText().toString());
        contentValues.put("service", "Pulsa, Kuota, Grab, Gojek");

        try {
            db.insertOrThrow("number_history", null, contentValues);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * className becomes the log tag for request(). loading and database are created once per
     * activity and reused by every request and history insert.
     */
    private void objectsDeclaration(){
        /**
         * inisialisasi semua komponent yang dipakai
         * perset parameter termasuk class ini
         * */
        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        btnProducts = (Button) findViewById(R.id.btnProducts);
        btnAdmin = (Button) findViewById(R.id.btnAdmin);
        etNumber = (EditText) findViewById(R.id.etNumber);
        etPin = (EditText) findViewById(R.id.etPin);
        ivHistory = (ImageView) findViewById(R.id.ivHistory);
        ivContacts = (ImageView) findViewById(R.id.ivContacts);
        btnProcess = (Button) findViewById(R.id.btnProcess);
        listItem = (ListView) findViewById(R.id.listItem);
        className = getClass().getSimpleName();
        loading = new Loading(this);
        database = new Database(this);
    }

    private void objectsDefault() {
        /**
         * method untuk mendefault semua fungsi
         * termasuk datanya seperti pengecheckan data
         * */
        objectsDefaultIntent();
        objectsDefaultToolbar();
        objectsDefaultOthers();
    }

    /**
     * Any extra the caller did not set comes back null; intentTitle is what the toolbar title
     * shows.
     */
    private void objectsDefaultIntent() {
        /**
         * Get data dulu dari intent
         * */
        Intent intent = getIntent();
        intentSystemMenu = intent.getStringExtra("systemMenu");
        intentInput = intent.getStringExtra("input");
        intentTitle = intent.getStringExtra("title");
    }

    private void objectsDefaultToolbar() {
        /**
         * untuk mendefault nilai pada toolbar
         * misalnya, title
         * text color
         * */
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Both start and end insets use the start-with-navigation value, which stretches the
        // toolbar content across the full width.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation()); // buat toolbar panjang, dari kiri ke kanan
        toolbar.setNavigationIcon(R.mipmap.arrow_back); // icon back
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(intentTitle);
    }

    private void objectsDefaultOthers(){
        // The PIN field is prefilled from the stored "pin" preference, so a saved PIN does not
        // have to be typed again.
        etPin.setText(customSharedPreferences.getPreferences("pin"));
    }

    private void objectsStylish() {
        /**
         * untuk memanage stylish component
         * variabel dan data pada class ini
         * */
        objectsStylishForm();
    }

    private void objectsStylishForm() {
        /**
         * stylish daripada components form
         *
         * */
        // Menyesuaikan dengan versi android
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Cekversi >= api 21
            // setStatusBarColor and setElevation exist only from API 21, hence the version guard.
            getWindow().setStatusBarColor(Color.parseColor(Color3D)); // statusbarnya berwarna
            toolbar.setElevation(5); // toolbar berbayang
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault)); // setBackgroundToolbarDefault
        toolbarTitle.setTypeface(typeface);
        // Menyesuaikan dengan versi android
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){ // Cekversi >= api 16
            // Reuses the home screen frame's background drawable, so
            // activities_home.frameBackground must already exist when this screen opens.
            background.setBackground(activities_home.frameBackground.getBackground()); // Borderlinieargb
            btnProducts.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2")); // Kotakargb
            btnAdmin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNumber.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnProcess.setBackground(customDrawable.ButtonDrawable(btnProcess, 30, Color3D, ColorPressed, ColorDefault));
        }else { // Cekversi < api 16
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground()); // Borderlinieargb
            btnProducts.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2")); // Kotakargb
            btnAdmin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNumber.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnProcess.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProcess, 30, Color3D, ColorPressed, ColorDefault));
        }

        // Custom backgrounds replace the default padding, so each field gets 10 dp top and bottom
        // and 1 dp at the sides.
        btnProducts.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10)); // paddingKotak
        btnAdmin.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etNumber.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etPin.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));

        btnProducts.setHintTextColor(Color.parseColor(ColorTextHint));
        btnProducts.setTextColor(Color.parseColor(ColorText));
        btnProducts.setTypeface(typeface);
        btnAdmin.setHintTextColor(Color.parseColor(ColorTextHint));
        btnAdmin.setTextColor(Color.parseColor(ColorText));
        btnAdmin.setTypeface(typeface);
        etNumber.setHintTextColor(Color.parseColor(ColorTextHint));
        etNumber.setTextColor(Color.parseColor(ColorText));
        etNumber.setTypeface(typeface);
        etPin.setHintTextColor(Color.parseColor(ColorTextHint));
        etPin.setTextColor(Color.parseColor(ColorText));
        etPin.setTypeface(typeface);
        //ButtonProcess
        btnProcess.setTypeface(typeface);
    }

    /**
     * All five views share this activity as their listener, and onClick tells them apart by view
     * id.
     */
    private void objectsAction() {
        /**
         * method untuk melakukan action listener
         * seperti onClick
         * */
        ivHistory.setOnClickListener(this);
        ivContacts.setOnClickListener(this);
        btnProducts.setOnClickListener(this);
        btnAdmin.setOnClickListener(this);
        btnProcess.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        /**
         * Fungsi ini akan member aksi kepada tombol yang
         * dipilih untuk dilakukan, seperti button diklik maka
         * akan keluar notif, dll
         * */
        switch (v.getId()) {
            case R.id.ivHistory: ivHistory(); break;
            case R.id.ivContacts: btnKontak(); break;
            case R.id.btnProcess: btnProcess(); break;
            case R.id.btnProducts: btnProducts(); break;
            case R.id.btnAdmin: btnAdmin(); break;
        }
    }

    /**
     * Round 0 asks for the product list; its reply reaches onRequest, which stores the admin list
     * and opens the product picker.
     */
    private void btnProducts() {
        try{
            request = new JSONObject();
            request.put("id", "161296");
            request.put("confirm", "0");
            request(request);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private void btnAdmin() {
        // "Produk" is the label refresh() writes back, so it means no product has been chosen; the
        // admin list comes from the same round-0 reply as the products.
        if (!btnProducts.getText().toString().equals("Produk")) {
            AlertDialog.Builder alertBuilder;
            alertBuilder = new AlertDialog.Builder(this);

            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View layout = inflater.inflate(R.layout.helpers_general_list, null, false);
            final ListView listItem = (ListView) layout.findViewById(R.id.listItem);

            alertBuilder.setView(layout);
            final AlertDialog popup = alertBuilder.create();
            popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.show();

            // The picked row's "title" becomes the button label and the whole row goes into the
            // tag, where btnProcessLMS() later reads its "value".
            listItem.setAdapter(new adapter_helpers_general_list(getApplicationContext(), admin, new adapter_listener() {
                @Override
                public void result(Object object) {
                    JSONObject result = (JSONObject) object;
                    try {
                        btnAdmin.setText(result.getString("title"));
                        btnAdmin.setTag(result);
                        popup.dismiss();
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }));
            listItem.setDivider(null);
        } else {
            Toast.makeText(getApplicationContext(), "Pilih produk terlebih dahulu", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both branches end in the same validation and round-1 request, because btnProcessOthers()
     * delegates to btnProcessLMS().
     */
    private void btnProcess(){
        // check package name
        if (getPackageName().contains("laskar.muda") || getPackageName().contains("ipe") || getPackageName().contains("top.cell") || getPackageName().contains("saudagar") || getPackageName().contains("biller.pulsa") || getPackageName().contains("m1") ||  getPackageName().contains("nusa.tronik") || getPackageName().contains("riza") || getPackageName().contains("ajpays") || getPackageName().contains("future")) {
            btnProcessLMS();
        }else{
            btnProcessOthers();
        }
    }

    /**
     * Checks run in order product, admin, number, PIN; the first that fails shows its toast and
     * nothing is sent. Product and admin are judged by their labels against the defaults refresh()
     * sets.
     */
    private void btnProcessLMS() {
        if (btnProducts.getText().toString().equals("Produk")) {
            Toast.makeText(getApplicationContext(), "Produk belum dipilih", Toast.LENGTH_SHORT).show();
        }else if (btnAdmin.getText().toString().equals("Admin")) {
            Toast.makeText(getApplicationContext(), "Admin belum dipilih", Toast.LENGTH_SHORT).show();
        } else if (etNumber.getText().toString().isEmpty()){
            Toast.makeText(getApplicationContext(), "Nomor belum diisi", Toast.LENGTH_SHORT).show();
        } else if (etPin.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Pin transaksi belum diisi", Toast.LENGTH_SHORT).show();
        } else {
            try{
                // The number is saved before the request, so it stays in history even if the
                // server rejects the payment.
                addNumberToHistory();

                // The tags hold the rows picked in showProducts() and btnAdmin(); their "value"
                // fields become "jenis" and "admin".
                JSONObject product = (JSONObject) btnProducts.getTag();
                JSONObject admin = (JSONObject) btnAdmin.getTag();

                // Replacing the field means later row taps in buildListItem() add to this round-1
                // object rather than to the round-0 one.
                request = new JSONObject();
                request.put("id", "161296");
                request.put("confirm", "1");
                request.put("msisdn", etNumber.getText().toString());
                request.put("jenis", product.getString("value"));
                request.put("admin", admin.getString("value"));
                request.put("pin", etPin.getText().toString());
                request(request);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    private void btnProcessOthers() {
        btnProcessLMS();
    }

    /*fungsi untuk request to server*/
    private void request(final JSONObject request) {
        // The loading dialog is shown once per call and hidden by both the success and error
        // listeners.
        loading.showLoading("Mohon tunggu...");
        RequestHelper.init(this, activities_home.ServerURL)
                .sendRequest(request, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        loading.hideLoading();
                        try {
                            JSONObject objResponse = new JSONObject(response.toString());
                            // Only a status of "1" moves on to onRequest. Any other status shows
                            // "info", or "msg" when "info" is missing or JSON null; the error
                            // listener only logs.
                            if (objResponse.getString("status").equals("1")) {
                                onRequest(request, objResponse);
                            } else {
                                String message = objResponse.isNull("info") ? objResponse.getString("msg") : objResponse.getString("info");
                                messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), message, "", "OK", "center", drawables[0], drawables[1]);
                                messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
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
                        loading.hideLoading();
                        Log.d(className, "onErrorResponse: " + error.toString());
                    }
                });
    }

    /**
     * The first branch runs for the listed package substrings or for any round other than 0. For
     * example, an unlisted package with confirm "1" still gets the BATAL/BAYAR dialog, and only an
     * unlisted package in round 0 takes the else branch.
     */
    private void onRequest(final JSONObject request, JSONObject response) throws JSONException {
        Log.d(className, "onRequest: " + response.toString());

        if (getPackageName().contains("laskar.muda") || getPackageName().contains("ipe") || getPackageName().contains("top.cell") || getPackageName().contains("saudagar") || getPackageName().contains("biller.pulsa")
                || getPackageName().contains("m1") || getPackageName().contains("nusa.tronik") || getPackageName().contains("riza") || getPackageName().contains("ajpays") || getPackageName().contains("future")
                || !request.getString("confirm").equals("0")) {

            if (request.getString("confirm").equals("0")) {
                // The admin list is stored before the product picker opens, so btnAdmin() can show
                // it once a product is chosen.
                admin = response.getJSONArray("admin");
                showProducts(response);
            } else if (request.getString("confirm").equals("1")) {
                // The server separates lines with "|", so "Name X|Total 10" is shown as two lines.
                String message = response.getString("info").replace("|", "\n");
                messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), message, "BATAL", "BAYAR", "left", drawables[0], drawables[1]);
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
                        try {
                            // The same object is changed and resent, so round 2 carries every
                            // field of round 1 (msisdn, jenis, admin, pin and any kode) with only
                            // "confirm" changed.
                            request.put("confirm", "2");
                            request(request);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Reached for any confirm value other than "0" and "1", which in this flow is the
                // "2" set by the BAYAR button.
                paymentSuccess(response);
            }
        }else{
            // confirm 0: packages outside the list show the products as rows too; the later
            // steps, from btnProcessOthers() or a row's Cek, run as above.
            admin = response.getJSONArray("admin");
            showProducts(response);
            buildListItem(response);
        }
    }

    /**
     * The popup is shown before its adapter is set, so a reply without a "data" array leaves an
     * empty popup open, with the exception printed.
     */
    private void showProducts(JSONObject response) {
        AlertDialog.Builder alertBuilder;
        alertBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View layout = inflater.inflate(R.layout.helpers_general_list, null, false);
        final ListView listItem = (ListView) layout.findViewById(R.id.listItem);

        alertBuilder.setView(layout);
        final AlertDialog popup = alertBuilder.create();
        popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.show();

        try {
            listItem.setAdapter(new adapter_helpers_general_list(getApplicationContext(), response.getJSONArray("data"), new adapter_listener() {
                @Override
                public void result(Object object) {
                    JSONObject result = (JSONObject) object;
                    try {
                        // Choosing a product does not reset an admin already chosen.
                        btnProducts.setText(result.getString("title"));
                        btnProducts.setTag(result);
                        popup.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }));
            listItem.setDivider(null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-null "saldo" is saved under the "Balance" preference and shown in both balance views
     * with an "Rp. " prefix; for example "150000" is parsed to 150000.0 before numberFormat
     * formats it.
     */
    private void paymentSuccess(JSONObject response) {
        try {
            if (!response.isNull("saldo")) {
                customSharedPreferences.setPreferences("Balance", response.getString("saldo"));
                tvBalance.setText("Rp. " + numberFormat.format(Double.valueOf(response.getString("saldo"))));
                tvBalanceSidebar.setText("Rp. " + numberFormat.format(Double.valueOf(response.getString("saldo"))));
            }

            // The message is held in a final local so the print button can still send it after
            // refresh() has cleared the form.
            final String message = response.getString("info").replace("|", "\n");
            messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), message, "OK", "CETAK", "left", drawables[0], drawables[1]);
            messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a dialog present, OK dismisses it and returns to the menu; otherwise it
                    // falls back to the normal back action.
                    if (messageAlert.alertDialog != null) {
                        messageAlert.alertDialog.dismiss();
                        backToMenu(activities_digipost.this);
                    } else {
                        onBackPressed();
                    }
                }
            });
            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                    // Printing needs the printer screen's shared Bluetooth connection to exist and
                    // be connected; otherwise a centred toast reports it. The screen returns to
                    // the menu in both cases.
                    if (activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()) {
                        activities_printer.bluetoothSerial.write(message);
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    backToMenu(activities_digipost.this);
                }
            });
            // Runs right after the dialog is shown, so the form is already cleared behind it.
            refresh();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills this screen's list with the reply's "respdata" rows. A tapped row is parsed from its
     * string form, then "confirm" is set to "1" and its "kode" is added to the field request
     * before sending. If no round-1 object has been built since round 0, the sent request carries
     * only id, confirm and kode.
     */
    private void buildListItem(JSONObject response){
        try{
            listItem.setAdapter(new adapter_digipost(getApplicationContext(), response.getJSONArray("respdata"), new adapter_listener() {
                @Override
                public void result(Object object) {
                    try{
                        JSONObject result = new JSONObject(object.toString());
                        request.put("confirm", "1");
                        request.put("kode", result.getString("kode"));
                        request(request);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }));
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Restores the default labels "Produk" and "Admin" that btnAdmin() and btnProcessLMS() treat
     * as unchosen. The button tags keep the earlier rows, but validation looks only at the labels.
     */
    private void refresh(){
        btnProducts.setText("Produk");
        btnAdmin.setText("Admin");
        etNumber.setText("");
        etPin.setText("");
    }
}
