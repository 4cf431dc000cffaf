/*
 * Runs a bill-payment screen that sends up to three JSON requests to a server through
 * RequestHelper, with the current step held in the confirm field. A confirm of "0" fetches a
 * product list, which is shown in a picker dialog. A confirm of "1" sends an inquiry whose reply
 * stores booking and moves confirm to "2". Paying then resends the request with that booking and,
 * on success, updates the balance and offers printing. This activity receives every reply in
 * onResponse and reads confirm to decide how to handle it. The customer number can also be filled
 * from a picked contact (request code 1) or from the number history (request code 2).
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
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
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Database;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and its own Volley success and error listener, so each server
 * reply comes back here, and its handling depends on the confirm value set before the request went
 * out.
 */
public class activities_billing extends activities_master implements View.OnClickListener, Response.Listener, Response.ErrorListener {
    private TextView toolbarTitle;
    private LinearLayout background;
    private Toolbar toolbar;
    private Button btnProduk;
    private EditText etNumber, etPin, etNCustomer;
    private Button btnKontak;
    private ImageView ivHistory, ivKontak;
    private Button btnProses;
    /**
     * confirm holds the step ("0" product list, "1" inquiry, "2" payment). booking starts empty
     * and is only filled from an inquiry reply, so the first requests send an empty booking.
     */
    private String confirm, booking = "";
    private String title;
    private String descriptionUpdate;
    private String description;
    /**
     * input starts as the intent extra and is replaced by the chosen msg entry in the product
     * picker. It is sent as both type and jenis. input2 reads the same extra but is never
     * reassigned, so it keeps the launch value.
     */
    private String input, input2;
    private String system_menu;
    private RequestVolley requestVolley;
    private Loading loading;
    private message_alert messageAlert;
    private String tag = "activities_billing";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_billing);
        // The order matters: getInformation fills title, input and system_menu, which
        // objectDeclaration reads. objectDeclaration binds the views that objectStylish and
        // objectAction then use.
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void getInformation()
    {
        Intent intent = getIntent();
        // The systemMenu and input extras must be present, because objectDeclaration calls equals
        // and contains on them directly.
        system_menu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        input2 = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void objectDeclaration()
    {
        requestVolley = new RequestVolley(this);
        messageAlert = new message_alert(this);
        loading = new Loading(this);
        background = (LinearLayout)findViewById(R.id.background);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbarTitle = (TextView)findViewById(R.id.toolbarTitle);
        btnProduk = (Button)findViewById(R.id.btnProduk);
        etNumber = (EditText)findViewById(R.id.etNumber);
        etPin = (EditText)findViewById(R.id.etPin);
        etNCustomer = (EditText)findViewById(R.id.etNumberCustomer);
        btnKontak = (Button)findViewById(R.id.btnKontak);
        ivHistory = (ImageView)findViewById(R.id.ivHistory);
        ivKontak = (ImageView)findViewById(R.id.ivKontak);
        btnProses = (Button)findViewById(R.id.btnProses);
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the navigation inset for both start and end, so the custom title view gets equal
        // space on each side.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);
        // Any input other than "-" is a fixed product code. The button takes it as text and tag
        // and is hidden, so btnProses skips its product check.
        if(!input.equals("-"))
        {
            btnProduk.setText(input);
            btnProduk.setTag(input);
            btnProduk.setVisibility(View.GONE);
        }
        // "Pilih PDAM" is one of the two placeholder labels that btnProses treats as "no product
        // chosen". It is set even when the button was hidden above.
        if(system_menu.equals("pdam"))
            btnProduk.setText("Pilih PDAM");
        // Overrides the hiding above: for these codes the picker is shown again, with the
        // placeholder label and an empty tag, so the user must choose a product first.
        if(input.contains("digipost") || input.contains("saldo_okesip"))
        {
            btnProduk.setText("Pilih Produk");
            btnProduk.setTag("");
            btnProduk.setVisibility(View.VISIBLE);
        }
        // The PIN is prefilled from preferences, and refresh restores it the same way after a
        // payment.
        etPin.setText(customSharedPreferences.getPreferences("pin"));
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // For these package names the history icon is hidden, and btnProses uses the negated test
        // to skip saving numbers to history.
        if(this.getPackageName().contains("ssa.payment") || this.getPackageName().equals("com.garranex.manis.mobile.payment"))
        {
            ivHistory.setVisibility(View.GONE);
        }
        // The customer-number field is shown only for these package-name fragments. proses still
        // sends its text in every case, which is empty when the field was never shown.
        if(this.getPackageName().contains("biller.pulsa") || this.getPackageName().contains("ponsel.mania") || this.getPackageName().contains("asw") || this.getPackageName().contains("samsin") || this.getPackageName().contains("m1") || this.getPackageName().contains("jespay") || this.getPackageName().contains("top.cell"))
        {
            etNCustomer.setVisibility(View.VISIBLE);
        }
    }

    private void objectStylish()
    {
        // setStatusBarColor and setElevation exist from API 21, so older devices keep the default
        // status bar and a flat toolbar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);
        btnProduk.setBackgroundColor(Color.parseColor(ColorDefault));
        // Both branches apply the same drawables. setBackground exists from API 16, and older
        // versions use setBackgroundDrawable. The page background is copied from the static frame
        // in activities_home, so that frame must already exist.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            background.setBackground(activities_home.frameBackground.getBackground());
            etNumber.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNCustomer.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnKontak.setBackground(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackground(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        }
        else
        {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etNumber.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNCustomer.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnKontak.setBackgroundDrawable(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        }
        etNumber.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etPin.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etNCustomer.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etNumber.setHintTextColor(Color.parseColor(ColorTextHint));
        etNumber.setTextColor(Color.parseColor(ColorText));
        etNumber.setTypeface(typeface);
        etPin.setHintTextColor(Color.parseColor(ColorTextHint));
        etPin.setTextColor(Color.parseColor(ColorText));
        etPin.setTypeface(typeface);
        etNCustomer.setHintTextColor(Color.parseColor(ColorTextHint));
        etNCustomer.setTextColor(Color.parseColor(ColorText));
        etNCustomer.setTypeface(typeface);
        btnKontak.setTypeface(typeface);
        btnProses.setTypeface(typeface);
    }

    private void objectAction()
    {
        ivHistory.setOnClickListener(this);
        ivKontak.setOnClickListener(this);
        btnProses.setOnClickListener(this);
        btnProduk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Tapping the product button sends confirm "0" with no field validation, so the reply
        // opens the product list instead of an inquiry.
        switch(view.getId())
        {
            case R.id.ivHistory:
                ivHistory();
                break;
            case R.id.ivKontak:
                btnKontak();
                break;
            case R.id.btnProses:
                btnProses();
                break;
            case R.id.btnProduk:
                confirm = "0";
                proses();
                break;
        }
    }

    /**
     * Stores the entered number under service "Billing". A SQLiteConstraintException from
     * insertOrThrow is only printed, so a rejected row does not stop the payment request that
     * follows.
     */
    private void addNumberToHistory()
    {
        Database db = new Database(getApplicationContext());
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        ContentValues content = new ContentValues();
        content.put("number", etNumber.getText().toString());
        content.put("service", "Billing");
        try
        {
            sqLiteDatabase.insertOrThrow("number_history", null, content);
        }
        catch (SQLiteConstraintException e)
        {
            e.printStackTrace();
        }
        db.close();
    }

    private void btnProses()
    {
        // && binds tighter than ||, so this reads as "visible and labelled Pilih Produk" or
        // "visible and labelled Pilih PDAM". For example, a hidden button still labelled "Pilih
        // PDAM" passes this check.
        if(btnProduk.getVisibility() == View.VISIBLE && btnProduk.getText().toString().equals("Pilih Produk") || btnProduk.getVisibility() == View.VISIBLE && btnProduk.getText().toString().equals("Pilih PDAM"))
        {
            Toast toast = Toast.makeText(this, "Pilih produk dahulu", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        else if(etNumber.getText().toString().equals(""))
        {
            etNumber.requestFocus();
            etNumber.setError("Masukan nomor");
        }
        else if(etPin.getText().toString().equals(""))
        {
            etPin.requestFocus();
            etPin.setError("Masukan pin transaksi anda");
        }
        else
        {
            if(!this.getPackageName().contains("ssa.payment") && !this.getPackageName().equals("com.garranex.manis.mobile.payment"))
            {
                addNumberToHistory();
            }
            confirm = "1";
            proses();
        }
    }

    /**
     * Builds the request from the current state: confirm, booking, input and the three fields. The
     * loading dialog opened here is closed in onResponse or onErrorResponse.
     */
    public void proses()
    {
        loading.showLoading("Sedang diproses...");
        JSONObject request = new JSONObject();
        try
        {
            // The pdam menu sends id "70010", and every other menu sends "70001".
            request.put("id", system_menu.equals("pdam") ? "70010" : "70001");
            // The credentials come from static fields of activities_home and the token from
            // preferences, so those must be set before this screen sends anything.
            request.put("username", activities_home.Username);
            request.put("password", activities_home.Password);
            request.put("type", input);
            request.put("type2", input2);
            request.put("jenis", input);
            request.put("booking", booking);
            request.put("confirm", confirm);
            request.put("number", etNumber.getText().toString());
            request.put("number_customer", etNCustomer.getText().toString());
            request.put("pin", etPin.getText().toString());
            request.put("token",customSharedPreferences.getPreferences("token"));
            RequestHelper.init(this, activities_home.ServerURL).sendRequest(request, this, this);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void ivHistory()
    {
        Intent intent = new Intent(this, activities_number_history.class);
        // Request code 2 is handled by the matching case in onActivityResult.
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    private void btnKontak()
    {
        // On API 23 and later without READ_CONTACTS, this only asks for the permission (code 1)
        // and does not open the picker. The user has to tap again after granting it. Below API 23
        // the permission is granted at install.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if(checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
            else
            {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 1);
            }
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the contact picker and code 2 is the number history.
        switch (requestCode)
        {
            case 1:
                if(resultCode == RESULT_OK)
                {
                    Uri uri = data.getData();
                    ContentResolver contentResolver = getContentResolver();
                    // Reads the NUMBER column of the first row of the picked phone entry. Spaces,
                    // dashes and "+" are removed, but a leading "62" is kept, so "+62 812-34"
                    // becomes "6281234". The history path turns that prefix into "0".
                    Cursor cursor = contentResolver.query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst())
                    {
                        int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        etNumber.setText(cursor.getString(column).replace(" ", "").replace("-", "").replace("+", ""));
                    }
                    cursor.close();
                }
                break;
            case 2:
                // Only a null data Intent is checked here, not resultCode.
                if(data != null)
                {
                    // Strips formatting from the stored number. For example, "+62 812-34" becomes
                    // "081234" and "(021) 55" becomes "02155".
                    String nomor = data.getStringExtra("number").replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", "");
                    etNumber.setText(nomor);
                }
                break;
        }
    }

    @Override
    public void onResponse(Object response)
    {
        // Hides the soft keyboard once any reply arrives, after onCreate had forced it visible.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.d(tag, response.toString());
        loading.hideLoading();
        try
        {
            JSONObject dataResponse = new JSONObject(response.toString());
            // Status "1" is handled according to confirm, and "0" shows an alert. Any other status
            // value does nothing. A missing status key throws a JSONException, which is only
            // printed.
            switch(dataResponse.getString("status"))
            {
                case "1":
                    if(confirm.equals("0"))
                    {
                        // The picker is titled "PDAM" only when the menu is pdam and the screen
                        // title contains "pdam" in any letter case. Otherwise it is titled
                        // "Produk".
                        if(system_menu.equals("pdam") && title.toLowerCase().contains("pdam"))
                            confirmation_0(dataResponse, "PDAM");
                        else
                            confirmation_0(dataResponse, "Produk");
                    }
                    else if(confirm.equals("1"))
                        confirmation_1(dataResponse);
                    else
                        confirmation_2(dataResponse);
                    break;
                case "0":
                    // isNull is true both for a missing key and for a JSON null, so msg is shown
                    // whenever info is absent.
                    String msg = dataResponse.isNull("info") ? dataResponse.getString("msg") : dataResponse.getString("info");
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), msg, "", "OK", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * judul and msg are parallel pipe-separated lists, and an index into one must exist in the
     * other. For example, judul "A|B" and msg "x|y": tapping B sets the button text to "B" and
     * input to "y". confirm stays "0" until btnProses sends the inquiry.
     */
    private void confirmation_0(JSONObject response, String titleResponse) throws JSONException
    {
        if(response.getString("judul") != null)
        {
            final String[] judul = response.getString("judul").split("\\|");
            final String[] msg = response.getString("msg").split("\\|");
            final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            View view = this.getLayoutInflater().inflate(R.layout.helpers_list, null);
            final TextView title = (TextView)view.findViewById(R.id.title);
            final ListView list = (ListView)view.findViewById(R.id.list);
            final Button btnClose = (Button)view.findViewById(R.id.btnClose);
            title.setText(titleResponse);
            title.setTextColor(Color.BLACK);
            title.setTypeface(typeface);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.rows_helpers_list, R.id.tv, judul);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            list.setAdapter(arrayAdapter);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                btnClose.setBackground(customDrawable.ButtonDrawable(btnClose, 50, Color3D, ColorPressed, ColorDefault));
            else
                btnClose.setBackgroundDrawable(customDrawable.ButtonDrawable(btnClose, 50, Color3D, ColorPressed, ColorDefault));
            alertBuilder.setView(view);
            // The dialog is built before the listeners are attached, because both the row tap and
            // the close button need a reference to dismiss it.
            final AlertDialog alertDialog = alertBuilder.create();
            list.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
                {
                    btnProduk.setText(judul[i]);
                    input = msg[i];
                    alertDialog.dismiss();
                }
            });
            btnClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    alertDialog.dismiss();
                }
            });
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
        }
    }

    /**
     * confirm becomes "2" and booking is stored before the dialog appears, so BAYAR's call to
     * proses sends the payment with that booking. BATAL only closes the dialog, and the next
     * btnProses sets confirm back to "1".
     */
    private void confirmation_1(JSONObject response)
    {
        try
        {
            confirm = "2";
            booking = response.getString("booking");
            // Pipe separators in the reply become line breaks, so each segment shows on its own
            // line.
            final String message = response.getString("info").replace("|", "\n");
            messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), message, "BATAL", "BAYAR", "left", drawables[0], drawables[1]);
            messageAlert.negative.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    messageAlert.alertDialog.dismiss();
                }
            });
            messageAlert.positive.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    messageAlert.alertDialog.dismiss();
                    proses();
                }
            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void confirmation_2(JSONObject response)
    {
        try
        {
            // saldo must be numeric text for Double.valueOf. For example, "150000" is stored in
            // preferences and shown on both balance views as "Rp. " plus numberFormat's rendering.
            if(!response.isNull("saldo"))
            {
                customSharedPreferences.setPreferences("Balance", response.getString("saldo"));
                tvBalance.setText("Rp. " + numberFormat.format(Double.valueOf(response.getString("saldo"))));
                tvBalanceSidebar.setText("Rp. " + numberFormat.format(Double.valueOf(response.getString("saldo"))));
            }
            final String message = response.getString("info").replace("|", "\n");
            messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), message, "OK", "CETAK", "left", drawables[0], drawables[1]);
            messageAlert.negative.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    messageAlert.alertDialog.dismiss();
                    backToMenu(activities_billing.this);
                }
            });
            messageAlert.positive.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    messageAlert.alertDialog.dismiss();
                    // Prints only through the static bluetoothSerial connection, sending the same
                    // text the dialog shows. Printed or not, the screen then returns to the menu.
                    if(activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected())
                        activities_printer.bluetoothSerial.write(message);
                    else
                    {
                        Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                   backToMenu(activities_billing.this);
                }
            });
            // Clears the form behind the open dialog right away, before either button is pressed.
            refresh();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        loading.hideLoading();
        // The timeout wording is chosen by checking whether the current input contains "pln". That
        // may be a product code chosen in the picker rather than the launch value.
        if(input.contains("pln"))
            messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "TRANSAKSI ANDA TIMEOUT, SILAHKAN ADVICE MANUAL", "", "OK", "center", drawables[0], drawables[1]);
        else
            messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    /**
     * Resets the product button to the "Pilih Produk" placeholder even in a pdam flow. Its
     * visibility is not touched, so a hidden button stays hidden.
     */
    private void refresh()
    {
        btnProduk.setTag("");
        btnProduk.setText("Pilih Produk");
        etNumber.setText("");
        etPin.setText(customSharedPreferences.getPreferences("pin"));
    }

    @Override
    public void onBackPressed()
    {
        // The toolbar's back arrow also routes here, so both exits use the same home transition.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            // When permission is granted, nothing happens here, and the user taps the contact icon
            // again to open the picker.
            case 1:
                // Permission permanently denied: offer to open the app settings
                if(!((permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions.length == 0 || shouldShowRequestPermissionRationale(permissions[0])))
                {
                    // Reached only on API 23 or later, with a non-empty result that was not
                    // granted, when shouldShowRequestPermissionRationale is false. The positive
                    // button opens this app's details page in the system settings.
                    Message message = new Message(this);
                    message.intentPositive(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    message.imagePermission("permission_contacts");
                    message.showMessage("message_denied", "Konfirmasi", "Ijin dibutuhkan untuk membaca kontak", "Jangan", "Iya", "left", drawables[0], drawables[1]);
                }
                break;
        }
    }
}
