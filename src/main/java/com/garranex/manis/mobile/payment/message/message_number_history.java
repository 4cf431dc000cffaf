/*
 * Stores entered numbers with their service in the number_history table and shows them in a list
 * dialog. write inserts one row; read loads every row as a JSONObject mapping column names to
 * string values, passes the list to an adapter and shows it under the title "Riwayat". Each call
 * opens its own database through the Database helper and closes it before returning.
 */
package com.garranex.manis.mobile.payment.message;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_number_history;
import com.garranex.manis.mobile.payment.others.Database;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class message_number_history {

    private LayoutInflater layoutInflater;
    private Context context;
    private String Tag = "message_number_history";

    public message_number_history(Context context){
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void write(String number, String service){

        SQLiteDatabase db = new Database(context).getWritableDatabase();

        try{
            ContentValues values = new ContentValues();
            values.put("number", number);
            values.put("service", service);
            // insertOrThrow raises SQLiteConstraintException when the row breaks a table
            // constraint; the exception is printed, the row is not stored, and the database is
            // still closed afterwards.
            db.insertOrThrow("number_history", null, values);
        }catch (SQLiteConstraintException e){
            e.printStackTrace();
        }
        db.close();
    }

    public void read(){

        SQLiteDatabase db = new Database(context).getReadableDatabase();
        String[] columns;
        Cursor cursor = db.rawQuery("select * from number_history", null);
        JSONObject json;
        List<JSONObject> listHistory = new ArrayList<>();

        // An empty table skips the whole block, so no dialog appears.
        if ( cursor.moveToFirst()) {
            columns = cursor.getColumnNames();

            do {
                try {
                    json = new JSONObject();

                    for (int i = 0; i < columns.length; i++) {
                        // Every column is read with getString, so numeric values arrive in the
                        // JSON as strings; for example, an integer 3 becomes "3".
                        json.put(columns[i], cursor.getString(i));
                    }
                    listHistory.add(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
            alertBuilder.setTitle("Riwayat");

            View view = layoutInflater.inflate(R.layout.helpers_mlm_list, null);
            ListView listItem = view.findViewById(R.id.listItem);

            adapter_activities_number_history adapterMessageNumberHistory = new adapter_activities_number_history(context, listHistory);
            listItem.setAdapter(adapterMessageNumberHistory);

            alertBuilder.setView(view);
            alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            final AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();
        }
        // The cursor and database are closed whether or not a dialog was shown; the dialog's list
        // holds JSON objects, not the cursor.
        cursor.close();
        db.close();
    }
}
