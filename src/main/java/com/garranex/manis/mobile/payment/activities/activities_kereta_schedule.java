/*
 * Shows the train schedules carried in the "data" extra and, once the list adapter reports a
 * chosen schedule, writes that schedule's details into the first entry of the "train" array and
 * opens the booking screen with the updated JSON. onCreate runs a fixed order: read extras, bind
 * views, fill the toolbar and list, style, then wire the back action. Each step relies on the
 * views or parsed data from the ones before it. The running instance is exposed through the public
 * static activity field once views are bound.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_kereta_schedule;
import com.garranex.manis.mobile.payment.adapter.adapter_listener;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_kereta_schedule extends activities_master {
    private LinearLayout background, linearStep;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ListView listItem;

    private JSONObject data;
    private String title;
    /**
     * Assigned in objectsDeclaration, so it holds the most recently created instance of this
     * screen.
     */
    public static AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_kereta_schedule);
        // Must run before objectsDefault, because the toolbar title and the list adapter read
        // title and data.
        getInformation();
        objectsDeclaration();
        objectsDefault();
        objectsStyling();
        objectsAction();
    }

    private void getInformation(){
        try {
            Intent intent               = getIntent();
            title                       = intent.getStringExtra("title");
            // If the extra is not valid JSON, the JSONException is caught and data stays null,
            // which the adapter then receives.
            data                        = new JSONObject(intent.getStringExtra("data"));

            Log.d("Kikuk",data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void objectsDeclaration(){
        activity                        = this;
        background                      = (LinearLayout) findViewById(R.id.background);
        toolbar                         = (Toolbar)findViewById(R.id.toolbar);
        toolbarTitle                    = (TextView)findViewById(R.id.toolbarTitle);
        linearStep                      = (LinearLayout) findViewById(R.id.linearStep);
        listItem                        = (ListView)findViewById(R.id.listItem);
    }

    private void objectsDefault(){
        // TOOLBAR
        objectsDefaultToolbar();

        // OBJECT
        objectsDefaultSchedules();


    }

    private void objectsDefaultToolbar(){
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // A fully transparent colour hides the built-in title so only toolbarTitle is
        // visible.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the inset that applies beside the navigation icon for both the start and the end.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbarTitle.setText(title);
    }

    private void objectsDefaultSchedules(){
        // The listener's result object is re-parsed from its toString(), so whatever the adapter
        // passes must print as a JSON object.
        listItem.setAdapter(new adapter_activities_kereta_schedule(getApplicationContext(), data, new adapter_listener() {
            @Override
            public void result(Object object) {
                try {
                    JSONObject objResponse = new JSONObject(object.toString());

                    // Only index 0 of "train" is overwritten, so data needs a non-empty "train"
                    // array. Any missing key throws before openBooking, leaving the puts already
                    // done in place.
                    data.getJSONArray("train").getJSONObject(0).put("trainno", objResponse.getString("trainno"));
                    data.getJSONArray("train").getJSONObject(0).put("trainname", objResponse.getString("trainname"));
                    data.getJSONArray("train").getJSONObject(0).put("departtime", objResponse.getString("departtime"));
                    data.getJSONArray("train").getJSONObject(0).put("arrivaltime", objResponse.getString("arrivaltime"));
                    // Seat, wangon and price_adult come only from the first element of the
                    // response's "class" array; any other classes are ignored.
                    data.getJSONArray("train").getJSONObject(0).put("seat", objResponse.getJSONArray("class").getJSONObject(0).getString("seat"));
                    data.getJSONArray("train").getJSONObject(0).put("wangon", objResponse.getJSONArray("class").getJSONObject(0).getString("wangon"));
                    data.getJSONArray("train").getJSONObject(0).put("price_adult", objResponse.getJSONArray("class").getJSONObject(0).getString("price_adult"));

                    openBooking();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }));
        // Removes the dividers between schedule rows.
        listItem.setDivider(null);
    }

    private void openBooking(){
        Log.d("Kikuk", data.toString());
        Intent intent = new Intent(activities_kereta_schedule.this, activities_kereta_booking.class);

        intent.putExtra("title","DATA PENUMPANG");
        // The booking screen gets the whole JSON as a string, including the train entry just
        // updated.
        intent.putExtra("data", data.toString());

        startActivity(intent);
        // Must follow startActivity so the custom enter and exit animations apply to this
        // transition.
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    private void objectsStyling(){
        // Status bar colour and elevation APIs exist only from API 21, so older devices keep their
        // defaults.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(0);
            linearStep.setElevation(0);
        }

        // TOOLBAR
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Reuses the background drawable of activities_home.frameBackground, which must
            // already be set when this screen opens.
            background.setBackground(activities_home.frameBackground.getBackground());
            linearStep.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
        }else{
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            linearStep.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));
        }

    }
    private void objectsAction(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Closes the screen with the home_in/home_out animations instead of the default transition.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
