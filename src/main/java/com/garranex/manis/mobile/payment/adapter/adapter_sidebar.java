/*
 * Feeds the navigation drawer's list, turning each JSONObject in the menu list into a row with an
 * icon and a title; tapping a title dispatches on the item's "systemMenu" value. Most entries
 * start an activity, with the item's fields copied into one shared Intent. A few send a JSON
 * request through RequestHelper and act on the reply's "status", either in inline callbacks or,
 * for the downline list, through this adapter's own onResponse and onErrorResponse. Every path
 * uses static members of activities_home (drawer, loading indicator, message dialog, server URL),
 * so that activity must be set up before any row is tapped.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_billing;
import com.garranex.manis.mobile.payment.activities.activities_bpjs;
import com.garranex.manis.mobile.payment.activities.activities_cek_harga;
import com.garranex.manis.mobile.payment.activities.activities_cetak;
import com.garranex.manis.mobile.payment.activities.activities_daftar_downline;
import com.garranex.manis.mobile.payment.activities.activities_deposit;
import com.garranex.manis.mobile.payment.activities.activities_faq;
import com.garranex.manis.mobile.payment.activities.activities_helpers;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_info_downline;
import com.garranex.manis.mobile.payment.activities.activities_login;
import com.garranex.manis.mobile.payment.activities.activities_mutasi;
import com.garranex.manis.mobile.payment.activities.activities_pengaturan;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_1;
import com.garranex.manis.mobile.payment.activities.activities_profil;
import com.garranex.manis.mobile.payment.activities.activities_pulsa;
import com.garranex.manis.mobile.payment.activities.activities_token;
import com.garranex.manis.mobile.payment.activities.activities_transfer;
import com.garranex.manis.mobile.payment.activities.activities_voucher_games;
import com.garranex.manis.mobile.payment.information.AppVersion;
import com.garranex.manis.mobile.payment.volley.MySingleton;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list adapter and as the row click listener. It is also the Volley listener for the
 * one request that passes "this" as its callbacks, the downline list request.
 */
public class adapter_sidebar extends BaseAdapter implements View.OnClickListener,
        Response.Listener,
        Response.ErrorListener {
    /**
     * Log tag used by the version check callbacks. onResponse below logs under its own literal tag
     * instead.
     */
    private String tag = "adapter_sidebar";
    private Context context;
    /**
     * Each entry must carry "systemMenu", "title", "imagesType" and "images" for getView. It must
     * also carry "input", "description" and "descriptionUpdate" for onClick, because a missing key
     * throws JSONException and the row or click is abandoned.
     */
    private List<JSONObject> menu;
    private LayoutInflater layoutInflater = null;
    /**
     * Only written by daftar_downline, just before it is sent as the request "id".
     */
    private String requestID;
    /**
     * One Intent reused for every click and every callback. Extras from an earlier click, such as
     * "data", stay on it until overwritten. Callbacks that read "title" from it show the title of
     * the most recently tapped item.
     */
    private Intent intent = new Intent();
    /**
     * Loaded once here from the app assets and shared by every row, so getView does not re-read
     * the font file per row.
     */
    private Typeface typeface;

    public adapter_sidebar(Context context, List<JSONObject> menu) {
        this.context = context;
        this.menu = menu;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "calibri.otf");
    }


    @Override
    public int getCount() {
        // The row count follows the list size directly, so the list must not change without
        // notifyDataSetChanged being called.
        return this.menu.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the JSONObject. Code that needs the item data
        // reads the menu list by index instead.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call; the recycled view passed in is not used.
        View row = layoutInflater.inflate(R.layout.rows_activities_home, null);

        NetworkImageView icon = (NetworkImageView) row.findViewById(R.id.icon);
        TextView name = (TextView) row.findViewById(R.id.name);

        int rscIcon;
        try {
            // Builds a mipmap name from the item's systemMenu; for example, "pulsa" looks up
            // "menu_pulsa". getIdentifier returns 0 when no such resource exists.
            rscIcon = context.getResources().getIdentifier("menu_" + menu.get(i).getString("systemMenu"), "mipmap", context.getPackageName());
            // Falls back to the "no_image" drawable, so the icon always has a resource id to show.
            if (rscIcon == 0) rscIcon = this.context.getResources().getIdentifier("no_image", "drawable", this.context.getPackageName());

            // "-" and "internal" both show only the local resource. Any other imagesType also
            // loads the "images" URL, and the local icon stays as the default while that loads.
            if (this.menu.get(i).get("imagesType").equals("-")) {
                icon.setDefaultImageResId(rscIcon);
            } else if (this.menu.get(i).get("imagesType").equals("internal")) {
                icon.setDefaultImageResId(rscIcon);
            } else {
                icon.setDefaultImageResId(rscIcon);
                // Image loading goes through the shared Volley ImageLoader from MySingleton, so
                // downloaded icons can be cached across rows.
                icon.setImageUrl(this.menu.get(i).getString("images"), MySingleton.getInstance(context).getImageLoader());
            }

            name.setText(this.menu.get(i).getString("title"));
            name.setTypeface(typeface);
            name.setTextSize(15);
            // The row position is stored as the tag so onClick can find the menu entry. Only the
            // title TextView is clickable, not the icon.
            name.setTag(i);
            name.setOnClickListener(this);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return row;
    }

    @Override
    public void onClick(View v) {
        // Turns the tag set in getView back into the list index. It goes through toString because
        // the tag was stored as a boxed Integer.
        int position = Integer.valueOf(v.getTag().toString());

        // The drawer is closed before the extras are read, so it closes even when a missing key
        // aborts the rest.
        activities_home.drawerLayout.closeDrawer(Gravity.START);
        try {
            // These five extras go on the shared intent for every item before the switch. Target
            // activities that share a class, such as mutasi and rekap_transaksi, can tell
            // themselves apart by "systemMenu".
            intent.putExtra("input", this.menu.get(position).getString("input"));
            intent.putExtra("title", this.menu.get(position).getString("title"));
            intent.putExtra("systemMenu", this.menu.get(position).getString("systemMenu"));
            intent.putExtra("description", this.menu.get(position).getString("description"));
            intent.putExtra("descriptionUpdate", this.menu.get(position).getString("descriptionUpdate"));

            switch (this.menu.get(position).getString("systemMenu")) {
                case "menu":
                    // Reopens the home activity with the new item's extras and finishes the
                    // current instance, so only one home screen stays on the stack.
                    intent.setClass(context, activities_home.class);
                    context.startActivity(intent);

                    activities_home.context.finish();

                    break;
                case "link":
                    link(position);

                    break;
                case "profil":
                    intent.setClass(context, activities_profil.class);
                    context.startActivity(intent);

                    break;
                case "daftar_downline":
                    daftar_downline();

                    break;
                case "info_downline":
                    intent.setClass(context, activities_info_downline.class);
                    context.startActivity(intent);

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
                case "rekap_transaksi":
                    // Same activity as mutasi; only the extras differ.
                    intent.setClass(context, activities_mutasi.class);
                    context.startActivity(intent);

                    break;
                case "komplen":
                    komplen();

                    break;
                case "cek_update":
                    cek_update();

                    break;
                case "bantuan_rmw":
                    bantuan_rmw();

                    break;
                case "pengaturan":
                    intent.setClass(context, activities_pengaturan.class);
                    context.startActivity(intent);

                    break;
                case "faq":
                    faq();

                    break;
                case "pulsa":
                    intent.setClass(context, activities_pulsa.class);
                    context.startActivity(intent);

                    break;
                case "ojek_online":
                    // ojek_online reuses the pulsa activity, and pdam below reuses billing.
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
                case "pdam":
                    intent.setClass(context, activities_billing.class);
                    context.startActivity(intent);

                    break;
                case "bpjs":
                    intent.setClass(context, activities_bpjs.class);
                    context.startActivity(intent);

                    break;
                case "multifinance":
                    // These entries are handled by static loaders on activities_home instead of by
                    // starting an activity from here.
                    activities_home.loadMultifinance();

                    break;
                case "pasca":
                    activities_home.loadPasca();

                    break;
                case "tv_kabel":
                    activities_home.loadTV();

                    break;
                case "permainan":
                    intent.setClass(context, activities_voucher_games.class);
                    context.startActivity(intent);

                    break;
                case "pesawat":
                    intent.setClass(context, activities_pesawat_step_1.class);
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
                case "umroh":
                    activities_home.loadUmroh();

                    break;
                // Accepted but does nothing. Because it is a listed case, it avoids the "Coming
                // Soon" dialog of the default branch.
                case "umroh_info":

                    break;
                case "keluar":
                    intent.setClass(context, activities_login.class);

                    // Stored credentials are cleared before leaving, so the login screen does not
                    // find them again.
                    activities_home.customSharedPreferences.setPreferences("username", null);
                    activities_home.customSharedPreferences.setPreferences("password", null);

                    // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the
                    // login screen cannot return into the app.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);

                    activities_home.context.finish();

                    break;
                default:
                    // Any systemMenu value not listed above shows a one-button notice. The
                    // button's listener is replaced each time so it only dismisses.
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Coming Soon  (in Progress)", "", "OK", "left", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });

                    break;
            }

            // Runs after every case, including those that only start a network request. For those,
            // the transition applies here and not when the reply later starts an activity.
            activities_home.appCompatActivity.overridePendingTransition(R.anim.all_in, R.anim.all_out);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for a URL matching the item's "input" and opens it in an external viewer
     * when the reply has status "1". Otherwise it shows the reply's "info" text.
     */
    private void link(int position) {
        try {
            JSONObject sendRequest = new JSONObject();
            sendRequest.put("service", "getLink");
            sendRequest.put("input", this.menu.get(position).getString("input"));

            // The request endpoint is not a constant. It is the "menu" meta-data value declared on
            // the application in the manifest, read through GET_META_DATA.
            ApplicationInfo ai = null;

            try {
                ai = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Bundle aBundle = ai.metaData;

            // The loader shown here is hidden in both callbacks, so each path clears it.
            activities_home.loading.showLoading("Mohon tunggu");
            RequestHelper.init(context, aBundle.getString("menu")).sendRequest(sendRequest, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    activities_home.loading.hideLoading();

                    try {
                        JSONObject data = new JSONObject(response.toString());

                        if (data.getString("status").equals("1")) {
                            // A local Intent is created here, so the shared intent field and its
                            // extras are left untouched.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("url")));
                            context.startActivity(intent);
                        } else {
                            activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), data.getString("info"), "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                            activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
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
                    // A network failure only hides the loader; the user gets no message.
                    activities_home.loading.hideLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends request id "8888" with confirm "0" to activities_home.ServerURL. It passes this
     * adapter as both listeners, so the reply is handled by onResponse and onErrorResponse at the
     * end of the class.
     */
    private void daftar_downline() {
        requestID = "8888";
        JSONObject request = new JSONObject();
        try {
            request.put("id", this.requestID);
            request.put("confirm", "0");

            activities_home.loading.showLoading("Mohon tunggu");
            RequestHelper.init(context, activities_home.ServerURL).sendRequest(request, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog with a text box and sends the entered complaint to the server as request id
     * "1995".
     */
    private void komplen() {
        AlertDialog.Builder alert_builder = new AlertDialog.Builder(this.context);
        // The title comes from the shared intent, which onClick filled just before calling this
        // method.
        alert_builder.setTitle(intent.getStringExtra("title"));

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.helpers_complain, null);

        final EditText etComplain = (EditText) view.findViewById(R.id.etComplain);

        alert_builder.setView(view);
        // Both button handlers are empty. The positive one is replaced below, and the negative one
        // relies on the dialog's default dismissal.
        alert_builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert_builder.setPositiveButton("Kirim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // show() has to run before getButton, because the dialog's buttons do not exist until it
        // is set up.
        final AlertDialog alertDialog = alert_builder.create();
        alertDialog.show();

        // Replace the default listener so the dialog stays open while the message is empty
        Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty text is refused; text made of spaces is sent.
                if (etComplain.getText().toString().equals("")) {
                    Toast.makeText(context, "Tuliskan dahulu pesan anda", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is dismissed before sending, so a failed send loses the typed
                    // message.
                    alertDialog.dismiss();

                    activities_home.loading.showLoading("Mohon tunggu");

                    try {
                        JSONObject send_request = new JSONObject();
                        send_request.put("id", "1995");
                        send_request.put("message", etComplain.getText().toString());

                        RequestHelper.init(context, activities_home.ServerURL).sendRequest(send_request, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                activities_home.loading.hideLoading();

                                try {
                                    JSONObject data = new JSONObject(response.toString());

                                    String info;
                                    // Uses "info" when present and non-null, otherwise "msg". If
                                    // neither key exists, getString throws and no Snackbar
                                    // appears, but the loader is already hidden.
                                    if (!data.isNull("info")) {
                                        info = data.getString("info");
                                    } else {
                                        info = data.getString("msg");
                                    }

                                    // The Snackbar stays until its OK action is tapped. Raising
                                    // the max lines lets a long server reply show in full instead
                                    // of being cut to the default few lines.
                                    Snackbar snackbar = Snackbar.make(activities_home.frameBackground, info, Snackbar.LENGTH_INDEFINITE);
                                    TextView textView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                                    textView.setMaxLines(70);
                                    // The empty handler is enough, since tapping a Snackbar action
                                    // dismisses it.
                                    snackbar.setAction("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                            .show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                activities_home.loading.hideLoading();

                                // The generic error text is shown for any Volley failure, titled
                                // with the current item's title from the shared intent.
                                activities_home.messageAlert.showMessage("message_alert", intent.getStringExtra("title"),
                                        "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut",
                                        "",
                                        "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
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
     * Asks the version service on the manifest "menu" endpoint for update information. Status "1"
     * brings a yes/no prompt whose yes button opens the returned URL; any other status shows
     * "info" with a single OK.
     */
    private void cek_update() {
        JSONObject sendRequest = new JSONObject();
        try {
            sendRequest.put("service", "checkVersion");

            // An AppVersion is constructed with the same request object before the request below
            // is sent.
            new AppVersion(this.context, sendRequest);

            ApplicationInfo ai = null;

            try {
                ai = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Bundle aBundle = ai.metaData;

            activities_home.loading.showLoading("Mohon tunggu");
            RequestHelper.init(context, aBundle.getString("menu")).sendRequest(sendRequest, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // The raw reply is logged before parsing, so it is visible even when the JSON
                    // turns out malformed.
                    Log.d(tag, response.toString());

                    activities_home.loading.hideLoading();

                    try {
                        JSONObject data = new JSONObject(response.toString());

                        if (data.getString("status").equals("1")) {
                            // Here the negative button reads "Tidak" and the positive one "Iya".
                            // Each has its own listener set below, replacing whatever the shared
                            // message dialog held from an earlier use.
                            activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), data.getString("info"), "Tidak", "Iya", "center", activities_home.drawables[0], activities_home.drawables[1]);
                            activities_home.messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activities_home.messageAlert.alertDialog.dismiss();
                                }
                            });
                            activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activities_home.messageAlert.alertDialog.dismiss();

                                    try {
                                        // An empty "url" only closes the prompt, so a status "1"
                                        // reply without a link does not start a viewer with an
                                        // empty Uri.
                                        if (!data.getString("url").equals("")) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("url")));
                                            context.startActivity(intent);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), data.getString("info"), "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                            activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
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
                    // Errors are logged and the loader hidden, with no message for the user.
                    Log.d(tag, error.toString());

                    activities_home.loading.hideLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests help content as request id "1996" from activities_home.ServerURL. On status "1" it
     * opens activities_helpers with the raw reply text as "data".
     */
    private void bantuan_rmw() {
        try {
            activities_home.loading.showLoading("Mohon tunggu...");

            JSONObject sendRequest = new JSONObject();
            sendRequest.put("id", "1996");

            RequestHelper.init(context, activities_home.ServerURL).sendRequest(sendRequest, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    activities_home.loading.hideLoading();

                    try {
                        JSONObject data = new JSONObject(response.toString());

                        if (data.getString("status").equals("1")) {
                            // The whole unparsed reply is passed on, so activities_helpers does
                            // its own parsing.
                            intent.putExtra("data", response.toString());
                            intent.setClass(context, activities_helpers.class);
                            context.startActivity(intent);
                            // The transition is set again here because the one in onClick ran when
                            // the request was sent, not when this activity starts.
                            activities_home.appCompatActivity.overridePendingTransition(R.anim.all_in, R.anim.all_out);
                        } else {
                            String info;
                            // Same info-then-msg fallback as in the complaint reply. If both are
                            // missing, the JSONException leaves no message shown.
                            if (!data.isNull("info")) {
                                info = data.getString("info");
                            } else {
                                info = data.getString("msg");
                            }

                            activities_home.messageAlert.showMessage("message_alert", intent.getStringExtra("title"), info, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                            activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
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

                    activities_home.messageAlert.showMessage("message_alert", intent.getStringExtra("title"),
                            "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut",
                            "",
                            "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
     * Fetches FAQ content from the manifest "menu" endpoint and opens activities_faq with the raw
     * reply. The reply's status is not checked first, so any successful HTTP response opens the
     * screen.
     */
    private void faq() {
        try {
            // The loader is shown before the endpoint lookup, and both callbacks hide it again.
            activities_home.loading.showLoading("Mohon tunggu...");

            JSONObject sendRequest = new JSONObject();
            sendRequest.put("service", "faq");

            ApplicationInfo ai = null;

            try {
                ai = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Bundle aBundle = ai.metaData;

            RequestHelper.init(context, aBundle.getString("menu")).sendRequest(sendRequest, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    activities_home.loading.hideLoading();

                    // Sets the class on the shared intent, which still carries the extras from the
                    // FAQ item's click.
                    intent.setClass(context, activities_faq.class);
                    intent.putExtra("data", response.toString());
                    context.startActivity(intent);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    activities_home.loading.hideLoading();

                    activities_home.messageAlert.showMessage("message_alert", intent.getStringExtra("title"),
                            "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut",
                            "",
                            "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response) {
        activities_home.loading.hideLoading();

        // Logs the raw reply under its own tag, separate from the tag field.
        Log.d("a_daftar_downline", "response : " + response.toString());

        try {
            JSONObject data = new JSONObject(response.toString());

            // A status other than "0" or "1" matches no case below, so the loader is hidden and
            // nothing else happens.
            switch (data.getString("status")) {
                case "0":
                    // Status "0" means the server refused. Its text comes from "info", or from
                    // "msg" when "info" is null or absent.
                    String info;
                    if (!data.isNull("info")) {
                        info = data.getString("info");
                    } else {
                        info = data.getString("msg");
                    }

                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), info, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });

                    break;
                case "1":
                    // The parsed reply is serialized again rather than passed as the raw string,
                    // so key order and formatting may differ from what the server sent.
                    intent.putExtra("data", data.toString());
                    intent.setClass(context, activities_daftar_downline.class);
                    context.startActivity(intent);
                    // As in bantuan_rmw, the transition is set here because the activity starts
                    // only when the reply arrives.
                    activities_home.appCompatActivity.overridePendingTransition(R.anim.all_in, R.anim.all_out);

                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activities_home.loading.hideLoading();
    }
}
