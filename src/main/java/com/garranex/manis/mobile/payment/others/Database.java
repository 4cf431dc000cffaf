/*
 * Opens an SQLite database with three tables whose columns are all text. onCreate runs only when
 * the database does not exist yet. Raising DATABASE_VERSION makes onUpgrade drop every table and
 * rebuild it through onCreate, which loses all stored rows.
 */
package com.garranex.manis.mobile.payment.others;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Mloket";

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table is keyed on a text column, so a second row with an existing id, code or
        // number is rejected unless the insert uses a replace conflict strategy.
        String MESSAGES = "CREATE TABLE messages(id TEXT PRIMARY KEY, service TEXT, notif_title TEXT, notif_message TEXT, " +
                "type TEXT, title TEXT, message TEXT, align TEXT, read_ TEXT, time_entry TEXT)";
        db.execSQL(MESSAGES);

        String AIRPORTS = "CREATE TABLE airports(code TEXT PRIMARY KEY,name TEXT,cityName TEXT,countryName TEXT,countryCode TEXT)";
        db.execSQL(AIRPORTS);

        String NUMBER_HISTORY = "CREATE TABLE number_history(number TEXT PRIMARY KEY, service TEXT)";
        db.execSQL(NUMBER_HISTORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS messages");
        db.execSQL("DROP TABLE IF EXISTS airports");
        db.execSQL("DROP TABLE IF EXISTS number_history");
        onCreate(db);
    }
}
