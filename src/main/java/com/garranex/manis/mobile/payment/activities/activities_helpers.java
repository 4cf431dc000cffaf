/*
 * Displays a help page built from a JSON object passed in the intent's "data" extra: a remote
 * image, a title, a subtitle and a list of item objects. onCreate reads the extras, then binds the
 * views and fills them through buildPage, then styles them. buildPage needs the data field from
 * the first step, and objectStylish needs the views from the second. The toolbar arrow and the
 * back key both finish the screen with the home_in/home_out animation.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_helpers;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.MySingleton;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_helpers extends activities_master {

    private String system_menu;
    private String input;
    private String title;
    private String description;
    private String descriptionUpdate;
    private String data;

    private LinearLayout background;
    private Toolbar toolbar;
    private NetworkImageView NIVImage;

    /**
     * These three views are static, so there is one slot shared by every instance of this class
     * and reachable from other classes. Each onCreate overwrites them with the views of the newest
     * screen.
     */
    public static TextView toolbarTitle;
    public static TextView TV1;
    public static TextView TV2;
    private ListView listItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_helpers);

        this.getInformation();
        this.objectDeclaration();
        this.objectStylish();
    }

    private void getInformation () {
        Intent intent = getIntent();
        this.system_menu = intent.getStringExtra("systemMenu");
        this.input = intent.getStringExtra("input");
        this.title = intent.getStringExtra("title");
        this.description = intent.getStringExtra("description");
        this.descriptionUpdate = intent.getStringExtra("descriptionUpdate");
        this.data = intent.getStringExtra("data");
    }

    private void objectDeclaration () {
        // Creates the inherited request, alert and loading helpers before any view is bound.
        this.requestVolley = new RequestVolley(this);
        this.messageAlert = new message_alert(this);
        this.loading = new Loading(this);

        this.background = (LinearLayout) findViewById(R.id.background);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        this.NIVImage = (NetworkImageView) findViewById(R.id.NIVImage);
        this.TV1 = (TextView) findViewById(R.id.TV1);
        this.TV2 = (TextView) findViewById(R.id.TV2);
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

        this.buildPage();
    }

    private void buildPage () {
        try {
            // Expected keys are image, title and subtitle (strings) and data (an array of
            // objects). A missing key throws at the first getString or getJSONArray that needs it,
            // so the views filled before that point keep their new values. For example, a missing
            // subtitle leaves the image and TV1 set, TV2 as laid out, and the list without an
            // adapter.
            JSONObject objData = new JSONObject(this.data);
            // This local list shadows the data field. The field was already parsed on the line
            // above, so later uses of data in this method mean the list.
            List<JSONObject> data = new ArrayList<>();

            // The image is fetched by URL through the image loader returned by MySingleton for the
            // application context.
            this.NIVImage.setImageUrl(objData.getString("image"), MySingleton.getInstance(getApplicationContext()).getImageLoader());
            this.TV1.setText(objData.getString("title"));
            this.TV2.setText(objData.getString("subtitle"));

            // Copies the array elements in order, so row i of the list is element i. An empty
            // array gives an empty list.
            for (int i = 0; i < objData.getJSONArray("data").length(); i++) {
                data.add(objData.getJSONArray("data").getJSONObject(i));
            }

            this.listItem.setAdapter(new adapter_activities_helpers(getApplicationContext(), data));
            // Removes the separator lines between rows.
            this.listItem.setDivider(null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void objectStylish () {
        /* title bar stylish */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only the status bar colour is set here, and only on API 21 and above.
            this.getWindow().setStatusBarColor(Color.parseColor(Color3D));
        }

        /* background stylish */
        this.toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        // Copies the home screen's frameBackground drawable, so that static view must already
        // exist. API 16 decides between setBackground and the older setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) this.background.setBackground(activities_home.frameBackground.getBackground());
        else this.background.setBackgroundDrawable(activities_home.frameBackground.getBackground());

        this.toolbarTitle.setTypeface(typeface);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen and swaps the default closing animation for home_in/home_out.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

}
