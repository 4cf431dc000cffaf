/*
 * Shows a FAQ screen whose content arrives as a JSON string in the launching intent's "data"
 * extra. onCreate reads the intent extras first, then binds the views and builds the list, then
 * applies colours and the typeface. buildFaq depends on the data field filled in the first step,
 * and the styling step depends on the views found in the second. Leaving the screen, by the
 * toolbar arrow or the back key, finishes the activity with the home_in/home_out transition.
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

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_faq;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_faq extends activities_master {

    private String system_menu;
    private String input;
    private String title;
    private String description;
    private String descriptionUpdate;
    /**
     * Raw JSON text from the intent, parsed only in buildFaq, where it must form a JSON object
     * rather than an array.
     */
    private String data;

    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ListView listFaq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_faq);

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
        this.background = (LinearLayout) findViewById(R.id.background);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        this.listFaq = (ListView) findViewById(R.id.listFaq);

        // The toolbar's own title is made transparent because the text is shown in toolbarTitle.
        // Both insets are set to the inset used beside a navigation icon, so the margins on the
        // two sides are equal.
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

        // Runs after getInformation has filled data and after the title is set. A new adapter is
        // created once per onCreate.
        this.buildFaq();
    }

    private void buildFaq () {
        try {
            // The whole parsed object is handed to the adapter, which turns it into rows. If data
            // is not valid JSON, the exception is only logged and the list gets no adapter, so the
            // screen shows an empty list.
            this.listFaq.setAdapter(new adapter_activities_faq(getApplicationContext(), new JSONObject(this.data)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void objectStylish () {
        /* title bar stylish */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Status bar colour and toolbar elevation exist only from API 21, so older devices
            // keep the default status bar and a flat toolbar.
            this.getWindow().setStatusBarColor(Color.parseColor(Color3D));

            this.toolbar.setElevation(5.0f);
        }

        /* background stylish */
        this.toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        this.toolbarTitle.setTypeface(typeface);
        // Reuses the background drawable of the home screen's static frameBackground view, so that
        // field must already be set when this screen opens. setBackground needs API 16; older
        // devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) this.background.setBackground(activities_home.frameBackground.getBackground());
        else this.background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition is called right after finish so the home_in/home_out
        // animations replace the default closing transition.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
