/*
 * Searches downline records by the text in a search view and lists the results. onCreate reads the
 * extras, binds and styles the views, and then attaches a click handler to tvSearch, which starts
 * each search. tvSearch shows a loading indicator and posts a JSON request holding a fixed id and
 * the query. On a reply it either shows the server message in a Snackbar or passes the reply to
 * tvSearchBuild, which replaces the list adapter with the returned rows. A network error opens a
 * dialog instead.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_info_downline;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_info_downline extends activities_master {

    private String system_menu;
    private String input;
    private String title;
    private String description;
    private String descriptionUpdate;
    private String confirm;

    private LinearLayout background;
    private Toolbar toolbar;
    private SearchView svSearch;
    private TextView tvSearch;
    private ListView listItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_info_downline);

        this.getInformation();
        this.objectDeclaration();
        this.objectStylish();
        this.objectAction();
    }

    private void getInformation () {
        Intent intent = getIntent();
        this.system_menu = intent.getStringExtra("systemMenu");
        this.input = intent.getStringExtra("input");
        this.title = intent.getStringExtra("title");
        this.description = intent.getStringExtra("description");
        this.descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void objectDeclaration () {
        this.requestVolley = new RequestVolley(this);
        this.messageAlert = new message_alert(this);
        this.loading = new Loading(this);

        this.background = (LinearLayout) findViewById(R.id.background);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        // toolbarTitle is not declared in this class, so this assigns the inherited field.
        this.toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        this.svSearch = (SearchView) findViewById(R.id.svSearch);
        this.tvSearch = (TextView) findViewById(R.id.tvSearch);
        this.listItem = (ListView) findViewById(R.id.listItem);

        this.toolbar.setTitleTextColor(Color.TRANSPARENT);
        this.toolbar.setContentInsetsAbsolute(this.toolbar.getContentInsetStartWithNavigation(), this.toolbar.getContentInsetStartWithNavigation());
        this.toolbar.setNavigationIcon(R.mipmap.arrow_back);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.toolbarTitle.setText(this.title);
        // Keeps the on-screen keyboard visible whenever the window has input focus, ready for
        // typing a search.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void objectStylish () {
        /* title bar stylish */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(Color.parseColor(Color3D));

            this.toolbar.setElevation(5.0f);
        }

        /* background stylish */
        this.toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        this.toolbarTitle.setTypeface(typeface);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) this.background.setBackground(activities_home.frameBackground.getBackground());
        else this.background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
    }

    private void objectAction () {
        this.tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSearch();
            }
        });
    }

    private void tvSearch () {
        try {
            // The indicator is shown before the request is built, and both callbacks hide it
            // first.
            this.loading.showLoading("Mohon tunggu...");

            JSONObject request = new JSONObject();
            request.put("id", "1994");
            // The current query text is sent as typed, so an empty query goes out as an empty
            // string.
            request.put("search", this.svSearch.getQuery().toString());
            // The application context, not the activity, is passed to the request helper.
            RequestHelper.init(getApplicationContext(), activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    loading.hideLoading();

                    try {
                        JSONObject objResponse = new JSONObject(response.toString());

                        // The message is chosen before the status is checked: msg when info is
                        // absent or JSON null, and info otherwise. If both are missing, the
                        // JSONException ends the handler here. Even a reply with status "1" then
                        // shows no results, and only a stack trace is logged.
                        String message;
                        if (objResponse.isNull("info")) message = objResponse.getString("msg");
                        else message = objResponse.getString("info");

                        // Status "0" shows the message, "1" rebuilds the list, and any other value
                        // leaves the screen as it was.
                        switch (objResponse.getString("status")) {
                            case "0":
                                // The Snackbar is attached to the background layout. Its text view
                                // is allowed up to seven lines so that long server messages are
                                // not cut off after the default line limit.
                                Snackbar snackbar = Snackbar.make(background, message, Snackbar.LENGTH_LONG);
                                TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                                textView.setMaxLines(7);
                                snackbar.show();
                                break;
                            case "1":
                                tvSearchBuild(objResponse);
                                break;
                        }
                    } catch (JSONException e) {
                        // Malformed replies and missing keys are only logged. The indicator is
                        // already hidden at this point, and the previous results stay listed.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.hideLoading();

                    // Generic error dialog with a single OK button, which only dismisses it.
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any JSONException propagates to onResponse, which catches it. The data array is read again
     * on every pass of the loop, and the elements are kept in server order.
     */
    private void tvSearchBuild (JSONObject response) throws JSONException {
        List<JSONObject> downlines = new ArrayList<>();
        for (int i = 0; i < response.getJSONArray("data").length(); i++) {
            downlines.add(response.getJSONArray("data").getJSONObject(i));
        }

        // A new adapter is built for each search, so the results replace the previous ones instead
        // of being appended. An empty data array clears the list.
        adapter_activities_info_downline adapterActivitiesInfoDownline = new adapter_activities_info_downline(getApplicationContext(), downlines);

        this.listItem.setAdapter(adapterActivitiesInfoDownline);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen with the home_in/home_out animation instead of the default transition.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

}
