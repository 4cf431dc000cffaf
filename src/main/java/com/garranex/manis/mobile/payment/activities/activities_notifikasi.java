/*
 * Shows the stored notifications from the local SQLite table messages, newest first, in a
 * ListView. onCreate reads the launching Intent's extras, binds the views and toolbar, styles the
 * screen, and then calls readDatabase to fill the list. readDatabase is static and writes to the
 * static listNotif and notifikasi, so removeNotif can refresh the screen from outside the
 * activity. It only works once onCreate has assigned listNotif.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_notifikasi;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_pulsa;
import com.garranex.manis.mobile.payment.others.Database;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_notifikasi extends activities_master {
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout background;
    public static ListView listNotif;
    private adapter_activities_pulsa adapterActivitiesPulsa;
    private String title, description, system_menu, input, descriptionUpdate;
    private String Tag = "activities_notifikasi";
    /**
     * Rows of the last database read, one JSONObject per message; readDatabase replaces the list
     * on every call.
     */
    public static List<JSONObject> notifikasi = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_notifikasi);
        // Must run before objectDeclaration, which puts title into the toolbar.
        getInformation();
        objectDeclaration();
        objectStylish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void getInformation() {
        Intent intent = getIntent();
        system_menu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void objectDeclaration() {
        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        listNotif = (ListView) findViewById(R.id.listNotif);
        // The built-in title is hidden because toolbarTitle shows the text instead.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Start and end insets are both set to the start-with-navigation inset.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        toolbarTitle.setText(title);
    }

    private void objectStylish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Copies the background drawable from activities_home.frameBackground, so that view
            // must already exist when this screen opens.
            background.setBackground(activities_home.frameBackground.getBackground());
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
        }
        // readDatabase runs last because it writes to listNotif, which objectDeclaration assigns.
        try {
            readDatabase();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every message row, adds a running index key, and stores every column as a string under
     * its column name. For example, with two rows the newest gets index 0 and the older gets index
     * 1. It then gives listNotif a new adapter over the list.
     */
    private static void readDatabase() throws JSONException {
        SQLiteDatabase database = new Database(context).getReadableDatabase();
        // A new list is made on each call, so an adapter from an earlier call keeps its old list.
        notifikasi = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from messages order by time_entry desc", null);
        int index = 0;
        if(cursor.moveToFirst()) {
            String[] fields = cursor.getColumnNames();
            do {
                JSONObject data = new JSONObject();
                data.put("index", index);
                for(int i = 0; i < fields.length; i++) {
                    data.put(fields[i], cursor.getString(i));
                }
                notifikasi.add(data);
                index++;

            } while (cursor.moveToNext());
            listNotif.setAdapter(new adapter_activities_notifikasi(context, notifikasi));
            listNotif.setDivider(null);
        } else {
            // With no rows, an empty adapter still replaces the previous one, so the list clears
            // after its last notification is removed.
            if(cursor.getCount() == 0) {
                listNotif.setAdapter(new adapter_activities_notifikasi(context, notifikasi));
                listNotif.setDivider(null);
            }
        }
        // The cursor is closed before the database it came from.
        cursor.close();
        database.close();
    }

    /**
     * Re-reads the messages table and rebuilds the list on the most recently created screen. It
     * assumes that listNotif is set.
     */
    public static void removeNotif() {
        try {
            readDatabase();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The finish is followed by the same transition animation pair used in the other screens
        // here.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
