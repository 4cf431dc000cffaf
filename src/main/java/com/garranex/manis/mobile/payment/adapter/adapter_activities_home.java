/*
 * Feeds a grid of home-screen menu tiles from JSON objects and turns a tap on a tile into an
 * action. getView binds each object to a tile and stores it as the tile's tag. onClick parses that
 * tag, copies its fields into the shared intent field and switches on "systemMenu". Each key then
 * starts an activity, calls a static loader on activities_home, or runs a private helper that
 * posts JSON to a server and answers with dialogs, snackbars or new screens. Those helpers use
 * static UI state on activities_home, so that screen must be set up before any tile is tapped.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_advice;
import com.garranex.manis.mobile.payment.activities.activities_billing;
import com.garranex.manis.mobile.payment.activities.activities_bpjs;
import com.garranex.manis.mobile.payment.activities.activities_cek_harga;
import com.garranex.manis.mobile.payment.activities.activities_cetak;
import com.garranex.manis.mobile.payment.activities.activities_daftar_downline;
import com.garranex.manis.mobile.payment.activities.activities_deposit;
import com.garranex.manis.mobile.payment.activities.activities_digipost;
import com.garranex.manis.mobile.payment.activities.activities_digipost_new;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_ibadah;
import com.garranex.manis.mobile.payment.activities.activities_kereta;
import com.garranex.manis.mobile.payment.activities.activities_konfirmasi_deposit;
import com.garranex.manis.mobile.payment.activities.activities_login;
import com.garranex.manis.mobile.payment.activities.activities_mutasi;
import com.garranex.manis.mobile.payment.activities.activities_pengaturan;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_1;
import com.garranex.manis.mobile.payment.activities.activities_profil;
import com.garranex.manis.mobile.payment.activities.activities_pulsa;
import com.garranex.manis.mobile.payment.activities.activities_token;
import com.garranex.manis.mobile.payment.activities.activities_transfer;
import com.garranex.manis.mobile.payment.activities.activities_transfer_liko;
import com.garranex.manis.mobile.payment.activities.activities_umroh;
import com.garranex.manis.mobile.payment.activities.activities_voucher_games;
import com.garranex.manis.mobile.payment.information.Accounts;
import com.garranex.manis.mobile.payment.information.AppVersion;
import com.garranex.manis.mobile.payment.information.Device;
import com.garranex.manis.mobile.payment.information.OAF22;
import com.garranex.manis.mobile.payment.information.Sim;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.volley.MySingleton;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own list adapter, tile click listener and Volley listener. The class-level Volley
 * callbacks at the bottom serve only requests sent with this object as listener, which in the code
 * here means umroh_info().
 */
public class adapter_activities_home extends BaseAdapter implements View.OnClickListener, Response.Listener, Response.ErrorListener {

    /**
     * Used to inflate layouts, resolve resource ids and start every screen, so it must be a
     * context that can start activities; this is usually the hosting activity.
     */
    private Context context;
    /**
     * One JSON object per tile. getView reads "imagesType", "images", "systemMenu" and "title".
     * onClick also needs "input", "description" and "descriptionUpdate". The constructor stores
     * the reference it is given, so getCount follows changes made to the caller's list.
     */
    private List<JSONObject> listMenu;
    private LayoutInflater layoutInflater = null;

    /**
     * Source of the per-tile colours. Each getView call draws fresh values, so a tile gets a new
     * colour every time it is bound again.
     */
    private Random random = new Random();
    /**
     * Log tag for the sponsor, bank-account and upgrade replies; the other log calls use their own
     * literal tags.
     */
    private String tag = "adapter_activities_home";

    /**
     * colorIcon is either a colour string for Color.parseColor or the literal "default".
     * colorDefault is passed to the title background drawable of "Box" tiles. layoutIcon picks the
     * tile style: getView treats "Box" and "Circle" specially, and any other value gets the
     * two-column style.
     */
    private String colorIcon, colorDefault, layoutIcon;
    /**
     * Loaded once from the bundled "calibri.otf" asset and reused for tile titles and for the
     * input fields of several dialogs.
     */
    private Typeface typeface;

    /**
     * Shared by onClick and every helper. onClick replaces it on each tap, and dialogs and
     * response callbacks read its "title" and "input" extras when they run, not when they were
     * started. keluar(), daftar_downline() and the umroh path also launch this same object, so the
     * tile's extras travel on to the next screen.
     */
    private Intent intent;
    
    /**
     * Builds the random-coloured tile backgrounds and the "Box" title backgrounds. It is supplied
     * as the first extra constructor argument.
     */
    private CustomDrawable customDrawable;
    /**
     * Receives the results that onRequest() routes. It stays null when the constructor gets only
     * one extra argument.
     */
    private adapter_listener adapterListener;
    
    /**
     * Second sender, used by umroh_info() and request(); the other helpers send through
     * RequestHelper instead.
     */
    private RequestVolley requestVolley;
    /**
     * Records which service umroh_info() sent last, so the shared onResponse() can decide what a
     * status "1" reply means.
     */
    private String service;
    private int index;
    
    /**
     * The varargs pass collaborators by position. data[0] must be a CustomDrawable and is read
     * unconditionally, so a call with no extra argument throws ArrayIndexOutOfBoundsException.
     * data[1], when present, must implement adapter_listener, and any further arguments are
     * ignored. The font is loaded here, so a missing asset fails at construction rather than when
     * a tile is bound.
     */
    public adapter_activities_home(Context context, List<JSONObject> listMenu, String colorIcon, String colorDefault, String layoutIcon, Object... data) {

        this.context = context;
        this.listMenu = listMenu;
        this.colorIcon = colorIcon;
        this.colorDefault = colorDefault;
        this.layoutIcon = layoutIcon;

        // One inflater is kept for tile layouts. The dialog helpers call
        // LayoutInflater.from(context) again, which gives an equivalent inflater for the same
        // context.
        layoutInflater = LayoutInflater.from(context);
        typeface = Typeface.createFromAsset(context.getAssets(), "calibri.otf");

        customDrawable = (CustomDrawable) data[0];

        if (data.length > 1) {

            adapterListener = (adapter_listener) data[1];

        }
        
        // Created once per adapter and reused for every umroh and request() call.
        requestVolley = new RequestVolley(context);

    }

    @Override
    public int getCount() {

        return listMenu.size();

    }

    /**
     * Returns the position boxed as an Integer, not the menu object. Code that needs the object
     * reads it from the tile's tag instead.
     */
    @Override
    public Object getItem(int i) {

        return i;

    }

    /**
     * The position also serves as the id, so an id stays tied to an item only while the list order
     * does not change.
     */
    @Override
    public long getItemId(int i) {

        return i;

    }

    /**
     * Builds each tile from scratch: the recycled view argument is ignored and a layout is
     * inflated on every call. Values in the JSON object decide the icon source and the colours. A
     * JSONException at any step stops binding and returns the tile partly filled. The tile's
     * FrameLayout carries the JSON object as its tag, which is how onClick learns which menu was
     * tapped.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View page;

        // Only "Box" uses page_menu_col; every other layoutIcon value, including "Circle", uses
        // page_menu_col_2.
        if (!layoutIcon.equals("Box")) {

            page = layoutInflater.inflate(R.layout.page_menu_col_2, null);

        } else {

            page = layoutInflater.inflate(R.layout.page_menu_col, null);

        }

        FrameLayout content = (FrameLayout) page.findViewById(R.id.content);
        NetworkImageView icon = (NetworkImageView) page.findViewById(R.id.icon);
        TextView title = (TextView) page.findViewById(R.id.title);

        try {

            // Each channel falls in 1..200, for example red 57, green 200, blue 1. Values from 201
            // to 255 are never drawn, so the colour never comes close to white. The same three
            // values colour both the background and the title of a non-"Box" tile, which keeps the
            // two matched.
            int red = random.nextInt(200) + 1;
            int green = random.nextInt(200) + 1;
            int blue = random.nextInt(200) + 1;

            // The tag and click listener are set before any JSON lookup that can throw, so a tile
            // whose icon or title lookup fails still carries its data and still reacts to taps.
            content.setTag(listMenu.get(i));

            if (!layoutIcon.equals("Box")) {

                // setBackground needs API 16. Older devices get the deprecated
                // setBackgroundDrawable with the same drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    content.setBackground(customDrawable.menuDrawable(Color.rgb(red, green, blue)));

                } else {

                    content.setBackgroundDrawable(customDrawable.menuDrawable(Color.rgb(red, green, blue)));

                }

            }

            // Every tile shares this adapter as its click listener. The tag, not the position,
            // tells onClick which item was tapped.
            content.setOnClickListener(this);

            // imagesType "-" means a bundled icon named after the menu: for systemMenu "pulsa" the
            // mipmap "menu_pulsa" is looked up. getIdentifier returns 0 when no such resource
            // exists. This branch has no fallback to "no_image", so the default image id can be 0.
            if (listMenu.get(i).get("imagesType").equals("-")) {

                icon.setDefaultImageResId(content.getResources().getIdentifier("menu_" + listMenu.get(i).getString("systemMenu"), "mipmap", context.getPackageName()));

            } else if (listMenu.get(i).get("imagesType").equals("internal")) {

                // Here "images" holds a mipmap name rather than a URL. A lookup result of 0
                // switches to the "no_image" drawable.
                int rscIcon = context.getResources().getIdentifier(listMenu.get(i).getString("images"), "mipmap", context.getPackageName());

                if (rscIcon == 0) {

                    rscIcon = context.getResources().getIdentifier("no_image", "drawable", context.getPackageName());

                }

                icon.setDefaultImageResId(rscIcon);

            } else {

                int rscIcon = context.getResources().getIdentifier(listMenu.get(i).getString("systemMenu"), "mipmap", context.getPackageName());

                if (rscIcon == 0) {

                    rscIcon = context.getResources().getIdentifier("no_image", "drawable", context.getPackageName());

                }

                icon.setDefaultImageResId(rscIcon);
                // NetworkImageView shows the default resource until the shared ImageLoader from
                // MySingleton delivers the remote image, and it keeps the default when loading
                // fails.
                icon.setImageUrl(listMenu.get(i).getString("images"), MySingleton.getInstance(context).getImageLoader());

            }

            // Tinting applies only to the "Circle" style and only when a real colour is
            // configured. SRC_ATOP paints the colour over the icon's opaque pixels and leaves its
            // transparent pixels transparent.
            if (!colorIcon.equals("default") && layoutIcon.equals("Circle")) {

                icon.setColorFilter(Color.parseColor(colorIcon), PorterDuff.Mode.SRC_ATOP);

            }

            // The title text comes from the same object that was stored as the tag, so the label
            // and the tapped data always match.
            title.setText(this.listMenu.get(i).getString("title"));

            // Non-"Box" tiles reuse the background colour for the title text. "Box" tiles get a
            // title background built from colorDefault instead, again split at API 16.
            if (!layoutIcon.equals("Box")) {

                title.setTextColor(Color.rgb(red, green, blue));

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                title.setBackground(customDrawable.menuTitleDrawable(colorDefault));

            } else {

                title.setBackgroundDrawable(customDrawable.menuTitleDrawable(colorDefault));

            }

            // setTextSize with one argument uses scaled pixels, so the 11 follows the user's
            // font-size setting.
            title.setTextSize(11);
            title.setTypeface(this.typeface, Typeface.BOLD);

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return page;

    }

    /**
     * Turns a tap into an action. If any of the five keys copied into the intent is missing,
     * getString throws, nothing starts and the exception is only printed. Otherwise the switch
     * picks one of three kinds of action: starting an activity with the intent, calling a static
     * loader on activities_home, or running a private helper that may talk to the server first.
     */
    @Override
    public void onClick(View view) {

        try {

            // The tag is printed and reparsed, so this method works on its own copy and cannot
            // change the object held in listMenu.
            JSONObject data = new JSONObject(view.getTag().toString());

            // A new Intent replaces the field on every tap, so extras from an earlier tap never
            // leak in. Helpers still waiting on an earlier request will read this new intent when
            // their replies arrive.
            intent = new Intent();
            intent.putExtra("input", data.getString("input"));
            intent.putExtra("title", data.getString("title"));
            intent.putExtra("systemMenu", data.getString("systemMenu"));
            intent.putExtra("description", data.getString("description"));
            intent.putExtra("descriptionUpdate", data.getString("descriptionUpdate"));

            Log.d("activities_home", data.toString());

            // Several keys open the same screen: "pulsa", "poin_gallery", "ojek_online",
            // "tcash_wallet" and "dompul151" all start activities_pulsa, and "billing" and "pdam"
            // both start activities_billing. For those, the intent extras such as "systemMenu" are
            // all that differs between them.
            switch (data.getString("systemMenu")) {

                // The "input" value is sent to link(), which asks the menu server for the real
                // address and opens it only on status "1".
                case "link":
                    link(data.getString("input"));
                    break;
                    
                case "href":
                    // For "href" the item's "input" is opened directly as a URI. For "link" the
                    // server is asked for the URL first.
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("input")));
                    // No handler check is made before starting, so the device must have an app for
                    // the URI's scheme; otherwise startActivity throws ActivityNotFoundException,
                    // which this catch does not handle.
                    context.startActivity(viewIntent);
                    break;
                    
                case "profil":
                    intent.setClass(context, activities_profil.class);
                    context.startActivity(intent);
                    break;

                case "digipos":
                    intent.setClass(context, activities_digipost.class);
                    context.startActivity(intent);
                    break;

                case "digipos_new":
                    intent.setClass(context, activities_digipost_new.class);
                    context.startActivity(intent);
                    break;

                // Both this key and "mlm_daftar_downline" go through daftar_downline(), which
                // starts its screen only after the server answers with status "1".
                case "daftar_downline":
                    daftar_downline();
                    break;

                case "deposit":
                    intent.setClass(context, activities_deposit.class);
                    context.startActivity(intent);
                    break;

                case "transfer":
                    intent.setClass(context, activities_transfer.class);
                    context.startActivity(intent);
                    break;

                case "mutasi":
                    intent.setClass(context, activities_mutasi.class);
                    context.startActivity(intent);
                    break;

                case "komplen":
                    komplen();
                    break;

                // The version check uses the server named in the manifest's "menu" meta-data, not
                // activities_home.ServerURL.
                case "cek_update":
                    cek_update();
                    break;

                case "pengaturan":
                    intent.setClass(context, activities_pengaturan.class);
                    context.startActivity(intent);
                    break;

                case "pulsa":
                    intent.setClass(context, activities_pulsa.class);
                    context.startActivity(intent);
                    break;

                case "poin_gallery":
                    intent.setClass(context, activities_pulsa.class);
                    context.startActivity(intent);
                    break;

                case "ojek_online":
                    intent.setClass(context, activities_pulsa.class);
                    context.startActivity(intent);
                    break;

                case "tcash_wallet":
                    intent.setClass(context, activities_pulsa.class);
                    context.startActivity(intent);
                    break;

                case "dompul151":
                    intent.setClass(context, activities_pulsa.class);
                    context.startActivity(intent);
                    break;

                case "billing":
                    intent.setClass(context, activities_billing.class);
                    context.startActivity(intent);
                    break;

                case "pln_token":
                    intent.setClass(context, activities_token.class);
                    context.startActivity(intent);
                    break;

                case "pln_advice":
                    intent.setClass(context, activities_advice.class);
                    context.startActivity(intent);
                    break;

                case "pdam":
                    intent.setClass(context, activities_billing.class);
                    context.startActivity(intent);
                    break;

                case "bpjs":
                    intent.setClass(context, activities_bpjs.class);
                    context.startActivity(intent);
                    break;

                case "transfer_likopay":
                    intent.setClass(context, activities_transfer_liko.class);
                    context.startActivity(intent);
                    break;

                // These keys hand off to static methods on activities_home. The intent built above
                // is not passed to them.
                case "mlm":
                    activities_home.loadMlm();
                    break;

                case "multifinance":
                    activities_home.loadMultifinance();
                    break;

                case "pasca":
                    activities_home.loadPasca();
                    break;

                case "internet_pasca":
                    activities_home.loadInternetPasca();
                    break;

                case "tv_kabel":
                    activities_home.loadTV();
                    break;

                case "isi_saldo_okesip":
                    activities_home.loadSaldoOkeSip();
                    break;

                case "asuransi":
                    activities_home.asuransi();
                    break;

                case "t_money":
                    activities_home.loadTMoney();
                    break;

                case "permainan":
                    intent.setClass(context, activities_voucher_games.class);
                    context.startActivity(intent);
                    break;

                case "pesawat":
                    intent.setClass(context, activities_pesawat_step_1.class);
                    context.startActivity(intent);
                    break;

                case "kereta":
                    intent.setClass(context, activities_kereta.class);
                    context.startActivity(intent);
                    break;

                case "cek_harga":
                    intent.setClass(context, activities_cek_harga.class);
                    context.startActivity(intent);
                    break;

                case "cetak":
                    intent.setClass(context, activities_cetak.class);
                    context.startActivity(intent);
                    break;

                case "ibadah":
                    intent.setClass(context, activities_ibadah.class);
                    context.startActivity(intent);
                    break;

                case "umroh":
                    activities_home.loadUmroh();
                    break;

                case "uang_digital":
                    activities_home.loadUangDigital();
                    break;

                case "umroh_info":
                    umroh_info();
                    break;

                case "mlm_daftar_downline":
                    daftar_downline();
                    break;

                // Both downline keys call the same helper. The tile's "input" extra, not the key,
                // decides how the reply is displayed.
                case "mlm_cek_downline":
                    mlm_cek_downline();
                    break;

                case "mlm_cek_downline_solusi212":
                    mlm_cek_downline();
                    break;

                case "mlm_info_paket":
                    mlm_info_paket();
                    break;

                case "mlm_sponsor_upline":
                    mlm_sponsor_upline();
                    break;

                // The two list queries differ only in the "id" sent. mlm_list() shows both replies
                // as title/value rows and has one special case for "20002".
                case "mlm_cek_komisi":
                    mlm_list("20002");
                    break;

                case "mlm_ganti_password":
                    mlm_ganti_password();
                    break;

                case "mlm_saldo_eregister":
                    mlm_list("20008");
                    break;

                case "mlm_history_transfer_bonus":
                    mlm_history_transfer_bonus();
                    break;

                // Step one of the bank-account update. confirm "1" with an empty bank, number and
                // name asks the server for the bank list. The popup built from that list then
                // sends step two with confirm "2".
                case "mlm_update_rekening":
                    mlm_update_rekening_request("1", "", "", "");
                    break;

                case "mlm_member_sponsor":
                    mlm_member_sponsor();
                    break;

                case "mlm_transfer_ewallet":
                    mlm_transfer_ewallet();
                    break;

                // confirm "1" with an empty "jenis" fetches the upgrade choices.
                // mlm_upgrade_show() later calls back with confirm "2" and the chosen type.
                case "mlm_upgrade":
                    mlm_upgrade(new String[]{"20005", "1", ""});
                    break;
                    
                case "mlm_upgrade_bebospay":
                    
                    // Unlike "mlm_upgrade", this request has no "jenis" and goes through
                    // request(). Its result reaches adapterListener instead of opening a dialog
                    // here.
                    JSONObject request = new JSONObject();
                    
                    request.put("id", "20005");
                    request.put("confirm", "1");
                    
                    request(request);
                    
                    break;
                    
                // Opens a fixed web address in whatever app handles ACTION_VIEW for it; nothing
                // from the tile is used.
                case "mlm_jobs":
                    Intent jobIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.jobs.com/"));
                    context.startActivity(jobIntent);
                    break;

                case "mlm_cek_reward":
                    mlm_cek_reward();
                    break;

                case "konfirmasi_deposit":
                    intent.setClass(context, activities_konfirmasi_deposit.class);
                    context.startActivity(intent);
                    break;

                // Reloads the home menu through a static call on activities_home.
                case "kembali":
                    activities_home.loadMenu();
                    break;

                // Logs out: clears the stored credentials, starts the login screen and finishes
                // the home activity.
                case "keluar":
                    keluar();
                    break;

                // Any key not listed above shows a one-button notice aligned "left", unlike the
                // "center" alignment used elsewhere. The new listener only dismisses the shared
                // dialog.
                default:
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Coming Soon  (in Progress)", "", "OK", "left", activities_home.drawables[0], activities_home.drawables[1]);

                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;

            }

            // Runs after every case that did not throw, including those that only open a dialog or
            // send a request, so the transition is requested even when no activity starts here.
            // daftar_downline() and the umroh path start their activity later from a callback and
            // request the transition again there.
            activities_home.appCompatActivity.overridePendingTransition(R.anim.all_in, R.anim.all_out);

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }
    
    /**
     * Sends id "20001" with the tile's "input" as "type". The reply is routed by that same
     * "input": the plain downline value gives per-package counts, and a second exact value hands
     * the "data" array straight to its adapter. Any other value copies the array into a list for a
     * third adapter.
     */
    private void mlm_cek_downline() {
        
        try {
            
            activities_home.loading.showLoading("Mohon tunggu...");
            
            JSONObject request = new JSONObject();
            
            request.put("id", "20001");
            // The request is built from the intent as it stands at the tap; the reply routing
            // below reads the field again later.
            request.put("type", intent.getStringExtra("input"));
            
            RequestHelper.init(context, activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    
                    activities_home.loading.hideLoading();
                    
                    // The intent field is read when the reply arrives, not when the request was
                    // sent.
                    if (intent.getStringExtra("input").equals("mlm_cek_downline")) {
                        
                        mlm_cek_downline_show(response.toString());
                        
                    } else if (intent.getStringExtra("input").equals("mlm_cek_downline_bebospay")){
                        
                        mlm_cek_downline_bebospay(response.toString());
                        
                    } else {
                        
                        mlm_cek_downline_solusi212_show(response.toString());
                        
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    
                    activities_home.loading.hideLoading();
                    
                    // Any network or server failure ends in the same generic message, titled with
                    // the toolbar text. The failure itself is not shown or logged.
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                    
                }
            });
            
        } catch (JSONException e) {
            
            e.printStackTrace();
            
        }
    }
    
    /**
     * A status "0" reply becomes a message, and a status "1" reply becomes a dialog whose adapter
     * receives the "data" array unchanged. Any other status shows nothing.
     */
    private void mlm_cek_downline_bebospay(String response) {
        
        try {
            
            JSONObject objResponse = new JSONObject(response);
            
            switch (objResponse.getString("status")) {
                
                case "0":
                    
                    // isNull is also true when "info" is absent, so "msg" covers both a missing
                    // and an explicit null "info". If both keys are missing, getString throws and
                    // nothing is shown.
                    String info = (objResponse.isNull("info")) ? objResponse.getString("msg") : objResponse.getString("info");
                    
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), info, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                    
                    break;
                    
                case "1":
                    
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    
                    alertBuilder.setTitle(intent.getStringExtra("title"));
                    
                    View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_list, null, false);
                    
                    ListView listItem = (ListView) view.findViewById(R.id.listItem);
                    
                    // The array is passed without copying, so the adapter reads the parsed reply
                    // directly; a missing "data" throws here and no dialog opens.
                    listItem.setAdapter(new adapter_mlm_cek_downline_bebospay(context, objResponse.getJSONArray("data")));
                    
                    alertBuilder.setView(view);
                    // The empty listener still closes the dialog, because AlertDialog dismisses
                    // itself after a click on any button set through the builder.
                    alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int val) {
                            
                        }
                    });
                    
                    AlertDialog alertDialog = alertBuilder.create();
                    
                    alertDialog.show();
                    
                    break;
                    
            }
            
        } catch (JSONException e) {
            
            e.printStackTrace();
            
        }
    }
    
    /**
     * Expects "limit" as a numeric string and an "info" object holding 1-based pairs. With limit
     * "2" it reads nama_paket1/jml_paket1 and nama_paket2/jml_paket2 into two parallel arrays,
     * which adapter_mlm_cek_downline shows as rows.
     */
    private void mlm_cek_downline_show(String response) {
        
        try {
            
            JSONObject objResponse = new JSONObject(response);
            
            switch (objResponse.getString("status")) {
                
                case "0":
                    
                    String info = (objResponse.isNull("info")) ? objResponse.getString("msg") : objResponse.getString("info");
                    
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), info, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                    
                    break;
                    
                case "1":
                    
                    // A limit of 0 gives empty arrays and an empty dialog. Every index up to the
                    // limit must have both keys, or getString throws and no dialog appears.
                    int limit = Integer.valueOf(objResponse.getString("limit"));
                    
                    // Both arrays share one length, so row i of the adapter pairs titles[i] with
                    // values[i].
                    String[] titles = new String[limit];
                    String[] values = new String[limit];
                    
                    for (int i = 0; i < limit; i++) {
                        
                        // The key suffix is i + 1 because the server numbers packages from 1 while
                        // the arrays start at 0.
                        titles[i] = objResponse.getJSONObject("info").getString("nama_paket" + (i + 1));
                        values[i] = objResponse.getJSONObject("info").getString("jml_paket" + (i + 1));
                        
                    }
                    
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    
                    alertBuilder.setTitle(intent.getStringExtra("title"));
                    
                    LayoutInflater layoutInflater = LayoutInflater.from(context);
                    View view = layoutInflater.inflate(R.layout.helpers_mlm_list, null);
                    
                    ListView listItem = (ListView) view.findViewById(R.id.listItem);
                    
                    adapter_mlm_cek_downline adapterMlmCekDownline = new adapter_mlm_cek_downline(context, titles, values);
                    
                    listItem.setAdapter(adapterMlmCekDownline);
                    
                    alertBuilder.setView(view);
                    alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int val) {
                            
                        }
                    });
                    
                    AlertDialog alertDialog = alertBuilder.create();
                    
                    alertDialog.show();
                    
                    break;
                    
            }
            
        } catch (JSONException e) {
            
            e.printStackTrace();
            
        }
        
    }

    /**
     * Same status handling as the other downline views, but the "data" array is copied object by
     * object into a List, because that is the type its adapter takes.
     */
    private void mlm_cek_downline_solusi212_show(String response) {
        
        try {
            
            JSONObject objResponse = new JSONObject(response);
            
            switch (objResponse.getString("status")) {
                
                case "0":
                    
                    String info = (objResponse.isNull("info")) ? objResponse.getString("msg") : objResponse.getString("info");
                    
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), info, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                    
                    break;
                    
                case "1":
                    
                    List<JSONObject> downlines = new ArrayList<>();
                    
                    // getJSONArray is called again on each pass. Every call returns the same array
                    // from the parsed reply, so the loop still visits each element once.
                    for (int i = 0; i < objResponse.getJSONArray("data").length(); i++) {
                        
                        downlines.add(objResponse.getJSONArray("data").getJSONObject(i));
                        
                    }
                    
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    
                    alertBuilder.setTitle(intent.getStringExtra("title"));
                    
                    View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_list, null);
                    
                    ListView listItem = (ListView) view.findViewById(R.id.listItem);
                    
                    listItem.setAdapter(new adapter_mlm_cek_downline_solusi212(context, downlines));
                    
                    alertBuilder.setView(view);
                    alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int val) {
                            
                        }
                    });
                    
                    alertBuilder.create().show();
                    
                    break;
                    
            }
            
        } catch (JSONException e) {
            
            e.printStackTrace();
            
        }
        
    }
    
    /**
     * Sends only id "20011". Status "1" shows "info" and "nama_paket" joined with no separator in
     * a snackbar that stays until its OK action is tapped. Any status other than "0" and "1" shows
     * nothing.
     */
    private void mlm_info_paket() {
        
        try {
            
            activities_home.loading.showLoading("Mohon tunggu...");
            
            JSONObject request = new JSONObject();
            
            request.put("id", "20011");
            
            RequestHelper.init(context, activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    
                    activities_home.loading.hideLoading();
                    
                    try {
                        
                        JSONObject objResponse = new JSONObject(response.toString());
                        
                        // Statuses other than "0" and "1" match no case and show nothing.
                        switch (objResponse.getString("status")) {
                            
                            case "0":
                                
                                String info = (objResponse.isNull("info")) ? objResponse.getString("msg") : objResponse.getString("info");
                    
                                activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), info, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        activities_home.messageAlert.alertDialog.dismiss();
                                    }
                                });
                                
                                break;
                                
                            case "1":
                                
                                // frameBackground is the home screen's root view, so every
                                // snackbar from this adapter anchors there, whichever dialog
                                // opened it.
                                Snackbar snackbar = Snackbar.make(activities_home.frameBackground, objResponse.getString("info") + objResponse.getString("nama_paket"), Snackbar.LENGTH_INDEFINITE);

                                // An action listener is needed for the OK button to appear.
                                // Tapping a Snackbar action dismisses it, so the empty body is
                                // enough.
                                snackbar.setAction("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        
                                    }
                                });

                                snackbar.show();
                                
                                break;
                                
                        }
                        
                    } catch (JSONException e) {
                        
                        e.printStackTrace();
                        
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    
                    activities_home.loading.hideLoading();
                    
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                    
                }
            });
            
        } catch (JSONException e) {
            
            e.printStackTrace();
            
        }
        
    }

    /**
     * Sends id "20006" and expects "data" to hold the sponsor at index 0 and the upline at index
     * 1, each with its own id, phone and name keys. With fewer than two entries getJSONObject
     * throws and no dialog opens, though the loader is already hidden.
     */
    private void mlm_sponsor_upline() {
        
        try {
            
            activities_home.loading.showLoading("Mohon tunggu...");
            
            
            JSONObject request = new JSONObject();

            request.put("id", "20006");
            
            RequestHelper.init(context, activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    
                    activities_home.loading.hideLoading();
                    
                    Log.d(tag, "response : " + response.toString());
                    
                    try {
                        
                        JSONObject objResponse = new JSONObject(response.toString());
                        
                        switch (objResponse.getString("status")) {
                            
                            case "0":
                                
                                String info = (objResponse.isNull("info")) ? objResponse.getString("msg") : objResponse.getString("info");
                    
                                activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), info, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        activities_home.messageAlert.alertDialog.dismiss();
                                    }
                                });
                                
                                break;
                                
                            case "1":
                                
                                // Both entries are read before any view is inflated, so a short
                                // array fails before any dialog exists.
                                JSONObject objSponsor = objResponse.getJSONArray("data").getJSONObject(0);
                                JSONObject objUpline = objResponse.getJSONArray("data").getJSONObject(1);
                                
                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                                alertBuilder.setTitle(intent.getStringExtra("title"));
                                
                                View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_sponsor_upline, null);
                                
                                TextView tvIDSponsor = (TextView) view.findViewById(R.id.tvIDSponsor);
                                TextView tvHPSponsor = (TextView) view.findViewById(R.id.tvHPSponsor);
                                TextView tvNamaSponsor = (TextView) view.findViewById(R.id.tvNamaSponsor);
                                TextView tvDivider = (TextView) view.findViewById(R.id.tvDivider);
                                TextView tvIDUpline = (TextView) view.findViewById(R.id.tvIDUpline);
                                TextView tvHPUpline = (TextView) view.findViewById(R.id.tvHPUpline);
                                TextView tvNamaUpline = (TextView) view.findViewById(R.id.tvNamaUpline);
                                
                                tvIDSponsor.setText(objSponsor.getString("id_sponsor"));
                                tvHPSponsor.setText(objSponsor.getString("hp_sponsor"));
                                tvNamaSponsor.setText(objSponsor.getString("nama_sponsor"));
                                
                                // The divider takes the home screen's default colour, read from
                                // activities_home rather than from this adapter's colorDefault
                                // field.
                                tvDivider.setBackgroundColor(Color.parseColor(activities_home.ColorDefault));
                                
                                tvIDUpline.setText(objUpline.getString("id_upline"));
                                tvHPUpline.setText(objUpline.getString("hp_upline"));
                                tvNamaUpline.setText(objUpline.getString("nama_upline"));
                                
                                alertBuilder.setView(view);
                                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int val) {

                                    }
                                });

                                AlertDialog alertDialog = alertBuilder.create();

                                alertDialog.show();
                                
                                break;
                                
                        }
                        
                    } catch (JSONException e) {
                        
                        e.printStackTrace();
                        
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    
                    activities_home.loading.hideLoading();
                    
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                    
                }
            });
            
        } catch (JSONException e) {
            
            e.printStackTrace();
            
        }
        
    }
    
    /**
     * Generic title/value dialog for one query id. Each element of "data" must have both "title"
     * and "value".
     */
    private void mlm_list(String id) {
        
        try {
            
            activities_home.loading.showLoading("Mohon tunggu...");
            
            
            JSONObject request = new JSONObject();

            request.put("id", id);
            
            RequestHelper.init(context, activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    
                    try {
                        
                        // The loader is hidden inside the try, before parsing, so a malformed
                        // reply still clears it.
                        activities_home.loading.hideLoading();
                        
                        JSONObject objResponse = new JSONObject(response.toString());
                        
                        JSONArray arrayData = objResponse.has("data") ? objResponse.getJSONArray("data") : new JSONArray();
                        
                        // Both arrays are sized from "data" before the status is checked; a reply
                        // without it, such as a status "0" error, gives empty arrays.
                        String[] titles = new String[arrayData.length()];
                        String[] values = new String[arrayData.length()];
                        
                        switch (objResponse.getString("status")) {
                            
                            case "0":
                                
                                String message;
                                
                                if (objResponse.isNull("info")) {
                                    
                                    message = objResponse.getString("msg");
                                    
                                } else {
                                    
                                    message = objResponse.getString("info");
                                    
                                }
                                
                                activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), message, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        activities_home.messageAlert.alertDialog.dismiss();
                                    }
                                });
                                
                                break;
                                
                            case "1":
                                
                                // For query "20002", when the app runs under one particular
                                // package name, the reply is shown as text instead of a list. The
                                // break leaves the switch before the list dialog is built, so the
                                // arrays sized above stay unused.
                                if (id.equals("20002") && context.getPackageName().equals("com.garranex.manis.mobile.payment.bebospay")) {
                                    
                                    String info = (objResponse.isNull("info")) ? objResponse.getString("msg") : objResponse.getString("info");
                                    
                                    // Each "|" in the server text becomes a line break, so "A|B"
                                    // shows as two lines.
                                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), info.replace("|", "\n"), "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            activities_home.messageAlert.alertDialog.dismiss();
                                        }
                                    });
                                    
                                    break;
                                    
                                }
                                
                                for (int i = 0; i < arrayData.length(); i++) {
                                    
                                    // The loop bound comes from the same array that sized titles
                                    // and values, so writes stay inside both arrays.
                                    titles[i] = arrayData.getJSONObject(i).getString("title");
                                    values[i] = arrayData.getJSONObject(i).getString("value");
                                    
                                }
                                
                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                                alertBuilder.setTitle(intent.getStringExtra("title"));

                                View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_list, null);

                                ListView listItem = (ListView) view.findViewById(R.id.listItem);

                                // The final false is passed through to adapter_helpers_mlm_list;
                                // mlm_upgrade_show() passes true for its own list.
                                listItem.setAdapter(new adapter_helpers_mlm_list(context, titles, values, false));

                                alertBuilder.setView(view);
                                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });

                                alertBuilder.create().show();
                                
                                break;
                                
                        }
                        
                    } catch (JSONException e) {
                        
                        e.printStackTrace();
                        
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    
                    activities_home.loading.hideLoading();
                    
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                    
                }
            });
            
        } catch (JSONException e) {
            
            e.printStackTrace();
            
        }
        
    }
    
    /**
     * Asks for a new password in a dialog and sends it as "new_pass" with id "20007". On status
     * "1" it shows the server message and logs out through keluar(), so the login screen opens
     * next.
     */
    private void mlm_ganti_password() {
        
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(intent.getStringExtra("title"));
        
        View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_ganti_password, null);
        
        final EditText etPass = (EditText) view.findViewById(R.id.etPass);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            
            // The input styling comes from activities_home's own CustomDrawable and colours, not
            // from the instance given to this adapter.
            etPass.setBackground(activities_home.customDrawable.EditTextDrawable(activities_home.ColorDefault, "#B2B2B2"));
        
        } else {
            
            etPass.setBackgroundDrawable(activities_home.customDrawable.EditTextDrawable(activities_home.ColorDefault, "#B2B2B2"));
        
        }
        
        etPass.setHintTextColor(Color.parseColor(activities_home.ColorTextHint));
        etPass.setTextColor(Color.parseColor(activities_home.ColorText));
        etPass.setTypeface(this.typeface);
        etPass.setPadding(activities_home.dpToPixel(1), activities_home.dpToPixel(10), activities_home.dpToPixel(1), activities_home.dpToPixel(10));
        
        alertBuilder.setView(view);
        // Null listeners still create both buttons. The positive one gets a View listener after
        // show() so it can keep the dialog open.
        alertBuilder.setNegativeButton("BATAL", null);
        alertBuilder.setPositiveButton("OK", null);
        
        final AlertDialog alertDialog = alertBuilder.create();
        
        // getButton returns null until the dialog is shown, so show() must come before the
        // listener is set.
        alertDialog.show();
        
        // Setting the button's own View listener replaces the automatic dismissal. An empty field
        // keeps the dialog open with a snackbar, and only a non-empty entry closes it and sends
        // the request.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                // Only emptiness is checked here; length and character rules are left to the
                // server's reply.
                if (etPass.getText().toString().equals("")) {
                    
                    Snackbar.make(activities_home.frameBackground, "Masukan password baru anda", Snackbar.LENGTH_LONG).show();
                
                } else {
                    
                    try {
                        
                        alertDialog.dismiss();
                        
                        activities_home.loading.showLoading("Mohon tunggu...");
                        
                        JSONObject request = new JSONObject();

                        request.put("id", "20007");
                        // The text is read again when the request is built, so it matches the
                        // non-empty check just made.
                        request.put("new_pass", etPass.getText().toString());

                        RequestHelper.init(context, activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                
                                activities_home.loading.hideLoading();
        
                                try {
                                    
                                    JSONObject objResponse = new JSONObject(response.toString());
                                    
                                    // The message is resolved before the status switch, so both
                                    // outcomes use it. A reply with neither key throws here and
                                    // shows nothing.
                                    String message;
                                    
                                    if (objResponse.isNull("info")) {
                                        
                                        message = objResponse.getString("msg");
                                        
                                    } else {
                                        
                                        message = objResponse.getString("info");
                                        
                                    }
                                    
                                    switch (objResponse.getString("status")) {
                                        
                                        case "0":
        
                                            activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), message, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
        
                                            activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    activities_home.messageAlert.alertDialog.dismiss();
                                                }
                                            });
                                            
                                            break;
                                            
                                        case "1":
                                            
                                            // The Toast is shown before keluar() finishes the home
                                            // activity. Toasts are not bound to an activity
                                            // window, so the message is still seen on the login
                                            // screen.
                                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                            
                                            keluar();
                                            
                                            break;
        
                                    }
                                    
                                } catch (JSONException e) {
        
                                    e.printStackTrace();
        
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
        
                                activities_home.loading.hideLoading();
        
                                activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
        
                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        activities_home.messageAlert.alertDialog.dismiss();
                                    }
                                });
        
                            }
                        });
                        
                    } catch (JSONException e) {
                        
                        e.printStackTrace();
                        
                    }
                }
            }
        });

    }

    /**
     * Builds a flat title/value list from a reply whose "keys" field names, separated by "|",
     * which fields of each "data" entry to show. It sends id "20009".
     */
    private void mlm_history_transfer_bonus() {
        
        try {
            
            activities_home.loading.showLoading("Mohon tunggu...");
            
            
            JSONObject request = new JSONObject();

            request.put("id", "20009");
            
            RequestHelper.init(context, activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    
                    try {
                        
                        activities_home.loading.hideLoading();
                        
                        JSONObject objResponse = new JSONObject(response.toString());
                        
                        // split takes a regular expression, so the pipe is escaped; an unescaped
                        // "|" would split between every character.
                        String[] keys = objResponse.optString("keys").split("\\|");
                        int limit = Integer.valueOf(objResponse.optString("limit", "0"));
                        JSONArray arrayData = objResponse.has("data") ? objResponse.getJSONArray("data") : new JSONArray();
                        
                        // one row per key for each entry, plus a divider row after each entry
                        String[] titles = new String[(keys.length * arrayData.length()) + arrayData.length()];
                        String[] values = new String[(keys.length * arrayData.length()) + arrayData.length()];
                        
                        switch (objResponse.getString("status")) {
                            
                            case "0":
                                
                                String info = (objResponse.isNull("info")) ? objResponse.getString("msg") : objResponse.getString("info");
                    
                                activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), info, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        activities_home.messageAlert.alertDialog.dismiss();
                                    }
                                });
                                
                                break;
                                
                            case "1":
                                
                                // With keys "a|b" and three entries, the arrays hold 2*3+3 = 9
                                // slots, filled as a, b, divider three times. index walks them in
                                // that order and ends exactly at the array length. Each entry must
                                // contain every key, or getString throws and no dialog opens.
                                int index = 0;
                                
                                for (int i = 0; i < arrayData.length(); i++) {
                                    
                                    JSONObject data = arrayData.getJSONObject(i);
                                    
                                    for (int x = 0; x < keys.length; x++) {
                                        
                                        titles[index] = keys[x];
                                        // Titles are the raw key names from "keys", so the dialog
                                        // labels are whatever the server sends.
                                        values[index] = data.getString(keys[x]);
                                        
                                        index++;
                                        
                                    }
                                    
                                    titles[index] = "divider";
                                    values[index] = "divider";
                                    
                                    index++;
                                    
                                }
                                
                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                                alertBuilder.setTitle(intent.getStringExtra("title"));

                                View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_list, null);

                                ListView listItem = (ListView) view.findViewById(R.id.listItem);

                                listItem.setAdapter(new adapter_helpers_mlm_list(context, titles, values, false));

                                alertBuilder.setView(view);
                                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });

                                alertBuilder.create().show();
                                
                                break;
                                
                        }
                        
                    } catch (JSONException e) {
                        
                        e.printStackTrace();
                        
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    
                    activities_home.loading.hideLoading();
                    
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                    
                }
            });
            
        } catch (JSONException e) {
            
            e.printStackTrace();
            
        }
        
    }
    
    /**
     * Shared by both steps of the account update. data must hold four strings in the order
     * confirm, bank, account number, name. It is final so the callback can pass the confirm value
     * on to mlm_update_rekening_handle().
     */
    private void mlm_update_rekening_request(final String... data) {

        try {
            
            activities_home.loading.showLoading("Mohon tunggu...");
            
            JSONObject request = new JSONObject();

            request.put("id", "20003");
            // Step one passes empty strings for the last three fields, so the keys are always
            // present in the request.
            request.put("confirm", data[0]);
            request.put("bank", data[1]);
            request.put("norek", data[2]);
            request.put("nama", data[3]);
            
            RequestHelper.init(context, activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {

                    Log.d(tag, "response : " + response.toString());
                    
                    activities_home.loading.hideLoading();
                    
                    // The loader is hidden before handling, so the popup or snackbar that follows
                    // is not covered by it.
                    mlm_update_rekening_handle(response.toString(), data[0]);
                    
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    
                    activities_home.loading.hideLoading();
                    
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });

                }
            });
            
        } catch (JSONException e) {

            e.printStackTrace();

        }
        
    }
    
    /**
     * On status "1" the step decides the outcome. Confirm "1" expects "info" to be a "|"-separated
     * bank list, where "A|B|C" gives three spinner rows, and opens the entry popup. Any other
     * confirm is the final step and just shows "info" in a snackbar.
     */
    private void mlm_update_rekening_handle(String response, String confirm) {
        
        try {
            
            JSONObject objResponse = new JSONObject(response);
            
            switch (objResponse.getString("status")) {
                
                case "0":
                    
                    String info = (objResponse.isNull("info")) ? objResponse.getString("msg") : objResponse.getString("info");
                    
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), info, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                    
                    break;
                    
                case "1":
                    
                    if (confirm.equals("1")) {
                        
                        // The bank names come only from this string; nothing else in the reply is
                        // used at this step.
                        String[] bank = objResponse.getString("info").split("\\|");
                        
                        // The raw ArrayAdapter holds the split strings, and simple_list_item_1 is
                        // used both for the closed spinner and for its drop-down rows.
                        ArrayAdapter arrayAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, bank);

                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                        
                        mlm_update_rekening_popup(arrayAdapter);
                        
                    } else {
                        
                        Snackbar snackbar = Snackbar.make(activities_home.frameBackground, objResponse.getString("info"), Snackbar.LENGTH_INDEFINITE);

                        snackbar.setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });

                        snackbar.show();
                        
                    }

                    break;
                    
            }
            
        } catch (JSONException e) {
            
            e.printStackTrace();
            
        }
    }
    
    /**
     * Collects the bank, account number and holder name. The spinner lists the bank names from
     * step one.
     */
    private void mlm_update_rekening_popup(ArrayAdapter arrayAdapter) {
        
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(intent.getStringExtra("title"));
        
        View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_update_rekening, null);
        
        Spinner spinnerBank = (Spinner) view.findViewById(R.id.spinnerBank);
        EditText etNomorRekening = (EditText) view.findViewById(R.id.etNomorRekening);
        EditText etAtasNama = (EditText) view.findViewById(R.id.etAtasNama);

        // A non-empty adapter makes the spinner select its first row by default, so
        // getSelectedItem has a value when OK is pressed.
        spinnerBank.setAdapter(arrayAdapter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            etNomorRekening.setBackground(activities_home.customDrawable.EditTextDrawable(activities_home.ColorDefault, "#B2B2B2"));
            etAtasNama.setBackground(activities_home.customDrawable.EditTextDrawable(activities_home.ColorDefault, "#B2B2B2"));

        } else {

            etAtasNama.setBackgroundDrawable(activities_home.customDrawable.EditTextDrawable(activities_home.ColorDefault, "#B2B2B2"));
            etNomorRekening.setBackgroundDrawable(activities_home.customDrawable.EditTextDrawable(activities_home.ColorDefault, "#B2B2B2"));

        }

        etNomorRekening.setPadding(activities_home.dpToPixel(1), activities_home.dpToPixel(10), activities_home.dpToPixel(1), activities_home.dpToPixel(10));
        etAtasNama.setPadding(activities_home.dpToPixel(1), activities_home.dpToPixel(10), activities_home.dpToPixel(1), activities_home.dpToPixel(10));

        etNomorRekening.setHintTextColor(Color.parseColor(activities_home.ColorTextHint));
        etNomorRekening.setTextColor(Color.parseColor(activities_home.ColorText));
        etNomorRekening.setTypeface(this.typeface);
        
        etAtasNama.setHintTextColor(Color.parseColor(activities_home.ColorTextHint));
        etAtasNama.setTextColor(Color.parseColor(activities_home.ColorText));
        etAtasNama.setTypeface(this.typeface);
        
        alertBuilder.setView(view);
        alertBuilder.setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                
            }
        });

        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        
        final AlertDialog alertDialog = alertBuilder.create();
        
        alertDialog.show();
        
        // As in the password dialog, the listener is set after show() so invalid input keeps the
        // dialog open. The number is checked before the name, so only the first empty field is
        // reported.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                if (etNomorRekening.getText().toString().equals("")) {
                    
                    Snackbar.make(activities_home.frameBackground, "Masukan nomor rekening anda", Snackbar.LENGTH_LONG).show();

                } else if (etAtasNama.getText().toString().equals("")) {

                    Snackbar.make(activities_home.frameBackground, "Silahkan masukan 'Atas Nama' nomor rekening anda", Snackbar.LENGTH_LONG).show();

                } else {
                    
                    // The popup closes before step two is sent, and the loader from
                    // mlm_update_rekening_request() takes its place.
                    alertDialog.dismiss();
                    
                    mlm_update_rekening_request("2", spinnerBank.getSelectedItem().toString(), etNomorRekening.getText().toString(), etAtasNama.getText().toString());
                    
                }
            }
        });
        
    }
    
    /**
     * Sends id "20012" and copies every object of "data" into a List for
     * adapter_mlm_member_sponsor, shown in a dialog. Status "0" shows the server message, and
     * other statuses show nothing.
     */
    private void mlm_member_sponsor() {
        
        try {
            
            activities_home.loading.showLoading("Mohon tunggu...");
            
            
            JSONObject request = new JSONObject();

            request.put("id", "20012");
            
            RequestHelper.init(context, activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    
                    activities_home.loading.hideLoading();
                    
                    try {

                        JSONObject objResponse = new JSONObject(response.toString());

                        switch (objResponse.getString("status")) {

                            case "0":
                                
                                String info = (objResponse.isNull("info")) ? objResponse.getString("msg") : objResponse.getString("info");
                    
                                activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), info, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        activities_home.messageAlert.alertDialog.dismiss();
                                    }
                                });
                                
                                break;

                            case "1":
                                
                                List<JSONObject> data = new ArrayList<>();

                                for (int i = 0; i < objResponse.getJSONArray("data").length(); i++) {

                                    data.add(objResponse.getJSONArray("data").getJSONObject(i));
                                    
                                }
                                
                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                                alertBuilder.setTitle(intent.getStringExtra("title"));

                                View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_list, null);

                                ListView listItem = (ListView) view.findViewById(R.id.listItem);

                                listItem.setAdapter(new adapter_mlm_member_sponsor(context, data));

                                alertBuilder.setView(view);
                                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });

                                alertBuilder.create().show();
                                
                                break;

                        }

                    } catch (JSONException e) {

                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    
                    activities_home.loading.hideLoading();
                    
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });

                }
            });
            
        } catch (JSONException e) {
            
            e.printStackTrace();
            
        }
        
    }
    
    /**
     * Collects a destination and an amount and sends both as the entered text with id "20010".
     * Only emptiness is checked here. The server's "info" or "msg" is shown whatever the status.
     */
    private void mlm_transfer_ewallet() {
        
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(intent.getStringExtra("title"));
        
        View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_transfer_ewallet, null);
        
        final EditText etNumber = (EditText) view.findViewById(R.id.etNumber);
        final EditText etNominal = (EditText) view.findViewById(R.id.etNominal);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            
            etNumber.setBackground(activities_home.customDrawable.EditTextDrawable(activities_home.ColorDefault, "#B2B2B2"));
            etNominal.setBackground(activities_home.customDrawable.EditTextDrawable(activities_home.ColorDefault, "#B2B2B2"));
        
        } else {
            
            etNumber.setBackgroundDrawable(activities_home.customDrawable.EditTextDrawable(activities_home.ColorDefault, "#B2B2B2"));
            etNominal.setBackgroundDrawable(activities_home.customDrawable.EditTextDrawable(activities_home.ColorDefault, "#B2B2B2"));
        
        }
        
        etNumber.setPadding(activities_home.dpToPixel(1), activities_home.dpToPixel(10), activities_home.dpToPixel(1), activities_home.dpToPixel(10));
        etNominal.setPadding(activities_home.dpToPixel(1), activities_home.dpToPixel(10), activities_home.dpToPixel(1), activities_home.dpToPixel(10));
        
        etNumber.setHintTextColor(Color.parseColor(activities_home.ColorTextHint));
        etNumber.setTextColor(Color.parseColor(activities_home.ColorText));
        etNumber.setTypeface(this.typeface);
        
        etNominal.setHintTextColor(Color.parseColor(activities_home.ColorTextHint));
        etNominal.setTextColor(Color.parseColor(activities_home.ColorText));
        etNominal.setTypeface(this.typeface);
        
        alertBuilder.setNegativeButton("Batal", null);
        alertBuilder.setPositiveButton("OK", null);
        
        alertBuilder.setView(view);
        
        final AlertDialog alertDialog = alertBuilder.create();
        
        alertDialog.show();
        
        // Same pattern as the other input dialogs: the destination is checked before the amount,
        // and the dialog closes only when both are filled.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                if (etNumber.getText().toString().equals("")) {
                    
                    Snackbar.make(activities_home.frameBackground, "Masukan nomor tujuan", Snackbar.LENGTH_LONG).show();
                    
                } else if (etNominal.getText().toString().equals("")) {
                    
                    Snackbar.make(activities_home.frameBackground, "Masukan nominal yang akan ditransfer", Snackbar.LENGTH_LONG).show();
                    
                } else {
                    
                    try {
                        
                        alertDialog.dismiss();
                        
                        activities_home.loading.showLoading("Mohon tunggu...");
                        
                        JSONObject request = new JSONObject();

                        request.put("id", "20010");
                        // The amount is sent as text with no numeric parsing, so the format check
                        // is left to the server.
                        request.put("tujuan", etNumber.getText().toString());
                        request.put("jumlah", etNominal.getText().toString());
                        
                        RequestHelper.init(context, activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                
                                try {
                                    
                                    activities_home.loading.hideLoading();
                                    
                                    JSONObject objResponse = new JSONObject(response.toString());
                                    
                                    String info = (objResponse.isNull("info")) ? objResponse.getString("msg") : objResponse.getString("info");
                    
                                    // The reply's status is not inspected; success and failure
                                    // both end in the same short snackbar.
                                    Snackbar.make(activities_home.frameBackground, info, Snackbar.LENGTH_LONG).show();
                                    
                                } catch (JSONException e) {
                                    
                                    e.printStackTrace();
                                    
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                
                                activities_home.loading.hideLoading();
                                
                                activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        activities_home.messageAlert.alertDialog.dismiss();
                                    }
                                });
                                
                            }
                        });
                        
                    } catch (JSONException e) {
                        
                        e.printStackTrace();
                        
                    }
                    
                }
                
            }
        });
        
    }
    
    /**
     * data holds id, confirm and jenis in that order. Status "1" with confirm "1" lists the
     * upgrade choices. With any other confirm, the final answer appears in a snackbar of up to
     * seven lines that stays until dismissed.
     */
    private void mlm_upgrade(final String[] data){
        
        try {
            
            activities_home.loading.showLoading("Mohon tunggu...");
            
            JSONObject request = new JSONObject();

            request.put("id", data[0]);
            request.put("confirm", data[1]);
            request.put("jenis", data[2]);
            
            RequestHelper.init(context, activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    
                    Log.d(tag, "response : " + response.toString());
                    
                    activities_home.loading.hideLoading();
                    
                    try {

                        JSONObject objResponse = new JSONObject(response.toString());
                        
                        switch (objResponse.getString("status")) {
                            
                            case "0":
                                
                                String message;
                                
                                if (objResponse.isNull("info")) {
                                    
                                    message = objResponse.getString("msg");
                                    
                                } else {
                                    
                                    message = objResponse.getString("info");
                                    
                                }
                                
                                activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), message, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        activities_home.messageAlert.alertDialog.dismiss();
                                    }
                                });
                                
                                break;
                                
                            case "1":
                                
                                // The confirm value of this call, not anything in the reply,
                                // decides between the choice list and the final message.
                                if (data[1].equals("1")) {
                                    
                                    mlm_upgrade_show(objResponse);
                                    
                                } else {
                                    
                                    String info = (objResponse.isNull("info")) ? objResponse.getString("msg") : objResponse.getString("info");

                                    Snackbar snackbar = Snackbar.make(activities_home.frameBackground, info, Snackbar.LENGTH_INDEFINITE);

                                    // The snackbar's text view is found by the design library's id
                                    // so its default line limit can be raised to seven.
                                    TextView tv = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                                    tv.setMaxLines(7);

                                    snackbar.setAction("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    });

                                    snackbar.show();
                                    
                                }
                                
                                break;
                                
                        }
                        
                    } catch (JSONException e) {
                        
                        e.printStackTrace();
                        
                    }
                    
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    
                    activities_home.loading.hideLoading();
                    
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                    
                }
            });
            
        } catch (JSONException e) {
            
            e.printStackTrace();
            
        }
        
    }
    
    /**
     * Splits "type_mlm" and "price" on "|" into parallel arrays. With "A|B" and "100|200" the
     * second row shows B with 200, and tapping it sends jenis "B". A confirmation dialog sits
     * between the tap and the request, and accepting it closes the choice dialog before
     * mlm_upgrade() runs with confirm "2".
     */
    private void mlm_upgrade_show(JSONObject response) {
        
        try {
            
            // Both arrays are final because the item listener reads titles later, when a row is
            // tapped.
            final String[] titles = response.getString("type_mlm").split("\\|");
            final String[] values = response.getString("price").split("\\|");
            
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
            alertBuilder.setTitle(intent.getStringExtra("title"));
            
            View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_list, null);
            
            ListView listItem = (ListView) view.findViewById(R.id.listItem);
            
            listItem.setAdapter(new adapter_helpers_mlm_list(context, titles, values, true));
            
            alertBuilder.setView(view);
            alertBuilder.setPositiveButton("Batal", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    
                }
            });
            
            final AlertDialog alertDialog = alertBuilder.create();
            
            alertDialog.show();
            
            // The item listener is attached after show(); the dialog keeps this same ListView, so
            // taps still reach it.
            listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    
                    // Copied into a final local so the nested button listener can read the tapped
                    // row.
                    final int index = position;
                    
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setTitle("Konfirmasi");
                    alertBuilder.setMessage("Upgrade sekarang ?");
                    
                    alertBuilder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            
                        }
                    });
                    
                    alertBuilder.setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            
                            alertDialog.dismiss();
                            
                            // Only the type name is sent back; the price array is used for display
                            // only.
                            mlm_upgrade(new String[]{"20005", "2", titles[index]});
                            
                        }
                    });
                    
                    AlertDialog confirmDialog = alertBuilder.create();
                    
                    confirmDialog.show();
                    
                }
            });
            
        } catch (JSONException e) {
            
            e.printStackTrace();
            
        }
        
    }
    
    private void mlm_cek_reward() {
        
    }
    
    /**
     * Asks a second server for a URL. Its address comes from the "menu" meta-data entry in the app
     * manifest, not from activities_home.ServerURL. The request carries service "getLink" and the
     * tile's "input". Status "1" opens the returned "url" with ACTION_VIEW, and any other status
     * shows "info".
     */
    private void link(String input) {

        try {

            JSONObject request = new JSONObject();

            request.put("service", "getLink");
            request.put("input", input);

            ApplicationInfo applicationInfo = null;

            try {

                // GET_META_DATA is required for metaData to be filled; without the flag the bundle
                // is null.
                applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();

            }

            Bundle bundle = applicationInfo.metaData;

            activities_home.loading.showLoading("Mohon tunggu");

            // RequestHelper is given the manifest address here, so the same helper class serves
            // both servers.
            RequestHelper.init(context, bundle.getString("menu")).sendRequest(request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {

                    activities_home.loading.hideLoading();

                    try {

                        JSONObject objResponse = new JSONObject(response.toString());

                        // Only the exact string "1" counts as success; every other status goes to
                        // the message branch.
                        if (objResponse.getString("status").equals("1")) {

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(objResponse.getString("url")));
                            context.startActivity(intent);

                        } else {

                            activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), objResponse.getString("info"), "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                            activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    activities_home.messageAlert.alertDialog.dismiss();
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

                    activities_home.loading.hideLoading();

                }
            });

        } catch (JSONException e) {

            e.printStackTrace();

        }
    }

    /**
     * Lets the user type a message and sends it with id "1995". Empty text gives a short Toast and
     * keeps the dialog open. Otherwise the dialog closes, the loader shows, and the server's
     * "info" or "msg" appears in a snackbar of up to seven lines.
     */
    private void komplen() {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(intent.getStringExtra("title"));

        View view = LayoutInflater.from(context).inflate(R.layout.helpers_complain, null);

        final EditText etComplain = (EditText) view.findViewById(R.id.etComplain);

        alertBuilder.setView(view);
        alertBuilder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int val) {

            }
        });

        alertBuilder.setPositiveButton("Kirim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int val) {

            }
        });

        final AlertDialog alertDialog = alertBuilder.create();

        alertDialog.show();

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Whitespace counts as text, so only a completely empty field is refused.
                if (etComplain.getText().toString().equals("")) {

                    Toast.makeText(context, "Tuliskan dahulu pesan anda", Toast.LENGTH_SHORT).show();

                } else {

                    alertDialog.dismiss();

                    activities_home.loading.showLoading("Mohon tunggu");

                    try {

                        JSONObject request = new JSONObject();

                        request.put("id", "1995");
                        request.put("message", etComplain.getText().toString());

                        RequestHelper.init(context, activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {

                                activities_home.loading.hideLoading();

                                try {

                                    JSONObject dataResponse = new JSONObject(response.toString());
                                    
                                    String info = (dataResponse.isNull("info")) ? dataResponse.getString("msg") : dataResponse.getString("info");

                                    Snackbar snackbar = Snackbar.make(activities_home.frameBackground, info, Snackbar.LENGTH_INDEFINITE);

                                    TextView tv = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                                    tv.setMaxLines(7);

                                    snackbar.setAction("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    });

                                    snackbar.show();

                                } catch (JSONException e) {

                                    e.printStackTrace();

                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                activities_home.loading.hideLoading();

                                // The error title comes from the tapped tile's "title" extra,
                                // unlike the other helpers, which use the toolbar text.
                                activities_home.messageAlert.showMessage("message_alert", intent.getStringExtra("title"), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        activities_home.messageAlert.alertDialog.dismiss();
                                    }
                                });

                            }
                        });

                    } catch (JSONException e) {

                        e.printStackTrace();

                    }
                }
            }
        });
    }

    /**
     * Sends id "8888" with confirm "0". On status "1" the whole reply is added as the "data" extra
     * next to the tile's extras, and activities_daftar_downline is started. Failures only hide the
     * loader.
     */
    private void daftar_downline() {

        JSONObject request = new JSONObject();

        try {

            request.put("id", "8888");
            request.put("confirm", "0");

            activities_home.loading.showLoading("Mohon tunggu");

            RequestHelper.init(context, activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {

                    activities_home.loading.hideLoading();

                    try {

                        JSONObject objResponse = new JSONObject(response.toString());

                        switch (objResponse.getString("status")) {

                            case "0":

                                String info = (objResponse.isNull("info")) ? objResponse.getString("msg") : objResponse.getString("info");
                    
                                activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), info, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        activities_home.messageAlert.alertDialog.dismiss();
                                    }
                                });

                                break;

                            case "1":

                                // The reply is passed as a JSON string, so the next screen must
                                // parse it again.
                                intent.putExtra("data", objResponse.toString());

                                intent.setClass(context, activities_daftar_downline.class);
                                context.startActivity(intent);

                                // Requested again because this activity starts from the callback,
                                // after onClick's own transition request has already run.
                                activities_home.appCompatActivity.overridePendingTransition(R.anim.all_in, R.anim.all_out);

                                break;

                        }

                    } catch (JSONException e) {

                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    activities_home.loading.hideLoading();

                }
            });

        } catch (JSONException e) {

            e.printStackTrace();

        }
    }

    /**
     * Checks the app version against the server in the manifest's "menu" entry. AppVersion is
     * built with the request object before it is sent. Status "1" asks whether to continue, and
     * its positive button opens "url" only when it is non-empty. Any other status shows "info" as
     * a plain notice.
     */
    private void cek_update() {

        JSONObject checkUpdate = new JSONObject();

        try {

            checkUpdate.put("service", "checkVersion");

            new AppVersion(context, checkUpdate);

            ApplicationInfo applicationInfo = null;

            try {

                applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();

            }

            Bundle bundle = applicationInfo.metaData;

            activities_home.loading.showLoading("Mohon tunggu");

            RequestHelper.init(context, bundle.getString("menu")).sendRequest(checkUpdate, new Response.Listener() {
                @Override
                public void onResponse(Object response) {

                    Log.d("adapter_sidebar", response.toString());

                    activities_home.loading.hideLoading();

                    try {

                        // final so the button listener can still read "url" after this callback
                        // has returned.
                        final JSONObject objResponse = new JSONObject(response.toString());

                        if (objResponse.getString("status").equals("1")) {

                            // Both buttons of the shared message dialog get listeners below, and
                            // each one dismisses the dialog first.
                            activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), objResponse.getString("info"), "Tidak", "Iya", "center", activities_home.drawables[0], activities_home.drawables[1]);

                            activities_home.messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    activities_home.messageAlert.alertDialog.dismiss();
                                }
                            });

                            activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    activities_home.messageAlert.alertDialog.dismiss();

                                    try {

                                        // An empty "url" closes the prompt without opening
                                        // anything.
                                        if (!objResponse.getString("url").equals("")) {

                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(objResponse.getString("url")));
                                            context.startActivity(intent);

                                        }

                                    } catch (JSONException e) {

                                        e.printStackTrace();

                                    }
                                }
                            });


                        } else {

                            activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), objResponse.getString("info"), "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                            activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    activities_home.messageAlert.alertDialog.dismiss();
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

                    Log.d("adapter_sidebar", error.toString());

                    activities_home.loading.hideLoading();

                }
            });

        } catch (JSONException e) {

            e.printStackTrace();

        }
    }
    
    /**
     * Builds a request with id "5471", the stored username, password and token, and confirm "0",
     * and passes it to the Accounts, AppVersion and Device helpers. It then sends it through
     * RequestVolley with this adapter as both listeners. service is set just before sending so
     * onResponse() knows to open activities_umroh.
     */
    private void umroh_info() {
        
        activities_home.loading.showLoading("Tunggu...");
        
        JSONObject request = new JSONObject();
        
        try {
            
            request.put("id", "5471");
            request.put("username", activities_home.Username);
            request.put("password", activities_home.Password);
            request.put("confirm", "0");
            // The token is read from activities_home's shared preferences at call time, so the
            // value stored most recently is sent.
            request.put("token", activities_home.customSharedPreferences.getPreferences("token"));
            
            new Accounts(context, request);
            new AppVersion(context, request);
            new Device(context, request);
            
            // The helper depends on API level. From 22 (LOLLIPOP_MR1) Sim is used. Below it, four
            // Build.VERSION fields are added by hand and OAF22 is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                
                new Sim(context, request);
                
            } else {
                
                request.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
                request.put("codename", Build.VERSION.CODENAME);
                request.put("incremental", Build.VERSION.INCREMENTAL);
                request.put("release", Build.VERSION.RELEASE);
                
                new OAF22(context, request);
                
            }
            
        } catch (JSONException e) {
            
            e.printStackTrace();
            
        }
        
        // Sent even if building the request threw, with whatever fields were added before the
        // exception.
        service = "5471";
        requestVolley.sendRequest(activities_home.ServerURL, request, this, this);
        
    }
    
    /**
     * Shared sender for requests whose results go to adapterListener. It adds credentials, token
     * and the same device helpers as umroh_info(), then passes the reply to onRequest() together
     * with the request, whose "id" picks the handler. No loader is shown and errors are ignored.
     */
    private void request(final JSONObject request){
        
        try {
            
            request.put("username", activities_home.Username);
            request.put("password", activities_home.Password);
            // The caller's JSONObject is filled in place, so it already holds these fields when
            // onRequest() reads it back.
            request.put("token", activities_home.customSharedPreferences.getPreferences("token"));

            new Accounts(context, request);
            new AppVersion(context, request);
            new Device(context, request);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                new Sim(context, request);

            } else {

                request.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
                request.put("codename", Build.VERSION.CODENAME);
                request.put("incremental", Build.VERSION.INCREMENTAL);
                request.put("release", Build.VERSION.RELEASE);

                new OAF22(context, request);

            }
            
            requestVolley.sendRequest(activities_home.ServerURL, request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    
                    try {
                        
                        // The reply is cast to JSONObject, so RequestVolley must deliver parsed
                        // JSON on this path rather than a string.
                        onRequest(request, (JSONObject) response);
                        
                    } catch (JSONException e) {
                        
                        e.printStackTrace();
                        
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    
                }
            });
            
        } catch (JSONException e) {
            
            e.printStackTrace();
            
        }
        
    }
    
    /**
     * Routes by the request's "id". Only "20005" is handled: the id is copied into the reply and
     * the reply goes to adapterListener, which must have been given to the constructor. Other ids
     * have no effect.
     */
    private void onRequest(JSONObject request, JSONObject response) throws JSONException {
        
        switch (request.getString("id")){
            
            case "20005":
                
                // The id is written into the reply so the listener can tell which request it
                // answers.
                response.put("id", request.getString("id"));
                
                adapterListener.result(response);
                
                break;
                
        }
        
    }
    
    /**
     * Reuses the current intent, so the last tile's extras reach the login screen. The stored
     * username and password are set to null before the login activity starts, and the home
     * activity is finished last through activities_home.context.
     */
    private void keluar() {
        
        intent.setClass(context, activities_login.class);

        activities_home.customSharedPreferences.setPreferences("username", null);
        activities_home.customSharedPreferences.setPreferences("password", null);

        context.startActivity(intent);
        // Finishing comes after startActivity so the login screen is already starting when the
        // home screen closes.
        activities_home.context.finish();

    }

    /**
     * Class-level error handler for requests sent with this as listener; it only hides the loader.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        activities_home.loading.hideLoading();
        
    }

    /**
     * Class-level reply handler. Status "0" shows the server message. Status "1" acts only when
     * service is "5471", opening activities_umroh with the whole reply as the "data" extra. Other
     * statuses show nothing.
     */
    @Override
    public void onResponse(Object response) {
        
        activities_home.loading.hideLoading();
        
        Log.d(activities_home.Tag, response.toString());
        
        try {

            JSONObject dataResponse = new JSONObject(response.toString());

            switch (dataResponse.getString("status")) {

                case "0":

                    String info = (dataResponse.isNull("info")) ? dataResponse.getString("msg") : dataResponse.getString("info");
                    
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), info, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });

                    break;

                case "1":
                    
                    // service is compared but never cleared, so it keeps the last value
                    // umroh_info() set.
                    if (service.equals("5471")){
                        
                        intent.putExtra("data", response.toString());

                        intent.setClass(context, activities_umroh.class);
                        context.startActivity(intent);

                        activities_home.appCompatActivity.overridePendingTransition(R.anim.all_in, R.anim.all_out);
                        
                    }
                    
                    break;

            }

        } catch (JSONException e) {

            e.printStackTrace();
            
        }
    }
}
