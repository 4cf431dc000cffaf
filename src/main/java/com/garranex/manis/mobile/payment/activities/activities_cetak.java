/*
 * Lets the user request a reprint of a past transaction by choosing a product, phone number, date
 * and PIN, sending them to the server, and then showing the receipt and optionally printing it
 * over Bluetooth. Every request goes through proses(), and the reply comes back in onResponse or
 * onErrorResponse. The confirm field decides how a reply is handled: "0" (product button) fetches
 * a product list that fills the product button, and "1" (process button, after validation) fetches
 * the receipt. The number can be typed, picked from the phone's contacts or taken from a history
 * screen, all via onActivityResult. Once a receipt is shown, refresh() clears the product and
 * number for the next request.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as both Volley listeners, so every button tap and server
 * reply lands in the methods below; styling values such as ColorDefault, typeface, customDrawable
 * and customSharedPreferences are inherited from activities_master.
 */
public class activities_cetak extends activities_master implements View.OnClickListener, Response.Listener, Response.ErrorListener{

    //DEKLARASI WIDGET
    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private Button btnProduk;
    private EditText etNumber;
    private Button btnTanggal;
    private EditText etPin;
    private Button btnKontak;
    private ImageView ivHistory;
    private ImageView ivKontak;
    private Button btnProses;

    //DEKLARASI CLASS
    private RequestVolley requestVolley;
    /**
     * A single alert shared by all messages; its positive and negative button listeners are set
     * again after each showMessage call.
     */
    private message_alert messageAlert;
    private Database database;
    private Loading loading;

    //DEKLARASI VARIABEL PRIMITIF
    private String tag = activities_cetak.class.getSimpleName();
    private String system_menu;
    private String title;
    /**
     * Sent to the server as the "type" field of every request.
     */
    private String input;
    private String description;
    private String descriptionUpdate;
    /**
     * Either "0" for a product-list request or "1" for a receipt request; it must be set before
     * proses() because onResponse reads it to decide how to handle the reply.
     */
    private String confirm;

    /**
     * The order matters: getInformation fills title before objectDeclaration writes it to the
     * toolbar, and objectDeclaration looks up the views before objectStylish and objectAction use
     * them.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_cetak);

        getInformation();

        objectDeclaration();

        objectStylish();

        objectAction();
    }

    /**
     * An extra that is missing leaves its field null; a null input is left out of the request,
     * because org.json removes a key when it is put with a null value.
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
        requestVolley = new RequestVolley(activities_cetak.this);
        messageAlert = new message_alert(activities_cetak.this);
        database = new Database(activities_cetak.this);
        loading = new Loading(activities_cetak.this);

        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        btnProduk = findViewById(R.id.btnProduk);
        etNumber = findViewById(R.id.etNumber);
        btnTanggal = findViewById(R.id.btnTanggal);
        etPin = findViewById(R.id.etPin);
        btnKontak = findViewById(R.id.btnKontak);
        ivHistory = findViewById(R.id.ivHistory);
        ivKontak = findViewById(R.id.ivKontak);
        btnProses = findViewById(R.id.btnProses);


        //SETTING TOOLBAR
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Applies the navigation-aware start inset to both sides, which keeps the content
        // symmetric around the back arrow.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(),
                toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);

        // Prefills the saved PIN; refresh() prefills it again after each receipt.
        etPin.setText(customSharedPreferences.getPreferences("pin"));

        // For these package names the history icon is hidden, and btnProses skips
        // addNumberToHistory under the same condition, so history is neither opened nor written
        // there.
        if (getPackageName().contains("ssa.payment") || getPackageName().equals("com.garranex.manis.mobile.payment")){
            ivHistory.setVisibility(View.GONE);
        }

        // The date button must hold year-month-day text before btnTanggal() parses it.
        defaultTanggal();

    }

    /**
     * Pads the month by putting "0" in front and keeping the last two characters, so month 3 gives
     * "03" and month 11 gives "011" then "11"; the day is not padded, so day 5 stays "5", which
     * Integer.valueOf in btnTanggal still reads as 5.
     */
    private void defaultTanggal(){
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = "0" + String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String date = String.valueOf(calendar.get(Calendar.DATE));

        month = month.substring(month.length() - 2, month.length());

        String defTgl = year + "-"+ month + "-"+ date;
        btnTanggal.setText(defTgl);
    }

    /**
     * The status bar colour and elevation need Lollipop or later; setBackground needs Jelly Bean,
     * and older versions fall back to setBackgroundDrawable with the same drawables.
     */
    private void objectStylish(){
        //SETTING NOTIFICATION BAR, STATUS BAR
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5f);
        }

        //SETTING TOOLBAR
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        //SETTING LAYOUT
        btnProduk.setBackgroundColor(Color.parseColor(ColorDefault));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(frameBackground.getBackground());

            etNumber.setBackground(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            btnTanggal.setBackground(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));

            btnKontak.setBackground(customDrawable.ButtonDrawable(btnKontak,30,Color3D,ColorPressed,ColorDefault));
            btnProses.setBackground(customDrawable.ButtonDrawable(btnProses,30,Color3D,ColorPressed,ColorDefault));

        } else {
            background.setBackgroundDrawable(frameBackground.getBackground());

            etNumber.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            btnTanggal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));

            btnKontak.setBackgroundDrawable(customDrawable.ButtonDrawable(btnKontak,30,Color3D,ColorPressed,ColorDefault));
            btnProses.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses,30,Color3D,ColorPressed,ColorDefault));
        }

        etNumber.setPadding(dpToPixel(1),dpToPixel(10),dpToPixel(1),dpToPixel(10));
        etPin.setPadding(dpToPixel(1),dpToPixel(10),dpToPixel(1),dpToPixel(10));

        etNumber.setHintTextColor(Color.parseColor(ColorTextHint));
        etNumber.setTextColor(Color.parseColor(ColorText));
        etNumber.setTypeface(typeface);

        etPin.setHintTextColor(Color.parseColor(ColorTextHint));
        etPin.setTextColor(Color.parseColor(ColorText));
        etPin.setTypeface(typeface);

        btnTanggal.setTypeface(typeface);
        btnKontak.setTypeface(typeface);
        btnProses.setTypeface(typeface);

        // Keeps the keyboard open when the screen is shown; onResponse switches the mode to hidden
        // once a reply arrives.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    /**
     * All six views share the single onClick below, which tells them apart by view id.
     */
    private void objectAction(){
        //OBJEK ACTION
        btnProduk.setOnClickListener(this);
        btnTanggal.setOnClickListener(this);
        btnKontak.setOnClickListener(this);
        ivHistory.setOnClickListener(this);
        ivKontak.setOnClickListener(this);
        btnProses.setOnClickListener(this);
    }

    /**
     * The product button sets confirm to "0" before calling proses(), so its reply is treated as a
     * product list; the contact button and contact icon open the same contact picker.
     */
    @Override public void onClick(View v) {
        switch (v.getId()){

            case R.id.btnTanggal:
                btnTanggal();
                break;

            case R.id.ivHistory:
                ivHistory();
                break;

            case R.id.btnProduk:
                confirm = "0";
                proses();
                break;

            case R.id.btnKontak:
            case R.id.ivKontak:
                btnKontak();
                break;

            case R.id.btnProses:
                btnProses();
                break;
        }
    }

    //EVENT BUTTON TANGGAL CETAK TRANSAKSI VOUCHER
    private void btnTanggal(){
        // Relies on the button text being year-month-day, which both defaultTanggal and the picker
        // write; splitting gives three integers, and the month is lowered by one because Calendar
        // months start at 0.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar cal = Calendar.getInstance();

        String[] date = btnTanggal.getText().toString().split("\\-");
        int tahun = Integer.valueOf(date[0]);
        int bulan = Integer.valueOf(date[1]);
        int tanggal = Integer.valueOf(date[2]);

        // BULAN DI CALENDAR DIMULAI DARI 0
        cal.set(tahun, bulan - 1, tanggal);

        // The picker returns a zero-based month, which Calendar.set takes directly, and the date
        // is formatted back to yyyy-MM-dd; Locale.US keeps the digits ASCII for the server.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, month, dayOfMonth);
                btnTanggal.setText(simpleDateFormat.format(newDate.getTime()));
            }
        },cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        datePickerDialog.show();

    }

    //EVENT BUKA HISTORY NOMOR UNTUK MEMILIH NOMOR
    private void ivHistory(){
        // Request code 2 is handled by the 0x02 case in onActivityResult.
        Intent intent = new Intent(this,activities_number_history.class);
        startActivityForResult(intent,2);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    //EVENT AMBIL NOMOR TLP DARI KONTAK DI HP
    private void btnKontak(){
        // On Marshmallow and later, if READ_CONTACTS is missing the code only requests it under
        // code 0x01 and does not open the picker, so after granting it the user has to tap again;
        // older versions hold the permission from install time and open the picker directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS
            ) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 0x01);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                // Request code 1 is the same value as the 0x01 case in onActivityResult.
                startActivityForResult(intent, 1);
            }

        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 1);
        }
    }

    //GET RESULT TAMPILKAN NOMOR DARI KONTAK ATAU HISTORY KE EDIT TEXT ETNUMBER
    @Override public void onActivityResult(int requestCode, int resultCode, Intent nomor){
        super.onActivityResult(requestCode,resultCode,nomor);
        switch (requestCode) {
            case 0x01 :
                if (resultCode == Activity.RESULT_OK){
                    // Queries the picked contact row with no projection, which returns all
                    // columns, and reads the NUMBER column from the first row.
                    Uri contactData = nomor.getData();
                    Cursor c = getApplicationContext().getContentResolver().query(contactData,null,null,null,null);

                    if(c != null && c.moveToFirst()) {
                        int column = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String Number = c.getString(column).replace(" ", "").replace("-", "").replace("+", "").replaceAll("^62", "0").replace("(", "").replace(")", "");
                        etNumber.setText(Number);

                    }
                    c.close();
                }

                break;

            case 0x02 :
                // Only checks that data came back, not the result code; the history screen is
                // expected to return the number under the "number" extra.
                if (nomor != null){
                    etNumber.setText(nomor.getStringExtra("number").replace(" ","").replace("-","").replace("+","").replaceAll("^62","0").replace("(","").replace(")",""));
                }

                break;
        }
    }


    //TOAST MESSAGE DI TENGAH LAYAR
    private void toastCenter(String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    //SIMPAN NOMOR KE HISTORY TRANSACTION
    private void addNumberToHistory(){
        SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("number", etNumber.getText().toString());
        contentValues.put("service", "Cetak ulang");

        try {
            sqLiteDatabase.insertOrThrow("number_history", null, contentValues);
        } catch (SQLiteConstraintException e){
            e.printStackTrace();
        }
    }


    //EVENT VALIDASI BUTTON PROSES
    private void btnProses(){

        if (btnProduk.getText().toString().toLowerCase().equals("produk")){
            toastCenter("Pilih Produk dahulu");

        } else if (etNumber.getText().toString().equals("")) {
            etNumber.setError("Masukan nomor terlebih dahulu");

        } else if (btnTanggal.getText().toString().equals("Tanggal")) {

            final Toast toast = Toast.makeText(getApplicationContext(), "Tanggal belum dipilih", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        } else if (etPin.getText().toString().equals("")) {
            etPin.setError("Masukan pin transaksi anda");

        } else {
            if (!getPackageName().contains("ssa.payment") && !getPackageName().equals("com.garranex.manis.mobile.payment")){
                addNumberToHistory();
            }

            confirm = "1";
            proses();
        }

    }


    /**
     * Shows the loading indicator here; both onResponse and onErrorResponse hide it. Credentials
     * and the server URL are read from static fields of activities_home, and the product text,
     * number, date and PIN are taken directly from the widgets.
     */
    private void proses(){
        loading.showLoading("Tunggu...");
        JSONObject request = new JSONObject();
        try {
            request.put("id", "99999");
            request.put("username", activities_home.Username);
            request.put("password", activities_home.Password);
            request.put("type", input);
            request.put("jenis", btnProduk.getText().toString());
            request.put("confirm", confirm);
            request.put("number", etNumber.getText().toString());
            request.put("tanggal",btnTanggal.getText().toString());
            request.put("pin", etPin.getText().toString());
            request.put("token", customSharedPreferences.getPreferences("token"));

            // Only in builds whose package name contains this marker, and only for a product text
            // containing PULSA, a harga_jual flag is sent; the receipt branch of onResponse uses
            // the same checks to decide whether to ask for a selling price.
            if (getPackageName().contains("biller.pulsa")) {
                if (btnProduk.getText().toString().contains("PULSA")) {
                    request.put("harga_jual", "1");
                }
            }

            RequestHelper.init(activities_cetak.this, activities_home.ServerURL).sendRequest(request, activities_cetak.this, activities_cetak.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status "0" shows an error message, and status "1" is handled according to confirm; any other
     * status only hides the loading indicator and the keyboard.
     */
    @Override public void onResponse(Object response) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Log.d(tag,response.toString());
        loading.hideLoading();
        try{
            JSONObject res = new JSONObject(response.toString());
            String status = res.getString("status");

            switch (status){
                case "0":
                    String info = "";
                    // isNull is true both for a missing key and for a JSON null, so in either case
                    // the msg field is shown instead of info.
                    if (res.isNull("info")){
                        info = res.getString("msg");
                    } else {
                        info = res.getString("info");
                    }

                    messageAlert.showMessage("message_alert",toolbarTitle.getText().toString(),info,"","","center",drawables[0],drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;

                case "1":
                    // confirm still holds the value set by the request that produced this reply.
                    if (confirm.equals("0")){
                        confirmation_0(res,toolbarTitle.getText().toString());

                    } else {

                        if (getPackageName().contains("biller.pulsa")) {

                            // If info or harga_jual is missing, getString throws, and the catch
                            // below still shows the receipt through confirmation_1.
                            try {
                                if (res.getString("info").contains("PULSA")) {
                                    if (res.getString("harga_jual") != null) {
                                        input_harga_jual(res);
                                    } else {
                                        confirmation_1(res);
                                    }
                                } else {
                                    confirmation_1(res);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                confirmation_1(res);
                            }

                        } else {
                            confirmation_1(res);
                        }

                    }
                    break;
            }

        } catch (JSONException e){
            e.printStackTrace();
        }
    }




    /**
     * Splits msg on '|' to get one list row per product; for example "A|B|C" gives three rows, and
     * tapping the second row sets the product button's text and tag to "B". The dialog is created
     * before the listeners so that they can dismiss it, and a transparent window background lets
     * the layout's own shape show.
     */
    private void confirmation_0(JSONObject responseServer, String title) throws JSONException {
        if (responseServer.getString("msg") != null) {
            String [] judul = responseServer.getString("msg").split("\\|");
            final String [] msg = responseServer.getString("msg").split("\\|");

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activities_cetak.this);
            View view = getLayoutInflater().inflate(R.layout.helpers_list,null);
            TextView Title = view.findViewById(R.id.title);
            ListView list = view.findViewById(R.id.list);
            Button btnClose = view.findViewById(R.id.btnClose);

            Title.setText(title);
            Title.setTextColor(Color.BLACK);
            Title.setTypeface(typeface);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.rows_helpers_list,R.id.tv,judul);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            list.setAdapter(arrayAdapter);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btnClose.setBackground(customDrawable.ButtonDrawable(btnClose,50,Color3D,ColorPressed,ColorDefault));
            } else {
                btnClose.setBackgroundDrawable(customDrawable.ButtonDrawable(btnClose,50,Color3D,ColorPressed,ColorDefault));
            }

            alertBuilder.setView(view);
            final AlertDialog alertDialog = alertBuilder.create();

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    btnProduk.setText(msg[position]);
                    btnProduk.setTag(msg[position]);

                    alertDialog.dismiss();
                }
            });

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
        }
    }




    /**
     * The info text is placed in tvHargaJual but that view is hidden, so the dialog shows only the
     * price field. "Cetak" rewrites info in the same response object and passes it to
     * confirmation_1, and "Close" drops the receipt without showing it.
     */
    private void input_harga_jual(JSONObject response){
        try {
            final JSONObject respon = response;
            Log.d("input_harga_jual", response.toString());

            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.helpers_harga_jual,null,false);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activities_cetak.this);
            alertDialog.setIcon(R.mipmap.icon_transaction);
            alertDialog.setTitle("Harga Jual");
            alertDialog.setView(view);

            TextView tvHargaJual = view.findViewById(R.id.tvHargaJual);
            final EditText etHargaJual = view.findViewById(R.id.etHargaJual);

            try {

                String message = response.getString("info").replace("|","\n");

                tvHargaJual.setText(message);
                tvHargaJual.setTextColor(Color.parseColor(ColorText));
                tvHargaJual.setVisibility(View.GONE);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            alertDialog.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertDialog.setPositiveButton("Cetak", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {

                    try {
                        String msg = respon.getString("info");
                        if (!etHargaJual.getText().toString().equals("")) {

                            // '|' marks a line break, which confirmation_1 turns into a newline;
                            // for example info "X" with price 5000 becomes "X||HARGA JUAL
                            // :5000||…", which prints as X, a blank line, then the price line.
                            msg = msg + "||HARGA JUAL :" + etHargaJual.getText().toString();
                        }

                        msg = msg + "||terimakasih sudah melakukan|pembelian anda di loket kami|||simpan struk ini untuk bukti pembelian||";
                        respon.put("info", msg);

                        Log.d("cetak harga jual", respon.toString());
                        confirmation_1(respon);
                        dialog.dismiss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            AlertDialog dialog = alertDialog.create();
            dialog.show();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Saves saldo as the Balance preference when present, turns each '|' in info into a newline
     * and shows it. Closing returns to the menu, and the print button prints before returning to
     * the menu. refresh() runs as soon as the dialog is shown, which is fine because the click
     * handlers use the final message and response rather than the widgets.
     */
    private void confirmation_1(final JSONObject response){
        try {
            if (!response.isNull("saldo")){
                customSharedPreferences.setPreferences("Balance",response.getString("saldo"));
            }

            final String message = response.getString("info").replace("|","\n");
            messageAlert.showMessage("message_success",toolbarTitle.getText().toString(),message,"","CETAK","left",drawables[0],drawables[1]);
            messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                    backToMenu(activities_cetak.this);
                }
            });

            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();

                    // The printer connection is the static bluetoothSerial held by
                    // activities_printer; with no connection the user only gets a toast and is
                    // still sent back to the menu.
                    if(activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()){
                        if (response.isNull("token")){
                            activities_printer.bluetoothSerial.write(message);

                        } else {

                            try {
                                // POTONG BAGIAN TOKEN
                                String[] arrPrint = message.split(Pattern.quote(response.getString("token")), 2);
                                activities_printer.bluetoothSerial.writeBytes(new byte[] {});
                                activities_printer.bluetoothSerial.write(arrPrint[0]);
                                activities_printer.bluetoothSerial.writeBytes(new byte[] {});
                                activities_printer.bluetoothSerial.write(response.getString("token"));
                                activities_printer.bluetoothSerial.writeBytes(new byte[] {});
                                activities_printer.bluetoothSerial.write((arrPrint.length > 1 ? arrPrint[1] : "")+"\n");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(),"Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    backToMenu(activities_cetak.this);
                }
            });
            refresh();
        } catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Puts the product back to the placeholder that btnProses rejects and clears the number; the
     * chosen date is kept, and the PIN is reloaded from preferences.
     */
    private void refresh(){
        btnProduk.setText("Produk");
        btnProduk.setTag("");
        etNumber.setText("");
        etPin.setText(customSharedPreferences.getPreferences("pin"));
    }


    /**
     * Any Volley failure hides the loading indicator and shows one generic message; confirm and
     * the form fields stay as they were, so the user can retry.
     */
    @Override public void onErrorResponse(VolleyError error) {
        loading.hideLoading();
        messageAlert.showMessage("message_alert",toolbarTitle.getText().toString(),"Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut","","","center",drawables[0],drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    /**
     * Finishes with a custom transition instead of the default back animation.
     */
    @Override public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in,R.anim.home_out);
    }

    /**
     * Only the contacts request 0x01 is handled, and a grant does nothing further. A denial where
     * no rationale may be shown, as after "don't ask again", shows a dialog whose positive action
     * opens this app's settings page, the only place left to grant it.
     */
    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0x01 : {
                if (permissions.length > 0 && !(grantResults[0] == PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        Message message = new Message(activities_cetak.this);
                        message.intentPositive(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        message.imagePermission("permission_contacts");
                        message.showMessage("message_denied", "Konfirmasi", "Ijin dibutuhkan untuk membaca kontak", "Jangan","", "left", drawables[0], drawables[1]);

                    }
                }
                break;
            }
        }
    }
}
