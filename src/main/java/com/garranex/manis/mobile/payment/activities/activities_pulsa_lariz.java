/*
 * Runs a phone top-up screen. The user gives a number by typing it, picking a contact or choosing
 * from the number history screen, and enters a transaction PIN. btnProcess validates both fields,
 * records the number in local history and passes a JSON request with confirm "0" to process, which
 * sends it through RequestHelper. On a status "1" reply, any returned balance is stored and copied
 * into the home screen's balance views, and confirmation0 turns the returned data array into
 * product groups, swapping the input panel for the filter panel. btnRefresh swaps the panels back
 * and resets the inputs.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Database;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_pulsa_lariz extends activities_master implements View.OnClickListener
{
    //Globals objects
    private message_alert messageAlert;
    private Database database;
    private Loading loading;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout background, linearInput, linearFilter;
    private EditText etNumber, etPin;
    private Spinner spinnerRO, spinnerGroup;
    private ImageView ivHistory, ivContacts;
    private Button btnProcess, btnRefresh;
    private FrameLayout frameSpinner;
    private ListView listItem;

    //Globals variables
    private String informationSystemMenu, informationInput, informationTitle, informationDescription, informationDescriptionUpdate;
    /**
     * Request codes that onActivityResult uses to tell the history and contact-picker results
     * apart; rcContactsPermission only tags the runtime permission request made in ivContacts.
     */
    private final int rcNumberHistory = 1, rcContactsPick = 2, rcContactsPermission = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pulsa_lariz);
        // Order matters: the extras must be read before objectsDefault sets the toolbar title from
        // informationTitle, and the views must be looked up before the default, styling and
        // listener steps dereference them.
        getInformation();
        objectsDeclaration();
        objectsDefault();
        objectsStylish();
        objectsAction();
    }

    private void getInformation()
    {
        Intent intent = getIntent();
        informationSystemMenu = intent.getStringExtra("systemMenu");
        informationInput = intent.getStringExtra("input");
        informationTitle = intent.getStringExtra("title");
        informationDescription = intent.getStringExtra("description");
        informationDescriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void objectsDeclaration()
    {
        database = new Database(this);
        loading = new Loading(this);
        messageAlert = new message_alert(this);
        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        linearInput = findViewById(R.id.linearInput);
        etNumber = findViewById(R.id.etNumber);
        etPin = findViewById(R.id.etPin);
        spinnerRO = findViewById(R.id.spinnerRO);
        ivHistory = findViewById(R.id.ivHistory);
        ivContacts = findViewById(R.id.ivContacts);
        btnProcess = findViewById(R.id.btnProcess);
        linearFilter = findViewById(R.id.linearFilter);
        btnRefresh = findViewById(R.id.btnRefresh);
        frameSpinner = findViewById(R.id.frameSpinner);
        spinnerGroup = findViewById(R.id.spinnerGroup);
        listItem = findViewById(R.id.listItem);
    }

    private void objectsDefault()
    {
        objectsDefaultToolbar();
        objectsDefaultRepeatOrder();
    }

    private void objectsDefaultToolbar()
    {
        // The built-in title is made invisible because the separate toolbarTitle view shows the
        // title text.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // The navigation start inset is applied to both the start and the end edge of the toolbar
        // content.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(informationTitle);
    }

    private void objectsDefaultRepeatOrder()
    {
        // Index 0, "RO", is the entry that btnRefresh selects again when the form is reset.
        final String[] repeatOrder = {"RO", "1", "2", "3", "4"};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, repeatOrder);
        spinnerRO.setAdapter(arrayAdapter);
    }

    private void objectsStylish()
    {
        objectsStylishToolbar();
        objectsStylishInput();
    }

    private void objectsStylishToolbar()
    {
        // setStatusBarColor and setElevation exist only from API 21, so older devices keep the
        // default status bar and a flat toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);
    }

    private void objectsStylishInput()
    {
        // setBackground exists only from API 16; the else branch applies the same drawables
        // through the older setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // Reuses the home screen's static frameBackground drawable, so activities_home must
            // already have set that field.
            background.setBackground(activities_home.frameBackground.getBackground());
            etNumber.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnProcess.setBackground(customDrawable.ButtonDrawable(btnProcess, 30, Color3D, ColorPressed, ColorDefault));
            btnRefresh.setBackground(customDrawable.ButtonDrawable(btnRefresh, 30, Color3D, ColorPressed, ColorDefault));
        }
        else
        {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etNumber.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnProcess.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProcess, 30, Color3D, ColorPressed, ColorDefault));
            btnRefresh.setBackgroundDrawable(customDrawable.ButtonDrawable(btnRefresh, 30, Color3D, ColorPressed, ColorDefault));
        }
        // The padding is 1dp left and right and 10dp top and bottom, the same as etPin below.
        etNumber.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etNumber.setHintTextColor(Color.parseColor(ColorTextHint));
        etNumber.setTextColor(Color.parseColor(ColorText));
        etNumber.setTypeface(typeface);
        etPin.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etPin.setHintTextColor(Color.parseColor(ColorTextHint));
        etPin.setTextColor(Color.parseColor(ColorText));
        etPin.setTypeface(typeface);
        btnProcess.setTypeface(typeface);
    }

    private void objectsAction()
    {
        ivHistory.setOnClickListener(this);
        ivContacts.setOnClickListener(this);
        btnProcess.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the clicked view's id; ids other than these four are ignored.
        switch (v.getId())
        {
            case R.id.ivHistory:
                ivHistory();
                break;

            case R.id.ivContacts:
                ivContacts();
                break;

            case R.id.btnProcess:
                btnProcess();
                break;

            case R.id.btnRefresh:
                btnRefresh();
                break;
        }
    }

    private void ivHistory()
    {
        Intent intent = new Intent(this, activities_number_history.class);
        startActivityForResult(intent, rcNumberHistory);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    private void ivContacts()
    {
        // On API 23 and later without READ_CONTACTS, this tap only asks for the permission and
        // does not open the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, rcContactsPermission);
        else
        {
            Intent intent = new Intent(Intent.ACTION_PICK);
            // Limiting the picker to phone entries makes the returned URI point at a row that has
            // the Phone.NUMBER column, which rcContactsPick reads.
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, rcContactsPick);
            overridePendingTransition(R.anim.all_in, R.anim.all_out);
        }
    }

    private void btnProcess()
    {
        // The number is checked before the PIN; the first empty field gets focus and an error, and
        // nothing is saved or sent.
        if (etNumber.getText().toString().isEmpty())
        {
            etNumber.requestFocus();
            etNumber.setError("Masukan nomor");
        }
        else if (etPin.getText().toString().isEmpty())
        {
            etPin.requestFocus();
            etPin.setError("Masukan pin transaksi");
        }
        else
        {
            // The number is written to history before the request is built, so it is kept even if
            // the server later rejects the purchase.
            addNumberToHistory();

            try
            {
                JSONObject request = new JSONObject();
                // confirm "0" marks this first request, and process reads the same field back to
                // route a successful reply to confirmation0.
                request.put("id", "40001");
                request.put("confirm", "0");
                request.put("type", informationInput);
                request.put("number", etNumber.getText().toString());
                request.put("pin", etPin.getText().toString());
                request.put("token", customSharedPreferences.getPreferences("token"));
                // The loading text travels inside the request object; process reads it for the
                // progress message, and it goes to the server with the rest of the payload.
                request.put("loading", "Silahkan tunggu...");
                process(request);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void btnRefresh()
    {
        // Returns the screen to its input state: the number is cleared, the PIN is refilled from
        // the stored "pin" preference, the RO spinner goes back to "RO", the filter panel is
        // hidden and the product list is emptied.
        linearInput.setVisibility(View.VISIBLE);
        etNumber.setText("");
        etPin.setText(customSharedPreferences.getPreferences("pin"));
        spinnerRO.setSelection(0);
        linearFilter.setVisibility(View.GONE);
        listItem.setAdapter(null);
    }

    private void addNumberToHistory()
    {
        // insertOrThrow reports a constraint violation as SQLiteConstraintException, which is
        // caught and only logged, so a rejected insert does not stop the purchase request that
        // follows.
        SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("number", etNumber.getText().toString());
        // Every number saved from this screen gets this same fixed service label.
        contentValues.put("service", "Pulsa, Kuota, Grab, Gojek");
        try
        {
            sqLiteDatabase.insertOrThrow("number_history", null, contentValues);
        }
        catch (SQLiteConstraintException e)
        {
            e.printStackTrace();
        }
    }

    private void process(final JSONObject data)
    {
        try
        {
            // If the "loading" key were missing, getString would throw here and the outer catch
            // would skip the request entirely.
            loading.showLoading(data.getString("loading"));
            RequestHelper.init(getApplicationContext(), activities_home.ServerURL).sendRequest(data, new Response.Listener() {
                @Override
                public void onResponse(Object response)
                {
                    // Once any successful reply arrives, the window switches to pan mode for the
                    // soft keyboard before the spinner is hidden.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    loading.hideLoading();
                    try
                    {
                        JSONObject objResponse = new JSONObject(response.toString());
                        // Only status "1" counts as success; any other value shows the server's
                        // text in an alert.
                        if (objResponse.getString("status").equals("1"))
                        {
                            // The balance is optional in a success reply. When present, it is
                            // stored under "Balance" and shown on both home views, e.g. "15000" is
                            // parsed to 15000.0, formatted by numberFormat and prefixed with "Rp.
                            // ".
                            if (!objResponse.isNull("saldo"))
                            {
                                customSharedPreferences.setPreferences("Balance", objResponse.getString("saldo"));
                                activities_home.tvBalance.setText("Rp. " + numberFormat.format(Double.valueOf(objResponse.getString("saldo"))));
                                activities_home.tvBalanceSidebar.setText("Rp. " + numberFormat.format(Double.valueOf(objResponse.getString("saldo"))));
                            }
                            // Only replies to a confirm "0" request build the product groups;
                            // other success replies just update the balance.
                            if (data.getString("confirm").equals("0"))
                                confirmation0(objResponse);
                        }
                        else
                        {
                            // "info" is preferred and "msg" is the fallback; isNull is also true
                            // for an absent key, so if neither key exists getString throws and the
                            // catch below only logs it.
                            messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), objResponse.isNull("info") ? objResponse.getString("msg") : objResponse.getString("info"), "", "OK", "center", drawables[0], drawables[1]);
                            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    messageAlert.alertDialog.dismiss();
                                }
                            });
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // A transport or server error hides the spinner and shows a fixed message; no
                    // server text is available on this path.
                    loading.hideLoading();
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                }
            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void confirmation0(JSONObject data)
    {
        try
        {
            // Builds the spinner entries: the "Pilih Produk" placeholder first, then each item's
            // group name whenever it differs from the last entry added. An empty data array leaves
            // the list empty, yet the panels still switch.
            List<String> group = new ArrayList<String>();
            for (int i = 0; i < data.getJSONArray("data").length(); i++)
            {
                JSONObject objData = data.getJSONArray("data").getJSONObject(i);
                if (group.isEmpty())
                    group.add("Pilih Produk");
                // Only consecutive repeats are collapsed, so groups must arrive grouped, e.g.
                // items in groups A, A, B, A give [Pilih Produk, A, B, A].
                if (!objData.getString("group").equals(group.get(group.size() - 1)))
                    group.add(objData.getString("group"));
            }
            spinnerGroup.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, group));
            // Hides the number/PIN form and shows the product filter; btnRefresh reverses this.
            linearInput.setVisibility(View.GONE);
            linearFilter.setVisibility(View.VISIBLE);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The history screen answers with result code 2 and the picker with RESULT_OK; cancelled
        // picks leave the number field as it is.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case rcNumberHistory:
                if (resultCode == 2)
                    rcNumberHistory(data);
                break;

            case rcContactsPick:
                if(resultCode == RESULT_OK)
                    rcContactsPick(data);
                break;
        }
    }

    private void rcContactsPick(Intent data)
    {
        // Reads the Phone.NUMBER column of the first row behind the picked entry's URI.
        Uri uri = data.getData();
        Cursor cursor = getApplicationContext().getContentResolver().query(uri, null, null, null, null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                // The cleanup removes spaces, dashes and plus signs, then turns a leading 62 into
                // 0, then removes brackets, e.g. "+62 812-3456" becomes "628123456" and then
                // "08123456". Because brackets are removed last, "(62) 812" ends up as "62812".
                etNumber.setText(cursor.getString(numberIndex).replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", ""));
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
    }

    private void rcNumberHistory(Intent data)
    {
        // A null result intent leaves the field unchanged; a returned number goes through the same
        // cleanup as a picked contact.
        if (data != null)
            etNumber.setText(data.getStringExtra("number").replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", ""));
    }
}
