/*
 * Drives a multi-step purchase screen for game vouchers and similar products, such as transfers,
 * by exchanging JSON requests with the server through Volley. The same proses() call is reused for
 * every step, and the shared confirm field records which step is pending. onResponse reads that
 * field to choose the handler: "3" fills the first selector, "0" fills the product selector, and
 * "2"/"1" submit the purchase. Each selector button keeps its display text for the user and its
 * server code in its view tag. The number field can be filled from the device contacts or from the
 * history screen, and finished numbers may be written to a local SQLite history table.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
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
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and as both Volley listeners for every request it
 * sends. Colours, typeface, preferences and balance views used below are not declared here, so
 * they come from activities_master.
 */
public class activities_voucher_games extends activities_master implements View.OnClickListener, Response.Listener, Response.ErrorListener
{

    /** GUI **/
    private LinearLayout background;
    /**
     * The toolbar title text shown here is also reused as the title of every result dialog.
     */
    private Toolbar toolbar;
    private TextView toolbarTitle;
    /**
     * btnPermainan holds the first-level choice and btnProduk the product. Their texts act as
     * placeholders until a list item is picked, and their tags hold the codes sent to the server.
     */
    private Button btnPermainan, btnProduk;
    private EditText etNumber, etPin;
    /**
     * Spinner whose selected text is sent as the "ro" field, including the literal "RO" when the
     * user has not changed it.
     */
    private Spinner spinRO;
    private Button btnKontak;
    private ImageView ivHistory, ivKontak;
    private Button btnProses;

    /** Intent extras **/
    private String system_menu, input, title, description, descriptionUpdate;

    /* Value Debug */
    private String tag = "activities_v_games";

    /** Modul **/
    private Loading loading;
    private RequestVolley requestVolley;

    /**
     * selling_price stays "0" unless the selling-price sheet sets it, and it keeps that value for
     * later requests. confirm is the step code that both proses() and onResponse read.
     */
    private String selling_price = "0", confirm;
    private message_alert messageAlert;

    /**
     * Reads the extras first, because objectDeclaration() needs title and input when it sets the
     * labels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_voucher_games);
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    /**
     * Copies the launching Intent's extras. Of these, input, which picks labels, request id and
     * branches, and title are the ones used below.
     */
    private void getInformation()
    {
        Intent intent = getIntent();
        system_menu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    /**
     * Binds the views and helper objects, then applies the input-specific defaults. It must run
     * before objectStylish() and objectAction(), which touch the same views.
     */
    private void objectDeclaration()
    {
        requestVolley = new RequestVolley(this);
        messageAlert = new message_alert(this);
        loading = new Loading(this);
        background = (LinearLayout)findViewById(R.id.background);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbarTitle = (TextView)findViewById(R.id.toolbarTitle);
        btnPermainan = (Button)findViewById(R.id.btnPermainan);
        btnProduk = (Button)findViewById(R.id.btnProduk);
        etNumber = (EditText)findViewById(R.id.etNumber);
        etPin = (EditText)findViewById(R.id.etPin);
        spinRO = (Spinner)findViewById(R.id.spinRO);
        btnKontak = (Button)findViewById(R.id.btnKontak);
        ivHistory = (ImageView)findViewById(R.id.ivHistory);
        ivKontak = (ImageView)findViewById(R.id.ivKontak);
        btnProses = (Button)findViewById(R.id.btnProses);

        /** Toolbar **/
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the inset-with-navigation value for both start and end, so the custom title sits
        // clear of the back arrow.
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
        // Pre-fills the transaction PIN from the stored preference, and refresh() restores it the
        // same way after a purchase.
        etPin.setText(customSharedPreferences.getPreferences("pin"));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        /** Custom package name **/
        if(getPackageName().contains("ssa.payment") || getPackageName().equals("com.garranex.manis.mobile.payment"))
        {
            // For the same package names that skip addNumberToHistory(), the history shortcut is
            // hidden.
            ivHistory.setVisibility(View.GONE);
        }

        // The spinner adapter has to be in place before any request, because proses() reads
        // getSelectedItem().
        buildRO();
        objectDefault();
    }

    private void buildRO()
    {
        // Index 0 is the "RO" label, and refresh() resets the spinner back to it.
        String[] ro = new String[]{"RO", "1", "2", "3", "4"};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, ro);
        spinRO.setAdapter(arrayAdapter);

    }

    /**
     * Overrides the layout's labels for two input kinds. btnProses() and confirmation_3 compare
     * against these exact placeholder texts.
     */
    private void objectDefault()
    {
        if(input.equals("digipost"))
        {
            btnPermainan.setText("Jenis");
            btnProduk.setText("Produk");
            etNumber.setHint("Nomor");
        }
        // For transfer_bank the first selector becomes the bank code and the number field becomes
        // an account number.
        if(input.equals("transfer_bank"))
        {
            btnPermainan.setText("Kode Bank");
            btnProduk.setText("Pilih Jumlah / Nominal");
            etNumber.setHint("Nomor Rekening");
        }
    }

    /**
     * Applies theme colours and drawables. The SDK checks pick setBackground on API 16 and up and
     * the older setBackgroundDrawable otherwise.
     */
    private void objectStylish()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5.0f);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        /** Background, button **/
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // Copies the background drawable from a static frame held by activities_home, so this
            // screen matches the home screen.
            background.setBackground(activities_home.frameBackground.getBackground());
            btnPermainan.setBackground(customDrawable.ButtonDrawable(btnPermainan, 30, Color3D, ColorPressed, ColorDefault));
            btnProduk.setBackground(customDrawable.ButtonDrawable(btnProduk, 30, Color3D, ColorPressed, ColorDefault));
            etNumber.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnKontak.setBackground(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackground(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        }
        else
        {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            btnPermainan.setBackgroundDrawable(customDrawable.ButtonDrawable(btnPermainan, 30, Color3D, ColorPressed, ColorDefault));
            btnProduk.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProduk, 30, Color3D, ColorPressed, ColorDefault));
            etNumber.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnKontak.setBackgroundDrawable(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        }

        /** EditText **/
        etNumber.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etPin.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etNumber.setHintTextColor(Color.parseColor(ColorTextHint)); etNumber.setTextColor(Color.parseColor(ColorText)); etNumber.setTypeface(typeface);
        etPin.setHintTextColor(Color.parseColor(ColorTextHint)); etPin.setTextColor(Color.parseColor(ColorText)); etPin.setTypeface(typeface);

        /** BT and Other **/
        btnKontak.setTypeface(typeface);
        btnProses.setTypeface(typeface);
    }

    /**
     * btnKontak itself gets no listener; only the ivKontak icon opens the contact picker.
     */
    private void objectAction()
    {
        btnPermainan.setOnClickListener(this);
        btnProduk.setOnClickListener(this);
        ivHistory.setOnClickListener(this);
        ivKontak.setOnClickListener(this);
        btnProses.setOnClickListener(this);
    }

    /**
     * Three of the buttons start a server step. btnPermainan sets confirm "3" to fetch the first
     * list, btnProduk sets "0" to fetch products, and btnProses validates the form before it
     * submits.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnProses:
                btnProses();
                break;
            case R.id.btnProduk:
                // With confirm "0", proses() sends btnPermainan's tag as "jenis", so the products
                // returned belong to the chosen game or type.
                confirm = "0";
                proses();
                break;
            case R.id.ivKontak:
                btnKontak();
                break;
            case R.id.ivHistory:
                ivHistory();
                break;
            case R.id.btnPermainan:
                // With confirm "3", proses() sends btnProduk's tag as "jenis". The response then
                // lists the groups shown by confirmation_3.
                confirm = "3";
                proses();
                break;
        }
    }

    /**
     * Opens the number history with request code 2. onActivityResult copies its "number" extra
     * into etNumber.
     */
    private void ivHistory()
    {
        final Intent intent = new Intent(this, activities_number_history.class);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    /**
     * Request code 1 is shared by the permission request and the contact picker. Below API 23 the
     * permission is granted at install time, so the picker opens directly.
     */
    private void btnKontak()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
            {
                // On a grant, the picker is not opened here. onRequestPermissionsResult only
                // breaks, so the user taps the icon again.
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
            }
            else
            {
                final Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 1);
            }
        }
        else
        {
            final Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Code 1 handles the phone picker and code 2 handles the history screen. Code 2 checks only
     * that data is non-null, not the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 1:
                if (resultCode == RESULT_OK)
                {
                    String phoneNo = null;

                    Uri uri = data.getData();
                    Cursor cursor = getApplicationContext().getContentResolver().query(uri, null, null, null, null);
                    if( cursor != null && cursor.moveToFirst())
                    {
                        // DATA1 in a Phone row holds the number as the contact stores it.
                        int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
                        phoneNo = cursor.getString(phoneIndex);
                        // Normalises the number to local form. For example, "+62 812-3456" loses
                        // spaces, dashes and "+" to become "628123456", and then the leading 62
                        // becomes 0, giving "08123456". The "+" must be removed before the ^62
                        // anchor can match.
                        etNumber.setText(phoneNo.replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", ""));
                    }
                    cursor.close();
                }
                break;
            case 2:
                if (data != null)
                {
                    String number = data.getStringExtra("number");
                    // Applies the same normalisation as the contact path, so both sources fill
                    // etNumber in one format.
                    etNumber.setText(number.replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", ""));
                }
                break;
        }
    }

    /**
     * Shows a short toast centred on screen, used for the selection prompts in btnProses().
     */
    private void toastCenter(String message)
    {
        final Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Stores the entered number with a fixed service label of "Games", whatever the input kind is.
     * It opens a new Database helper on each call.
     */
    private void addNumberToHistory()
    {
        final Database dbHelper = new Database(getApplicationContext());

        // Gets the data repository in write mode
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        final ContentValues values = new ContentValues();
        values.put("number", etNumber.getText().toString());
        // insertOrThrow raises SQLiteConstraintException when the table's constraints reject the
        // row, for example a duplicate if a unique key exists. That case is printed and ignored,
        // so the purchase continues.
        values.put("service", "Games");

        try
        {
            // Insert the new row
            db.insertOrThrow("number_history", null, values);
        }
        catch (SQLiteConstraintException e)
        {
            // Only constraint failures are caught here; other SQLite errors propagate.
            e.printStackTrace();
        }
    }

    /**
     * Checks the form in order and stops at the first problem. The selectors are checked by
     * comparing their placeholder labels case-insensitively, then the number, then the PIN. A
     * valid form sets confirm to "2" and submits.
     */
    private void btnProses()
    {
        // "jenis" is the digipost placeholder and "permainan" the game one. Matching either means
        // the first list was never picked.
        if(btnPermainan.getText().toString().toLowerCase().equals("jenis"))
        {
            toastCenter("Klik Jenis dahulu");
        }
        else if(btnPermainan.getText().toString().toLowerCase().equals("permainan"))
        {
            toastCenter("Klik Permainan dahulu");
        }
        else if(btnProduk.getText().toString().toLowerCase().equals("produk"))
        {
            toastCenter("Klik Produk dahulu");
        }
        else if(btnProduk.getText().toString().toLowerCase().equals("produk permainan") || btnProduk.getText().toString().equals(""))
        {
            toastCenter("Klik Produk Permainan dahulu");
        }
        else if(etNumber.getText().toString().equals(""))
        {
            etNumber.setError("Masukan nomor terlebih dahulu");
        }
        else if(etPin.getText().toString().equals(""))
        {
            etPin.setError("Masukan pin transaksi anda");
        }
        else
        {
            // History is written once local validation passes, before the transfer_bank checks
            // below and before the server answers.
            if(!getPackageName().contains("ssa.payment") && !getPackageName().equals("com.garranex.manis.mobile.payment"))
            {
                addNumberToHistory();
            }
            // Step "2" is the purchase submission. For digipost its response is an inquiry that
            // confirmation_2 turns into a pay prompt.
            confirm = "2";
            // For one package name a selling-price sheet is shown first. proses() runs only from
            // the sheet's own button, once a price is entered.
            if(getPackageName().equals("com.garranex.manis.mobile.payment.topindo"))
            {
                // This sheet's own btnProses shadows the activity field of the same name inside
                // this block.
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activities_voucher_games.this);
                View v = getLayoutInflater().inflate(R.layout.helpers_selling_price, null);

                ImageView ivClose = (ImageView)v.findViewById(R.id.ivClose);
                TextView tvDescription = (TextView)v.findViewById(R.id.tvDescription);
                final EditText etPrice = (EditText)v.findViewById(R.id.etPrice);
                Button btnProses = (Button) v.findViewById(R.id.btnProses);

                tvDescription.setTypeface(typeface);
                etPrice.setTypeface(typeface);
                btnProses.setTypeface(typeface);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    etPrice.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
                }
                else
                {
                    etPrice.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
                }
                btnProses.setBackgroundColor(Color.parseColor(ColorDefault));

                ivClose.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        bottomSheetDialog.dismiss();
                    }
                });
                btnProses.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // An empty price keeps the sheet open, so selling_price keeps its previous
                        // value.
                        if(etPrice.getText().toString().equals(""))
                        {
                            Toast.makeText(getApplicationContext(), "Harga jual belum diisi", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            bottomSheetDialog.dismiss();
                            // The value is stored before proses(), which sends it as "jual".
                            selling_price = etPrice.getText().toString();
                            proses();
                        }
                    }
                });

                bottomSheetDialog.setContentView(v);
                bottomSheetDialog.show();
            }
            else if(input.contains("transfer_bank"))
            {
                // The transfer_bank placeholders ("Kode Bank", "Pilih Jumlah ...") are not caught
                // by the generic checks above, so they are tested here with contains().
                if(btnPermainan.getText().toString().contains("Kode Bank"))
                {
                    toastCenter("Klik Kode Bank dahulu");
                }
                else if(btnProduk.getText().toString().contains("Pilih Jumlah"))
                {
                    toastCenter("Pilih Nominal Terlebih Dahulu");
                }
                else if(etNumber.getText().toString().equals(""))
                {
                    toastCenter("Isi Nomor Rekening Terlebih Dahulu");
                }
                else
                {
                    proses();
                }
            }
            else
            {
                proses();
            }
        }
    }

    /**
     * Builds one JSON request from the current form and the confirm step, then sends it
     * asynchronously. The answer arrives in onResponse or onErrorResponse, and both of them hide
     * the loading view shown here.
     */
    private void proses()
    {
        loading.showLoading("Tunggu...");
        final JSONObject request = new JSONObject();
        try
        {
            String jenis;
            // Step "0" asks for products of the chosen first-level item. Every other step sends
            // the product tag.
            if(confirm.equals("0"))
            {
                jenis = btnPermainan.getTag().toString();
            }
            else
            {
                jenis = btnProduk.getTag().toString();
            }
            // The request id differs only between transfer_bank and all other inputs.
            if(input.equals("transfer_bank"))
            {
                request.put("id", 70013);
            }
            else
            {
                request.put("id", 70011);
            }
            // Credentials are read from static fields on activities_home, which must already be
            // set when this screen runs.
            request.put("username", activities_home.Username);
            request.put("password", activities_home.Password);
            request.put("type", input);
            request.put("jenis", jenis);
            request.put("confirm", confirm);
            request.put("msisdn", etNumber.getText().toString());
            // "jual" is "0" unless the selling-price sheet filled it in.
            request.put("jual", selling_price);
            request.put("pin", etPin.getText().toString());
            // Sends the spinner's visible text, so index 0 sends "RO".
            request.put("ro", spinRO.getSelectedItem().toString());
            request.put("token", customSharedPreferences.getPreferences("token"));

            // This activity is passed as both the success and the error listener, so the shared
            // confirm field decides how the reply is handled.
            RequestHelper.init(this, activities_home.ServerURL).sendRequest(request, this, this);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply and dispatches on "status". "0" shows the failure message, and "1" routes
     * by the confirm value that was in effect when the request was sent. Any other status only
     * hides the loading view.
     */
    @Override
    public void onResponse(Object response)
    {
        // Hides the keyboard, which was forced visible in objectDeclaration(), so the dialogs are
        // not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.d(tag, response.toString());
        loading.hideLoading();
        try
        {
            final JSONObject dataResponse = new JSONObject(response.toString());
            switch (dataResponse.getString("status"))
            {
                case "0": //Failure
                    String failureMessage;
                    // The failure text comes from "info" when that key is non-null, otherwise from
                    // "msg".
                    if (dataResponse.isNull("info")) failureMessage = dataResponse.getString("msg"); else failureMessage = dataResponse.getString("info");
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), failureMessage, "", "OK", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                case "1": //Success
                    // Steps "2" and "1" both fall to confirmation_2, which decides between the
                    // inquiry prompt and the final receipt.
                    if(confirm.equals("3"))
                    {
                        confirmation_3(dataResponse, toolbarTitle.getText().toString());
                    }
                    else if(confirm.equals("0"))
                    {
                        confirmation_0(dataResponse, toolbarTitle.getText().toString());
                    }
                    else
                    {
                        confirmation_2(dataResponse);
                    }
                    break;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills the first-level selector from "msg", which holds display names, and "group", which
     * holds codes. Both are split on "|" and paired by index, so "A|B" with "g1|g2" maps tap 1 to
     * text "B" with tag "g2".
     */
    private void confirmation_3(JSONObject response, String titleResponse) throws JSONException
    {
        if(response.getString("msg") != null)
        {
            // The pipe is escaped because split takes a regex. Trailing empty entries are dropped
            // by String.split.
            final String[] judul = response.getString("msg").split("\\|");
            final String[] groups = response.getString("group").split("\\|");

            /** Declaration Alert **/
            final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activities_voucher_games.this);
            final View view = getLayoutInflater().inflate(R.layout.helpers_list, null);
            TextView title = (TextView)view.findViewById(R.id.title);
            final ListView list = (ListView)view.findViewById(R.id.list);
            Button btnClose = (Button)view.findViewById(R.id.btnClose);

            /** Stylish **/
            title.setText(titleResponse);
            title.setTextColor(Color.BLACK);
            title.setTypeface(typeface);

            // The row layout R.layout.rows_helpers_list shows each name in its R.id.tv text view.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.rows_helpers_list, R.id.tv, judul);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            list.setAdapter(arrayAdapter);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                btnClose.setBackground(customDrawable.ButtonDrawable(btnClose,50, Color3D, ColorPressed, ColorDefault));
            }
            else
            {
                btnClose.setBackgroundDrawable(customDrawable.ButtonDrawable(btnClose,50, Color3D, ColorPressed, ColorDefault));
            }

            alertBuilder.setView(view);
            final AlertDialog alertDialog = alertBuilder.create();

            list.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
                {
                    // The visible name goes to the text, and the matching group code goes to the
                    // tag that step "0" later sends.
                    btnPermainan.setText(judul[i]);
                    btnPermainan.setTag(groups[i]);

                    if(input.equals("digipost"))
                    {
                        btnProduk.setText("Produk");
                    }
                    else if(input.equals("transfer_bank"))
                    {
                        btnProduk.setText("Pilih Jumlah / Nominal");
                    }
                    else
                    {
                        btnProduk.setText("Produk Permainan");
                    }

                    // Clearing the product label and tag after a new first-level pick makes the
                    // user choose a product again. The placeholder label then fails validation in
                    // btnProses().
                    btnProduk.setTag("");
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

            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
        }
    }

    /**
     * Fills the product selector from "msg" names and "info" codes, both split on "|" and paired
     * by index the same way as in confirmation_3.
     */
    private void confirmation_0(JSONObject response, String titleResponse) throws JSONException
    {
        if(response.getString("msg") != null)
        {
            // btnProduk's tag becomes the "jenis" code for the purchase steps "2" and "1".
            final String[] judul = response.getString("msg").split("\\|");
            final String[] codes = response.getString("info").split("\\|");

            /** Declaration Alert **/
            final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activities_voucher_games.this);
            final View view = getLayoutInflater().inflate(R.layout.helpers_list, null);
            TextView title = (TextView)view.findViewById(R.id.title);
            final ListView list = (ListView)view.findViewById(R.id.list);
            Button btnClose = (Button)view.findViewById(R.id.btnClose);

            /** Stylish **/
            title.setText(titleResponse);
            title.setTextColor(Color.BLACK);
            title.setTypeface(typeface);

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.rows_helpers_list, R.id.tv, judul);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            list.setAdapter(arrayAdapter);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                btnClose.setBackground(customDrawable.ButtonDrawable(btnClose,50, Color3D, ColorPressed, ColorDefault));
            }
            else
            {
                btnClose.setBackgroundDrawable(customDrawable.ButtonDrawable(btnClose,50, Color3D, ColorPressed, ColorDefault));
            }

            alertBuilder.setView(view);
            final AlertDialog alertDialog = alertBuilder.create();

            list.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
                {
                    // Entries that are blank, as produced by "A||B", which splits to ["A","","B"],
                    // only close the dialog and leave the previous product in place.
                    if(!judul[i].equals(""))
                    {
                        btnProduk.setText(judul[i]);
                        btnProduk.setTag(codes[i]);
                    }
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

            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
        }
    }

    /**
     * Handles successful purchase replies. A digipost reply to step "2" is a bill to confirm with
     * BATAL or BAYAR. Every other case is a final result: the balance is updated and a receipt is
     * shown that can be printed.
     */
    private void confirmation_2(JSONObject response)
    {
        // Example: digipost sends "2" and gets the inquiry. BAYAR sets "1" and resends. That reply
        // reaches this method with confirm "1", so it takes the else branch and shows the receipt.
        if(input.equals("digipost") && confirm.equals("2"))
        {
            try
            {
                String message = response.getString("info").replace("|", "\n");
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
                        // confirm must be changed before proses(), because onResponse reads it
                        // when the reply arrives.
                        confirm = "1";
                        proses();
                    }
                });
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                // "saldo" is optional. When present it is saved to preferences and shown in both
                // balance views, formatted with "Rp. ".
                if(!response.isNull("saldo"))
                {
                    customSharedPreferences.setPreferences("Balance", response.getString("saldo"));
                    tvBalance.setText("Rp. " + numberFormat.format(Double.valueOf(response.getString("saldo"))));
                    tvBalanceSidebar.setText("Rp. " + numberFormat.format(Double.valueOf(response.getString("saldo"))));
                }

                // Pipe-separated lines become line breaks, and the same text is what CETAK sends
                // to the printer.
                final String message = response.getString("info").replace("|", "\n");
                messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), message, "OK", "CETAK", "left", drawables[0], drawables[1]);
                messageAlert.negative.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        messageAlert.alertDialog.dismiss();
                        backToMenu(activities_voucher_games.this);
                    }
                });
                messageAlert.positive.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        messageAlert.alertDialog.dismiss();
                        // Prints only through a connected static Bluetooth link on
                        // activities_printer. Otherwise it warns, and in both cases it returns to
                        // the menu.
                        if(activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected())
                        {
                            activities_printer.bluetoothSerial.write(message);
                        }
                        else
                        {
                            final Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        backToMenu(activities_voucher_games.this);
                    }
                });
                // Runs right after the receipt is shown, before either button is pressed. The form
                // is reset while the dialog is still open, and the message string captured above
                // is unaffected.
                refresh();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the selectors to the game placeholders that btnProses() rejects, and clears their
     * tags. It also clears the number, restores the saved PIN and puts the spinner back on "RO".
     */
    private void refresh()
    {
        btnPermainan.setText("Permainan");
        btnPermainan.setTag("");
        btnProduk.setText("Produk Permainan");
        btnProduk.setTag("");
        etNumber.setText("");
        etPin.setText(customSharedPreferences.getPreferences("pin"));
        spinRO.setSelection(0);
    }

    /**
     * Covers network and HTTP failures of any step. It shows a fixed message and leaves confirm
     * and the form as they were, so the user can retry.
     */
    @Override
    public void onErrorResponse(VolleyError error)
    {
        loading.hideLoading();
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
     * Finishes with the home transition animations in place of the default back behaviour.
     */
    @Override
    public void onBackPressed()
    {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    /**
     * Handles only code 1, the contacts permission. Nothing happens when it is granted or when a
     * rationale can still be shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)
        {
            case 1:
                // An empty permissions array means the request was interrupted, so it is treated
                // like a grant and nothing is shown.
                if(permissions.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) break;
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) break;
                // When a denial leaves no rationale to show, the user is considered to have
                // blocked further prompts. The only route left is the app settings page, which the
                // dialog's positive button opens.
                if(!shouldShowRequestPermissionRationale(permissions[0]))
                {
                    final Message message = new Message(this);
                    message.intentPositive(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    message.imagePermission("permission_contacts");
                    message.showMessage("message_denied", "Konfirmasi", "Ijin dibutuhkan untuk membaca kontak", "Jangan", "Iya", "left", drawables[0], drawables[1]);
                }
                break;
        }
    }
}
