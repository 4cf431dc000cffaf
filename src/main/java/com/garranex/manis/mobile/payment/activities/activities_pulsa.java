/*
 * Runs a phone-number top-up screen that talks to the server in two rounds through the same proses
 * method. The first round is sent with confirm "0" after the input checks and returns a product
 * list, which confirmation_0 shows with a group filter. confirmation and confirmationShow then let
 * the user pick and confirm one product, store its kode, nominal and harga in fields, switch
 * confirm to "1" and call proses again. onResponse routes each reply by its status and by the
 * current confirm value, so confirm is the shared state that tells the two rounds apart. The
 * second reply shows a receipt that can be printed over Bluetooth before the screen returns to the
 * menu.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_pulsa;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Database;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, spinner-selection and Volley response and error listener, so the buttons,
 * the group spinner and every server reply all land in methods of this class.
 */
public class activities_pulsa extends activities_master implements View.OnClickListener, AdapterView.OnItemSelectedListener, Response.Listener<Object>, Response.ErrorListener {

    /**
     * Filled from the launching intent in getInformation. system_menu selects the request id and
     * which widgets show. input is sent as "type" and, for the "pulsa" menu, also becomes the text
     * of the checked radio button.
     */
    public String system_menu, input, title, description, descriptionUpdate;
    /**
     * Sent as "jual" in every request; it stays "0" unless the selling-price sheet in confirmation
     * sets it.
     */
    public String selling_price = "0";
    private Database database;
    private Loading loading;
    private LinearLayout background, linearInput, linearFilter;
    private EditText etNumber, etPin;
    private Button btnKontak, btnProses, btnRefresh;
    private ImageView ivHistory, ivKontak;
    private FrameLayout frameSpinner;
    private Spinner spinnerGroup;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ListView listViewProduk;
    private adapter_activities_pulsa adapterActivitiesPulsa;
    private List<JSONObject> dataObject;
    private List<String> group = new ArrayList<>();
    private String tag = "act_pulsa";
    private Spinner spinRO;
    private RadioGroup ojek;
    private RadioButton passenger, driver;
    private RequestVolley requestVolley;
    private message_alert messageAlert;
    /**
     * Fields of the chosen product, set only when the user confirms in confirmationShow. Before
     * that they are null, and JSONObject.put with a null value leaves the key out of the first
     * request.
     */
    private String nominal, harga, kode;
    /**
     * confirm is "0" for the product-list request and "1" for the purchase request; proses and
     * onResponse both branch on it.
     */
    public String confirm, timeout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pulsa);
        // getInformation must run first because objectDeclaration reads system_menu and title.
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

    /**
     * Creates the helpers and binds the views, then shapes the form for the current menu and
     * package name.
     */
    private void objectDeclaration() {
        requestVolley = new RequestVolley(this);
        messageAlert = new message_alert(this);
        database = new Database(this);
        loading = new Loading(this);

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        linearInput = (LinearLayout) findViewById(R.id.linearInput);
        linearFilter = (LinearLayout) findViewById(R.id.linearFilter);
        ojek = (RadioGroup) findViewById(R.id.ojek);
        passenger = (RadioButton) findViewById(R.id.passenger);
        driver = (RadioButton) findViewById(R.id.driver);
        etNumber = (EditText) findViewById(R.id.etNumber);
        spinRO = (Spinner) findViewById(R.id.spinRO);
        etPin = (EditText) findViewById(R.id.etPin);
        btnKontak = (Button) findViewById(R.id.btnKontak);
        ivHistory = (ImageView) findViewById(R.id.ivHistory);
        ivKontak = (ImageView) findViewById(R.id.ivKontak);
        btnProses = (Button) findViewById(R.id.btnProses);
        btnRefresh = (Button) findViewById(R.id.btnRefresh);
        frameSpinner = (FrameLayout) findViewById(R.id.frameSpinner);
        spinnerGroup = (Spinner) findViewById(R.id.spinnerGroup);
        listViewProduk = (ListView) findViewById(R.id.respData);

        // The toolbar's own title is made transparent because the title is shown in the separate
        // toolbarTitle view.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);
        if(system_menu.equals("pulsa"))
            ojek.setVisibility(View.GONE);
        // Prefills the transaction pin from stored preferences; btnRefresh restores the same
        // value.
        etPin.setText(customSharedPreferences.getPreferences("pin"));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // For these package names the history screen is unreachable, and btnProses skips saving
        // the number to history for the same names.
        if(getPackageName().contains("ssa.payment") || getPackageName().equals("com.garranex.manis.mobile.payment")){
            ivHistory.setVisibility(View.GONE);
        } else if(getPackageName().equals("com.garranex.manis.mobile.payment.gallery")&&system_menu.equals("poin_gallery")){
            ojek.setVisibility(View.GONE);
            etNumber.setVisibility(View.GONE);
            spinnerGroup.setVisibility(View.GONE);
            ((FrameLayout)spinRO.getParent()).setVisibility(View.GONE);
            ((LinearLayout)btnKontak.getParent()).getChildAt(2).setVisibility(View.GONE);
            ((LinearLayout)ivHistory.getParent()).setVisibility(View.GONE);
        }
        // Only relabels the two radio buttons for these menus; the label of the checked one is
        // what proses sends as "jenis".
        if(system_menu.equals("tcash_wallet")){
            passenger.setText("Tcash Data");
            driver.setText("Saldo Tcash");
        } else if(system_menu.equals("dompul151")){
            passenger.setText("Axis Data");
            driver.setText("XL Data");
        }
        buildRO();
    }

    /**
     * The RO choices start with an empty entry at index 0, which btnRefresh reselects; the
     * selected text is sent as "ro" exactly as shown.
     */
    private void buildRO(){
        String[] ro = {"","1","2","3","4"};
        ArrayAdapter arrayAdapter = new ArrayAdapter(context,android.R.layout.simple_list_item_1,ro);
        spinRO.setAdapter(arrayAdapter);
    }

    /**
     * Applies colours, fonts and drawables from the inherited colour fields. The JELLY_BEAN check
     * uses setBackground on newer versions and the older setBackgroundDrawable otherwise.
     */
    private void objectStylish() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5.0f);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
            // Reuses the background of the home screen's static frameBackground view, so that view
            // must already exist when this screen opens.
            background.setBackground(activities_home.frameBackground.getBackground());
            etNumber.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnKontak.setBackground(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackground(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
            btnRefresh.setBackground(customDrawable.ButtonDrawable(btnRefresh, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etNumber.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnKontak.setBackgroundDrawable(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
            btnRefresh.setBackgroundDrawable(customDrawable.ButtonDrawable(btnRefresh, 30, Color3D, ColorPressed, ColorDefault));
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

    /**
     * Registers ivKontak, not btnKontak, as the contact trigger; the spinner listener only filters
     * once a product list is attached.
     */
    private void objectAction() {
        ivHistory.setOnClickListener(this);
        ivKontak.setOnClickListener(this);
        btnProses.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        spinnerGroup.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHistory:
                ivHistory();
                break;
            case R.id.ivKontak:
                btnKontak();
                break;
            case R.id.btnProses:
                btnProses();
                break;
            case R.id.btnRefresh:
                btnRefresh();
                break;
        }
    }

    /**
     * Opens the number history for a result with request code 2, which onActivityResult reads
     * through the "number" extra.
     */
    private void ivHistory() {
        Intent intent = new Intent(this, activities_number_history.class);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    /**
     * On Android 6 and later without contact permission, only the permission request (code 1) is
     * made, and the picker opens on a later tap once permission is granted. Otherwise a
     * phone-number picker starts with request code 1.
     */
    private void btnKontak() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.all_in, R.anim.all_out);
        }
    }

    /**
     * Request code 1 is the contact picker and 2 is the history screen. Both results go through
     * the same cleanup, so etNumber always gets the number in local format.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor cursor = getApplicationContext().getContentResolver().query(contactData, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
                        // Strips spaces, dashes and plus signs, turns a leading 62 into 0, then
                        // drops parentheses. For example, "+62 812-3456-7890" becomes
                        // "6281234567890" after the first three replaces and then "081234567890".
                        etNumber.setText(cursor.getString(column).replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", ""));
                    }
                    if (cursor != null)
                        cursor.close();
                }
                break;
            case 2:
                // The result code is not checked here; any non-null returned intent is read for
                // its "number" extra.
                if (data != null) {
                    etNumber.setText(data.getStringExtra("number").replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", ""));
                }
                break;
        }
    }

    /**
     * Inserts the current number with an empty service into the number_history table. Any insert
     * failure is printed and ignored, so processing goes on.
     */
    private void addNumberToHistory() {
        SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("number", etNumber.getText().toString());
        contentValues.put("service", "");
        try {
            sqLiteDatabase.insertOrThrow("number_history", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates only fields that are visible, so an empty number is allowed on layouts that hide
     * it. The first empty field gets focus and an error, and nothing is sent.
     */
    private void btnProses() {
        if (etNumber.getVisibility()==View.VISIBLE&&etNumber.getText().toString().equals("")) {
            etNumber.requestFocus();
            etNumber.setError("Masukan nomor");
        } else if (etPin.getVisibility()==View.VISIBLE&&etPin.getText().toString().equals("")) {
            etPin.requestFocus();
            etPin.setError("Masukan pin transaksi anda");
        } else {
            if(!getPackageName().contains("ssa.payment") && !getPackageName().equals("com.garranex.manis.mobile.payment"))
                addNumberToHistory();
            // Every new attempt starts at the product-list stage.
            confirm = "0";
            proses();
        }
    }

    /**
     * Builds and sends one request for either stage; the loading text depends on confirm. The
     * reply arrives in onResponse or onErrorResponse because this activity is passed as both
     * listeners.
     */
    private void proses() {
        if(confirm.equals("0")) {
            loading.showLoading("Silahkan tunggu...");
        } else {
            loading.showLoading("Transaksi sedang diproses, mohon tunggu...");
        }
        JSONObject request = new JSONObject();
        try {
            // The checked radio button supplies "jenis". For "pulsa", where the group is hidden,
            // its text is first overwritten with input, so jenis equals type.
            int jenisSelected = ojek.getCheckedRadioButtonId();
            RadioButton radioButton = (RadioButton) findViewById(jenisSelected);
            String id;
            // The request id depends only on system_menu; any menu not listed falls through to the
            // last id.
            if(system_menu.equals("pulsa")) {
                id = "40001";
                radioButton.setText(input);
            } else if(system_menu.equals("poin_gallery")) {
                id = "40355";
            } else if(system_menu.equals("tcash_wallet")) {
                id = "40008";
            } else if(system_menu.equals("dompul151")) {
                id = "40009";
            } else {
                id = "40005";
            }
            request.put("id", id);
            request.put("username", activities_home.Username);
            request.put("password", activities_home.Password);
            request.put("type", input);
            request.put("jenis", radioButton.getText().toString());
            request.put("confirm", confirm);
            request.put("number", etNumber.getText().toString());
            request.put("pin", etPin.getText().toString());
            // These three are set by confirmationShow just before the purchase stage calls proses.
            request.put("kode", kode);
            request.put("nominal", nominal);
            request.put("harga", harga);
            request.put("jual", selling_price);
            // Sends the chosen RO entry, which is the empty string by default.
            request.put("ro", spinRO.getSelectedItem().toString());
            request.put("token", customSharedPreferences.getPreferences("token"));
            // A JSONException while building the request is printed, and nothing is sent.
            RequestHelper.init(this, activities_home.ServerURL)
                    .sendRequest(request, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the form to its input state: clears the number, restores the stored pin, resets RO
     * to its empty first entry, shows the input card, hides the product filter and detaches the
     * list adapter. Detaching the adapter also turns off group filtering in onItemSelected.
     */
    private void btnRefresh() {
        etNumber.setText("");
        etPin.setText(customSharedPreferences.getPreferences("pin"));
        spinRO.setSelection(0);
        linearInput.setVisibility(View.VISIBLE);
        ((CardView)linearInput.getParent()).setVisibility(View.VISIBLE);
        linearFilter.setVisibility(View.GONE);
        listViewProduk.setAdapter(null);
    }

    /**
     * Filters by the group name at the selected position. Position 0 is the "Pilih Produk"
     * placeholder from confirmation_0, and its text is passed to the filter like any other entry.
     * The null check skips filtering while no product list is attached, such as after btnRefresh.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(listViewProduk.getAdapter()!=null)
            adapterActivitiesPulsa.getFilter().filter(group.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Hides the keyboard, then parses the reply as JSON. A "saldo" field updates the stored
     * balance and both balance labels on the home screen, formatted with numberFormat.
     */
    @Override
    public void onResponse(Object response) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.d(tag, response.toString());
        loading.hideLoading();
        try {
            JSONObject dataResponse = new JSONObject(response.toString());
            if(!dataResponse.isNull("saldo")) {
                customSharedPreferences.setPreferences("Balance", dataResponse.getString("saldo"));
                activities_home.tvBalance.setText(""+numberFormat.format(Double.valueOf(dataResponse.getString("saldo"))));
                activities_home.tvBalanceSidebar.setText(""+numberFormat.format(Double.valueOf(dataResponse.getString("saldo"))));
            }
            // Status "0" shows the "info" text, or "msg" when info is absent, in an alert. Status
            // "1" goes to the product list or the receipt depending on confirm. Any other status
            // is ignored.
            switch (dataResponse.getString("status")) {
                case "0":
                    String messageInfo;
                    if(dataResponse.isNull("info")) {
                        messageInfo = dataResponse.getString("msg");
                    } else {
                        messageInfo = dataResponse.getString("info");
                    }
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), messageInfo,
                            "", "OK", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                case "1":
                    // confirm tells which request this reply answers, because both requests share
                    // this listener.
                    if (confirm.equals("0")) {
                        confirmation_0(dataResponse);
                    } else {
                        confirmation_1(dataResponse);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Public entry for choosing a product: keys lists the fields to show, and the view's tag must
     * hold that product's JSON. For one package family with input "reguler" or "data" it first
     * asks for a selling price in a bottom sheet; otherwise it goes straight to the dialog with
     * "0" as the price.
     */
    public void confirmation(final String[] keys, final View view) {
        if(getPackageName().contains("biller.pulsa")&&(input.equals("reguler")||input.equals("data"))) {
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
            View bottomSheet = getLayoutInflater().inflate(R.layout.helpers_selling_price, null);
            ImageView ivClose = (ImageView) bottomSheet.findViewById(R.id.ivClose);
            TextView tvDescription = (TextView) bottomSheet.findViewById(R.id.tvDescription);
            final EditText etPrice = (EditText) bottomSheet.findViewById(R.id.etPrice);
            Button btnProses = (Button) bottomSheet.findViewById(R.id.btnProses);

            tvDescription.setTypeface(typeface);
            etPrice.setTypeface(typeface);
            btnProses.setTypeface(typeface);

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
                etPrice.setBackground(customDrawable.EditTextDrawable(ColorDefault, ""));
            } else {
                etPrice.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, ""));
            }
            btnProses.setBackgroundColor(Color.parseColor(ColorDefault));

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetDialog.dismiss();
                }
            });

            btnProses.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty price keeps the sheet open with a toast. A filled price is stored
                    // in selling_price, which proses sends as "jual".
                    if(etPrice.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Harga jual belum diisi", Toast.LENGTH_SHORT).show();
                    } else {
                        bottomSheetDialog.dismiss();
                        selling_price = etPrice.getText().toString();
                        confirmationShow(keys, view, etPrice.getText().toString());
                    }
                }
            });

            bottomSheetDialog.setContentView(bottomSheet);
            bottomSheetDialog.show();
        } else {
            confirmationShow(keys, view, "0");
        }
    }

    /**
     * Parses the product JSON from the view's tag and lists one "Key : value" line per key, with
     * the first letter upper-cased and the rest lower-cased. For example, key "NOMINAL" with value
     * 10000 gives "Nominal : 10000".
     */
    private void confirmationShow(String[] keys, View view, String sellingPrice) {
        try {
            final JSONObject confirmation = new JSONObject(view.getTag().toString());
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activities_pulsa.this);
            alertBuilder.setTitle("Konfirmasi");
            String messageConfirmation = "Topup produk yang terpilih untuk " + etNumber.getText().toString() + " ?\n\n";
            // For poin_gallery on this package, the header line with the number is dropped and
            // only the key lines remain.
            if(getPackageName().contains("com.garranex.manis.mobile.payment.gallery") && system_menu.equals("poin_gallery"))
                messageConfirmation = "";
            for (int i = 0; i < keys.length; i++) {
                messageConfirmation += keys[i].substring(0, 1).toUpperCase() + keys[i].substring(1).toLowerCase() + " : " + confirmation.getString(keys[i]) + "\n";
                // The selling price line goes right after the harga line and uses the default
                // locale's number format; a price of "0" adds no line.
                if(!sellingPrice.equals("0")&&keys[i].toLowerCase().equals("harga")) {
                    messageConfirmation += "Harga Jual : " + NumberFormat.getNumberInstance().format(Double.valueOf(sellingPrice)) + "\n";
                }
            }
            alertBuilder.setMessage(messageConfirmation);

            // Cancelling only closes the dialog and leaves confirm at "0", so the list stays open
            // for another pick.
            alertBuilder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });

            // Confirming copies the product's kode, nominal and harga, or for poin_gallery its
            // "categori" into kode with empty nominal and harga. It then sends the purchase stage
            // with confirm "1".
            alertBuilder.setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        if(getPackageName().equals("com.garranex.manis.mobile.payment.gallery")&&system_menu.equals("poin_gallery")) {
                            kode = confirmation.getString("categori");
                            nominal = "";
                            harga = "";
                            confirm = "1";
                        } else {
                            kode = confirmation.getString("kode");
                            nominal = confirmation.getString("nominal");
                            harga = confirmation.getString("harga");
                            confirm = "1";
                        }
                        proses();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            AlertDialog alertDialog = alertBuilder.create();
            // Touching outside the dialog does not dismiss it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the product list from "respdata" and the group spinner from each item's "group". keys
     * comes from "keys" split on "|", so "kode|nominal|harga" yields three keys for the adapter.
     */
    private void confirmation_0(JSONObject response) {
        Log.d("", "confirmation_0");
        try {
            final String[] keys = response.getString("keys").split("\\|");
            dataObject = new ArrayList<>();
            // group is rebuilt from the placeholder on every reply. A name is appended only when
            // it differs from the previous entry, so items with groups A, A, B, A give
            // [placeholder, A, B, A].
            group.clear();
            group.add("Pilih Produk");
            final JSONArray respdata = response.getJSONArray("respdata");
            for (int i = 0; i < respdata.length(); i++) {
                final JSONObject sub_respdata = respdata.getJSONObject(i);
                if (group.size() == 0) {
                    group.add(sub_respdata.getString("group"));
                } else if (!sub_respdata.getString("group").equals(group.get(group.size()-1))) {
                    group.add(sub_respdata.getString("group"));
                }
                dataObject.add(sub_respdata);
            }
            Log.d("", "confirmation_0 1");
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, group);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerGroup.setAdapter(arrayAdapter);
            // The spinner frame is shown even when the list turns out empty.
            frameSpinner.setVisibility(View.VISIBLE);
            Log.d("", "confirmation_0 2");
            // An empty respdata leaves the input card visible and detaches any old list. Otherwise
            // the input card is hidden, and the list and refresh button replace it.
            if (dataObject.size() == 0) {
                listViewProduk.setAdapter(null);
                Log.d("", "confirmation_0 3");
            } else {
                linearInput.setVisibility(View.GONE);
                ((CardView)linearInput.getParent()).setVisibility(View.GONE);
                linearFilter.setVisibility(View.VISIBLE);
                btnRefresh.setVisibility(View.VISIBLE);
                adapterActivitiesPulsa = new adapter_activities_pulsa(keys, dataObject, this);
                listViewProduk.setAdapter(adapterActivitiesPulsa);
                Log.d("", "confirmation_0 4");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the "info" text as a success message, with each "|" turned into a line break. It then
     * resets the form with btnRefresh while the dialog is still open.
     */
    private void confirmation_1(final JSONObject response) {
        try {
            final String message = response.getString("info").replace("|", "\n");
            messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), message,
                    "", "CETAK", "left", drawables[0], drawables[1]);
            // The negative button closes the dialog and goes back to the menu without printing.
            messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageAlert.alertDialog.dismiss();
                    backToMenu(activities_pulsa.this);
                }
            });
            // The print button prints when a Bluetooth connection is open and shows a toast
            // otherwise; in both cases it returns to the menu.
            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageAlert.alertDialog.dismiss();
                    if(activities_printer.bluetoothSerial!=null && activities_printer.bluetoothSerial.isConnected()) {
                        // Without a "bold" field, the whole message is written in one call.
                        if(response.isNull("bold")) {
                            activities_printer.bluetoothSerial.write(message);
                        } else {
                            try {
                                // Splits at the first literal occurrence of the bold text, since
                                // Pattern.quote keeps regex characters in it from being
                                // interpreted. It writes the part before, the bold text, then the
                                // rest with a newline. If the bold text never occurs, the whole
                                // message is written first, then the bold text and a lone newline.
                                final String[] messages = message.split(Pattern.quote(response.getString("bold")), 2);
                                activities_printer.bluetoothSerial.writeBytes(new byte[]{});
                                activities_printer.bluetoothSerial.write(messages[0]);
                                activities_printer.bluetoothSerial.writeBytes(new byte[]{});
                                activities_printer.bluetoothSerial.write(response.getString("bold"));
                                activities_printer.bluetoothSerial.writeBytes(new byte[]{});
                                activities_printer.bluetoothSerial.write((messages.length > 1 ? messages[1] : "")+"\n");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    backToMenu(activities_pulsa.this);
                }
            });
            btnRefresh();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any Volley error hides the loading indicator and shows one generic alert; confirm keeps its
     * value, so the current stage is unchanged.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        loading.hideLoading();
        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut",
                "", "OK", "center", drawables[0], drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    /**
     * Back always finishes the activity with the home transition, even while a product list is
     * showing.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    /**
     * Handles only request code 1 from btnKontak. When permission is denied and
     * shouldShowRequestPermissionRationale is false, which happens after the user asks not to be
     * asked again, a message offers the app's settings page. A grant does not open the picker
     * here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1:
                if (!(permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&permissions.length>0&&!shouldShowRequestPermissionRationale(permissions[0])) {
                    Message message = new Message(this);
                    message.intentPositive(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:"+getPackageName()));
                    message.imagePermission("permission_contacts");
                    message.showMessage("message_denied", "Konfirmasi", "Ijin dibutuhkan untuk membaca kontak", "Jangan", "",
                            "left",drawables[0], drawables[1]);
                }
                break;
        }
    }
}
