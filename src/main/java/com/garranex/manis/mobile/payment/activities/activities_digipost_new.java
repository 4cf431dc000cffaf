/*
 * Runs a step-by-step purchase form for a phone number. The user checks a number, picks an admin
 * option if one is offered, then a package, an optional category and a product, and finally
 * submits with a PIN. Every step adds to or overwrites the one shared JSONObject `request` and
 * sends it again through request(). The "confirm" value ("1" to "4") then routes the server reply
 * in onRequest to the matching confirm_ handler. Successful raw replies are cached in
 * hashMapResponse under the request's "action", and each picker reads its list back from that
 * cache, so the steps only work in order.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_listener;
import com.garranex.manis.mobile.payment.message.MessageList;
import com.garranex.manis.mobile.payment.others.Database;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_digipost_new extends activities_master implements View.OnClickListener {

    private EditText etMsisdn,etPin;
    private TextView tvBrandMsisdn,tvAdminList,tvIPacket,tvPrice,tvAdmin,tvTotal,tvPDetail,tvPacket,tvCategory;
    private Button btnProcess, btnCheck;
    private ImageView ivHistory,ivContacts,ivAdminList,ivPacket,ivCategory,ivPDetail;
    private FrameLayout frameAdminList,framePacket,frameCategory,frameDetail;
    private LinearLayout linearDescription,background;
    /**
     * Shared request for the whole flow, created anew by btnCheck and then extended by each
     * picker, confirm_3 and Process; it is null until the first check.
     */
    private JSONObject request;
    private JSONArray admin;
    private Loading loading;
    private String className,intentInput, intentSystemMenu,intentTitle;
    /**
     * Raw successful replies keyed by the "action" of the request that produced them ("packet",
     * "detail", "description"), plus "category", which holds the chosen package's "child" array as
     * text.
     */
    private HashMap<String,String> hashMapResponse = new HashMap<>();
    private Database database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper order matters: views must be looked up before the defaults, styling and
        // listeners touch them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_digipost_new);
        objectsDeclaration();
        objectsDefault();
        objectsStylish();
        objectsAction();
    }

    private void objectsDeclaration(){
        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        etMsisdn = findViewById(R.id.etMsisdn);
        btnCheck = findViewById(R.id.btnCheck);
        ivHistory = findViewById(R.id.ivHistory);
        ivContacts = findViewById(R.id.ivContacts);
        tvBrandMsisdn = findViewById(R.id.tvBrandMsisdn);
        frameAdminList = findViewById(R.id.frameAdminList);
        tvAdminList = findViewById(R.id.tvAdminList);
        ivAdminList = findViewById(R.id.ivAdminList);
        framePacket = findViewById(R.id.framePacket);
        tvPacket = findViewById(R.id.tvPacket);
        ivPacket = findViewById(R.id.ivPacket);
        frameCategory = findViewById(R.id.frameCategory);
        tvCategory = findViewById(R.id.tvCategory);
        ivCategory = findViewById(R.id.ivCategory);
        frameDetail = findViewById(R.id.frameDetail);
        tvPDetail = findViewById(R.id.tvPacketDetail);
        ivPDetail = findViewById(R.id.ivPacketDetail);
        linearDescription = findViewById(R.id.linearDescription);
        tvIPacket = findViewById(R.id.tvIPacket);
        tvPrice = findViewById(R.id.tvPrice);
        tvAdmin = findViewById(R.id.tvAdmin);
        tvTotal = findViewById(R.id.tvTotal);
        etPin = findViewById(R.id.etPin);
        btnProcess = findViewById(R.id.btnProcess);
        // Used as the log tag for request and response traces.
        className = getClass().getSimpleName();
        loading = new Loading(this);
        database = new Database(this);
    }

    /**
     * The intent is read before the toolbar is set up, because objectsDefaultToolbar shows
     * intentTitle in toolbarTitle.
     */
    private void objectsDefault(){
        // GET INTENT
        objectsDefaultIntent();

        // SET TOOLBAR
        objectsDefaultToolbar();

        // SET OTHERS
        objectsDefaultOthers();
    }

    private void objectsDefaultIntent(){
        Intent intent = getIntent();
        intentSystemMenu = intent.getStringExtra("systemMenu");
        intentInput = intent.getStringExtra("input");
        intentTitle = intent.getStringExtra("title");
    }

    private void objectsDefaultToolbar(){
        // The built-in title is hidden because the title is shown by the separate toolbarTitle
        // view.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // The same inset is used on both sides, so toolbarTitle is padded evenly around the
        // navigation icon.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(intentTitle);
    }

    private void objectsDefaultOthers(){
        // Prefills the PIN from shared preferences under "pin"; clear() restores the same value
        // after a purchase.
        etPin.setText(customSharedPreferences.getPreferences("pin"));
    }

    private void objectsStylish(){
        objectsStylishForm();
    }

    private void objectsStylishForm(){
        // SET COLOR STATUSBAR
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5f);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);
        // setBackground exists from API 16; older devices get the same drawable through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnProcess.setBackground(customDrawable.ButtonDrawable(btnProcess, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            btnProcess.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProcess, 30, Color3D, ColorPressed, ColorDefault));
        }
        etMsisdn.setTypeface(typeface);
        tvBrandMsisdn.setTypeface(typeface);
        tvAdminList.setTypeface(typeface);
        tvPacket.setTypeface(typeface);
        tvCategory.setTypeface(typeface);
        tvPDetail.setTypeface(typeface);
        tvIPacket.setTypeface(typeface);
        tvPrice.setTypeface(typeface);
        tvAdmin.setTypeface(typeface);
        tvTotal.setTypeface(typeface);
        btnProcess.setTypeface(typeface);
        // SRC_ATOP paints ColorDefault only where the icon is opaque, which keeps the icon's
        // shape.
        ivPacket.setColorFilter(Color.parseColor(ColorDefault), PorterDuff.Mode.SRC_ATOP);
        ivCategory.setColorFilter(Color.parseColor(ColorDefault), PorterDuff.Mode.SRC_ATOP);
        ivPDetail.setColorFilter(Color.parseColor(ColorDefault), PorterDuff.Mode.SRC_ATOP);
    }

    private void objectsAction(){
        // Every clickable control routes to this activity's onClick, which dispatches on the view
        // id.
        btnCheck.setOnClickListener(this);
        ivHistory.setOnClickListener(this);
        ivContacts.setOnClickListener(this);
        frameAdminList.setOnClickListener(this);
        framePacket.setOnClickListener(this);
        frameCategory.setOnClickListener(this);
        frameDetail.setOnClickListener(this);
        btnProcess.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids without a case do nothing.
        switch (view.getId()){
            case R.id.ivHistory:
                ivHistory();
                break;
            case R.id.ivContacts:
                btnKontak();
                break;
            case R.id.btnProcess:
                Process();
                break;
            case R.id.btnCheck:
                btnCheck();
                break;
            case R.id.frameAdminList:
                frameAdminList();
                break;
            case R.id.framePacket:
                Packet();
                break;
            case R.id.frameCategory:
                Category();
                break;
            case R.id.frameDetail:
                Detail();
                break;
        }
    }

    /**
     * An empty number only shows a toast. Otherwise a new request replaces the old one, so any
     * fields left from an earlier selection are dropped. It is sent with confirm "1" and action
     * "packet", so the reply is cached as "packet" and handled by confirm_1.
     */
    private void btnCheck(){
        if (etMsisdn.getText().toString().isEmpty()){
            Toast.makeText(context, "Nomor belum diisi", Toast.LENGTH_SHORT).show();
        }else {
            try {
                request = new JSONObject();
                request.put("id", "161296");
                request.put("confirm", "1");
                request.put("action", "packet");
                request.put("msisdn", etMsisdn.getText().toString());
                request(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request code 2 is handled in onActivityResult, which reads the "number" extra.
     */
    private void ivHistory(){
        Intent intent = new Intent(this, activities_number_history.class);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    /**
     * Below API 23 the permission is granted at install time, so the picker opens directly.
     * Otherwise it opens only once READ_CONTACTS is granted; until then the permission is
     * requested instead. Request code 1 is the contact branch in onActivityResult.
     */
    private void btnKontak(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.all_in, R.anim.all_out);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    /**
     * Lists the "admin" array of the cached "packet" reply. On a pick, its "value" goes into
     * request "admin". The package frame is shown, and the category, product and description steps
     * are hidden, so no choice made under an older admin option stays on screen.
     */
    private void frameAdminList(){
        try {
            JSONObject response = new JSONObject(hashMapResponse.get("packet"));
            MessageList.init(context).show(tvAdminList.getHint().toString(), response.getJSONArray("admin"), new adapter_listener() {
                @Override
                public void result(Object object) {
                    try {
                        JSONObject admin = new JSONObject(object.toString());
                        tvAdminList.setText(admin.getString("title"));
                        request.put("admin",admin.getString("value"));
                        framePacket.setVisibility(View.VISIBLE);
                        frameCategory.setVisibility(View.GONE);
                        frameDetail.setVisibility(View.GONE);
                        linearDescription.setVisibility(View.GONE);
                        tvPacket.setText("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the package list from the cached "packet" reply's "menus". Each item gets "title"
     * copied from "categoryName", and the chosen item's "title" is then shown as the label. The
     * items come from a freshly parsed object, so the cached string is not changed.
     */
    private void Packet(){
        try {
            JSONObject response = new JSONObject(hashMapResponse.get("packet"));
            JSONArray data = new JSONArray();
            for (int i = 0; i < response.getJSONArray("menus").length(); i++) {
                JSONObject item = response.getJSONArray("menus").getJSONObject(i);
                item.put("title",item.getString("categoryName"));
                data.put(item);
            }
            MessageList.init(context).show(tvPacket.getHint().toString(), data, new adapter_listener() {
                @Override
                public void result(Object object) {
                    try {
                        JSONObject packet = new JSONObject(object.toString());
                        tvPacket.setText(packet.getString("title"));
                        // The whole chosen package is kept as the frame's tag.
                        framePacket.setTag(packet);
                        frameDetail.setVisibility(View.GONE);
                        tvPDetail.setText("");
                        linearDescription.setVisibility(View.GONE);
                        // A package with a non-empty "child" array needs a category first, so the
                        // children are cached as "category" and the category frame is shown.
                        // Otherwise the product list is requested at once with confirm "2". For
                        // example, "child": [] has length 0, so "jenis" is set to the package's
                        // "categoryCode" and the reply lands in confirm_2.
                        if (packet.getJSONArray("child").length() > 0) {
                            hashMapResponse.put("category", packet.getString("child"));
                            frameCategory.setVisibility(View.VISIBLE);
                        } else {
                            frameCategory.setVisibility(View.GONE);
                            request.put("confirm", "2");
                            request.put("action", "detail");
                            request.put("msisdn", etMsisdn.getText().toString());
                            request.put("jenis", packet.getString("categoryCode"));
                            // The brand is taken from the label that confirm_1 filled, not from
                            // the cached reply.
                            request.put("brand", tvBrandMsisdn.getText().toString());
                            request(request);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the children cached by Packet under "category" and again copies "categoryName" into
     * "title" for display.
     */
    private void Category(){
        try {
            JSONArray category = new JSONArray();
            JSONArray data = new JSONArray(hashMapResponse.get("category"));
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                item.put("title",item.getString("categoryName"));
                category.put(item);
            }
            MessageList.init(context).show(tvCategory.getHint().toString(), category, new adapter_listener() {
                @Override
                public void result(Object object) {
                    try {
                        Log.d(className, object.toString());
                        JSONObject jCategory = new JSONObject(object.toString());
                        frameCategory.setTag(jCategory);
                        tvCategory.setText(jCategory.getString("title"));
                        tvPDetail.setText("");
                        linearDescription.setVisibility(View.GONE);
                        // Asks for the product list of the chosen category. "jenis" is the parent
                        // package code and "hvcClassification" is the category's own code, and the
                        // reply is cached as "detail" and handled by confirm_2.
                        request.put("confirm", "2");
                        request.put("action", "detail");
                        request.put("msisdn", etMsisdn.getText().toString());
                        request.put("jenis", jCategory.getString("parentCategoryCode"));
                        request.put("hvcClassification", jCategory.getString("categoryCode"));
                        request.put("brand", tvBrandMsisdn.getText().toString());
                        request(request);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the products found at data.list in the cached "detail" reply, with "productName"
     * copied into "title".
     */
    private void Detail(){
        try {
            JSONArray detail = new JSONArray();
            JSONArray data = new JSONObject(hashMapResponse.get("detail")).getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                item.put("title",item.getString("productName"));
                detail.put(item);
            }
            MessageList.init(context).show(tvCategory.getHint().toString(), detail, new adapter_listener() {
                @Override
                public void result(Object object) {
                    try {
                        JSONObject jDetail = new JSONObject(object.toString());
                        frameDetail.setTag(jDetail);
                        tvPDetail.setText(jDetail.getString("title"));
                        // Confirm "3" with action "description" fetches the price breakdown for
                        // one product. The reply is cached as "description" and fills the summary
                        // in confirm_3.
                        request.put("confirm", "3");
                        request.put("action", "description");
                        request.put("productId", jDetail.getString("productId"));
                        request(request);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * linearDescription becomes visible only in confirm_3 and is hidden by every earlier step and
     * by clear(). Its visibility therefore shows whether a product summary was loaded before
     * payment is allowed.
     */
    private void Process(){
        try {
            if (linearDescription.getVisibility() == View.GONE){
                Toast.makeText(getApplicationContext(), "Proses belum diselesaikan semua", Toast.LENGTH_SHORT).show();
            } else {
                if (etPin.getText().toString().isEmpty()){
                    Toast.makeText(getApplicationContext(), "Pin belum diisi", Toast.LENGTH_SHORT).show();
                } else {
                    // The final submit resends the accumulated request with confirm "4" and the
                    // PIN. It still carries action "description" and the paket, nominal, harga,
                    // total and subtotal fields stored by confirm_3.
                    request.put("confirm", "4");
                    request.put("pin", etPin.getText().toString());
                    request(request);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Request text for the log, with the PIN masked
    private String requestForLog(JSONObject request){
        if (request == null) {
            return "null";
        }
        try {
            JSONObject copy = new JSONObject(request.toString());
            if (copy.has("pin")) {
                copy.put("pin", "****");
            }
            return copy.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Shows the loading dialog and posts the request to activities_home.ServerURL. The success and
     * error listeners each hide the loading dialog first. Every caller passes the shared field, so
     * onRequest and the confirm_ handlers change the same object.
     */
    private void request(final JSONObject request){
        loading.showLoading("Mohon tunggu...");
        RequestHelper.init(context, activities_home.ServerURL)
                .sendRequest(request, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // Requests are logged only once the reply arrives, and through
                        // requestForLog.
                        Log.d(className, "request " + requestForLog(request));
                        Log.d(className, "response " + response.toString());
                        loading.hideLoading();
                        try {
                            JSONObject jsonResponse = new JSONObject(response.toString());
                            // A reply counts as a failure only when "brand" is absent or null and
                            // "status" is not "1". For example, {"status":"0","message":"M"} shows
                            // M in a dialog, and "info" is preferred over "message" when present.
                            // Any reply with a non-null brand goes on as a success whatever its
                            // status. When brand is null and "status" is missing, getString
                            // throws, and the exception is only printed.
                            if (jsonResponse.isNull("brand") && !jsonResponse.getString("status").equals("1")) {
                                String message;
                                if (jsonResponse.isNull("info")) {
                                    message = jsonResponse.getString("message");
                                } else {
                                    message = jsonResponse.getString("info");
                                }
                                messageAlert.showMessage(
                                        "message_alert",
                                        toolbarTitle.getText().toString(),
                                        message,
                                        "",
                                        "OK",
                                        "center",
                                        drawables[0], drawables[1]);
                                messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        messageAlert.alertDialog.dismiss();
                                    }
                                });
                            } else {
                                // Cached before dispatch, so the pickers opened after this step
                                // find the reply.
                                hashMapResponse.put(request.getString("action"), response.toString());
                                onRequest(request, jsonResponse);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and Volley failures all show the same generic dialog, and the
                        // shared request is left as it was, so the user can retry the same step.
                        loading.hideLoading();
                        messageAlert.showMessage(
                                "message_alert",
                                toolbarTitle.getText().toString(),
                                "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut",
                                "",
                                "OK",
                                "center",
                                drawables[0], drawables[1]);
                        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                messageAlert.alertDialog.dismiss();
                            }
                        });
                    }
                });
    }

    /**
     * Dispatches on the "confirm" of the request that was just sent. A non-null "admin" in the
     * reply overrides the user's pick, and confirm_3 later shows that value as the fee. Values
     * other than "1" to "4" are ignored.
     */
    private void onRequest(JSONObject request, JSONObject response) throws JSONException {
        if (!response.isNull("admin")){
            request.put("admin", response.getString("admin"));
        }
        switch (request.getString("confirm")) {
            case "1":
                confirm_1(response);
                break;
            case "2":
                confirm_2(response);
                break;
            case "3":
                confirm_3(response);
                break;
            case "4":
                confirm_4(response);
                break;
        }
    }

    /**
     * The brand label is filled here, and later steps send its text as "brand". When the reply has
     * a non-null "isAdmin", the admin picker comes first; otherwise the package picker is shown
     * directly.
     */
    private void confirm_1(JSONObject response) throws JSONException{
        tvBrandMsisdn.setText(response.getString("brand"));
        framePacket.setVisibility(View.GONE);
        frameDetail.setVisibility(View.GONE);
        linearDescription.setVisibility(View.GONE);
        if (!response.isNull("isAdmin")) {
            frameAdminList.setVisibility(View.VISIBLE);
        } else {
            framePacket.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only reveals the product picker; Detail reads the product list itself from the "detail"
     * cache.
     */
    private void confirm_2(JSONObject response) throws JSONException{
        frameDetail.setVisibility(View.VISIBLE);
        linearDescription.setVisibility(View.GONE);
    }

    /**
     * Amounts are parsed as doubles and formatted with the default locale's grouping. For example,
     * a "nominal" of "25000" shows as "25,000" in an English locale and "25.000" in an Indonesian
     * one.
     */
    private void confirm_3(JSONObject response) throws JSONException{
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        tvIPacket.setText(response.getJSONObject("data").getString("quota"));
        tvPrice.setText("" + numberFormat.format(Double.valueOf(response.getJSONObject("data").getString("nominal"))));
        // The fee comes from the request, which holds the user's picked admin value or the one
        // copied from a reply in onRequest.
        tvAdmin.setText("" + numberFormat.format(Double.valueOf(request.getString("admin"))));
        tvTotal.setText("" + numberFormat.format(Double.valueOf(response.getString("total"))));
        linearDescription.setVisibility(View.VISIBLE);
        // Stores the summary values in the request so that Process can submit them with confirm
        // "4". "harga" receives the same value as "nominal".
        request.put("paket", response.getJSONObject("data").getString("quota"));
        request.put("nominal", response.getJSONObject("data").getString("nominal"));
        request.put("harga", response.getJSONObject("data").getString("nominal"));
        request.put("total", response.getString("total"));
        request.put("subtotal", response.getString("subtotal"));
    }

    /**
     * Shows the purchase result, with each "|" in "info" turned into a line break; for example,
     * "A|B" shows as "A" and "B" on two lines. clear() runs straight after the dialog is shown, so
     * the form is already reset whichever button the user taps. Both buttons end in backToMenu.
     */
    private void confirm_4(final JSONObject response) throws JSONException{
        try {
            final String message = response.getString("info").replace("|", "\n");
            messageAlert.showMessage(
                    "message_success",
                    toolbarTitle.getText().toString(),
                    message,
                    "",
                    "CETAK",
                    "left",
                    drawables[0], drawables[1]
            );
            messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no dialog to dismiss, onBackPressed is called instead, and backToMenu
                    // still follows.
                    if (messageAlert.alertDialog == null) {
                        onBackPressed();
                    } else {
                        messageAlert.alertDialog.dismiss();
                    }
                    backToMenu(activities_digipost_new.this);
                }
            });
            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageAlert.alertDialog.dismiss();
                    // Printing needs the serial connection held statically by activities_printer
                    // to exist and be connected. Otherwise a long toast in the centre of the
                    // screen is shown, and the activity still returns to the menu.
                    if (activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()) {
                        // Without a "bold" value, the whole message is written in one call.
                        if (response.isNull("bold")) {
                            activities_printer.bluetoothSerial.write(message);
                        } else {
                            try {
                                // Pattern.quote makes the bold text match literally, and the limit
                                // of 2 splits only at its first occurrence. The message is then
                                // written as the part before it, the bold text and the rest, with
                                // writeBytes calls in between. For example, "Total 50 OK" with
                                // bold "50" gives "Total " and " OK". When the bold text is not
                                // found there is one part, so the whole message is printed, then
                                // the bold text, then just a newline.
                                final String[] messages = message.split(Pattern.quote(response.getString("bold")), 2);
                                activities_printer.bluetoothSerial.writeBytes(new byte[]{  });
                                activities_printer.bluetoothSerial.write(messages[0]);
                                activities_printer.bluetoothSerial.writeBytes(new byte[]{  });
                                activities_printer.bluetoothSerial.write(response.getString("bold"));
                                activities_printer.bluetoothSerial.writeBytes(new byte[]{  });
                                activities_printer.bluetoothSerial.write((messages.length > 1 ? messages[1] : "") + "\n");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    backToMenu(activities_digipost_new.this);
                }
            });
            clear();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the brand and hides the package, category, product and summary steps, and restores
     * the stored PIN. The number field and the shared request are kept until the next check
     * replaces the request.
     */
    private void clear(){
        tvBrandMsisdn.setText("");
        framePacket.setVisibility(View.GONE);
        frameCategory.setVisibility(View.GONE);
        frameDetail.setVisibility(View.GONE);
        linearDescription.setVisibility(View.GONE);
        etPin.setText(customSharedPreferences.getPreferences("pin"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                if (resultCode == RESULT_OK) {
                    // The contact picker returns the URI of one phone row, so the first row's
                    // NUMBER column is the chosen number.
                    Uri uri = data.getData();
                    Cursor cursor = getApplicationContext().getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            // The "+" is removed before the leading "62" is swapped for "0", so
                            // "+62 811-000" becomes "62811000" and then "0811000". Spaces and
                            // dashes are removed first as well.
                            etMsisdn.setText(cursor.getString(numberIndex).replace(" ","").replace("-","").replace("+", "").replaceFirst("^62","0").replace("(", "").replace(")",""));
                        }
                        cursor.close();
                    }
                }
                break;
            case 2:
                // The history result is used whenever data is present, whatever the result code,
                // and its "number" gets the same clean-up as a contact number.
                if (data != null){
                    etMsisdn.setText(data.getStringExtra("number").replace(" ","").replace("-","").replace("+","").replaceFirst("^62","0").replace("(", "").replace(")",""));
                }
                break;
        }
    }
}
