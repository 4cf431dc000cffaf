/*
 * Lists saved numbers from the local table number_history and filters them as the user types in a
 * SearchView. When a row is tapped, the number shown in it goes back to the calling activity with
 * result code 2 and the extra "number", and the screen closes. buildHistory is static and uses the
 * static database, myContext and listHistory, which objectDeclaration assigns. It can therefore
 * run only after an instance has been created, and it always fills the latest screen's list.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_number_history;
import com.garranex.manis.mobile.payment.others.Database;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_number_history extends activities_master {

    public static LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private static ListView listHistory;
    public static SearchView svSearch;
    private static Database database;
    private static Context myContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_number_history);
        objectDeclaration();
        objectStyling();
        objectAction();
    }

    private void objectDeclaration() {
        // These statics must be set before the buildHistory call at the end of this method.
        myContext = this;
        database = new Database(this);
        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        svSearch = (SearchView) findViewById(R.id.svSearch);
        listHistory = (ListView) findViewById(R.id.listHistory);
        toolbarTitle.setText("RIWAYAT");
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The first load has no filter, so it shows every saved number.
        buildHistory(null);
        // Keeps the keyboard hidden on entry even though the SearchView can take focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * A null search reads every row. Otherwise both number and service are matched with a LIKE
     * pattern bound as query arguments. For example, "0812" becomes "%0812%" and matches
     * "081234567890". It always installs a new adapter, which is empty when nothing matches, so
     * old results clear.
     */
    public static void buildHistory(@Nullable String search) {
        SQLiteDatabase data = database.getReadableDatabase();
        Cursor cursor;
        if(search == null) {
            cursor = data.rawQuery("select * from number_history", null);
        } else {
            String pattern = "%" + search + "%";
            cursor = data.rawQuery("select * from number_history where number like ? or service like ?", new String[]{pattern, pattern});
        }
        List<JSONObject> number = new ArrayList<>();
        if(cursor.moveToFirst()) {
            try {
                do {
                    JSONObject inputData = new JSONObject();
                    // The columns are read by position: number is expected first and service
                    // second.
                    inputData.put("number", cursor.getString(0));
                    inputData.put("service", cursor.getString(1));
                    number.add(inputData);
                } while (cursor.moveToNext());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adapter_activities_number_history adapterActivitiesNumberHistory = new adapter_activities_number_history(myContext, number);
            listHistory.setAdapter(adapterActivitiesNumberHistory);
        } else {
            adapter_activities_number_history adapterActivitiesNumberHistory = new adapter_activities_number_history(myContext, number);
            listHistory.setAdapter(adapterActivitiesNumberHistory);
        }
        cursor.close();
    }

    private void objectStyling() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(activities_home.frameBackground.getBackground());
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setBackgroundColor(Color.parseColor(ColorDefault));

    }

    private void objectAction() {
        svSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, because
                // filtering already happens on every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // An empty query maps to null so the whole unfiltered table is shown again.
                if(query.equals("")) {
                    buildHistory(null);
                } else {
                    buildHistory(query);
                }
                return true;
            }
        });

        listHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The number is read from the tapped row's tvNumber text, not from the list data.
                TextView tvNumber = (TextView) view.findViewById(R.id.tvNumber);
                String number = tvNumber.getText().toString();
                Intent i = new Intent();
                i.putExtra("number", number);
                // The result must be set before onBackPressed calls finish, or the caller would
                // not receive it.
                setResult(2, i);
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
