/*
 * Base activity whose onCreate loads the app theme from the "menu" preference into static fields
 * and builds shared helpers that subclasses read directly. These helpers cover preferences, the
 * printer link, network requests, dialogs, loading, number formatting and the typeface. Because
 * every field is static, the activity whose onCreate ran last supplies the context to the static
 * helpers. A broadcast receiver registered in onCreate copies each incoming "data" bundle into
 * dataNotif and calls notificationController. That method either shows the message once per
 * message_id, marks it read and applies a balance update, or redraws the toolbar notification
 * badge from the count of unread rows.
 */
package com.garranex.manis.mobile.payment.activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.Manifest;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.bluetooth.BluetoothSerial;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.others.Database;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.BitmapCache;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class activities_master extends AppCompatActivity {

    public String tag = activities_master.class.getSimpleName();

    public static CustomSharedPreferences
            customSharedPreferences;

    /**
     * Two button backgrounds built from the theme colours in objectDeclaration. They are passed as
     * the pair of button drawables to every message_alert.showMessage call here and in subclasses.
     */
    public static Drawable[]
            drawables = new Drawable[2];

    public static BitmapCache
            bitmapCache;

    /**
     * Theme values read from the stored menu JSON. ColorDefault, ColorPressed and Color3D may be
     * replaced by user colours, and subclasses pass these strings to Color.parseColor.
     */
    public static String
            LayoutMenu, PrintInformation, ColorDefault, ColorPressed, Color3D,
            ColorTextHint, ColorText, BackgroundURL, BackgroundType, IconCard;

    public static Button
            ivRefresh, btnDeposit;

    public static Typeface
            typeface;

    public static TextView
            toolbarTitle, tvBalance, tvCreated,
            tvNameSidebar,tvBalanceSidebar, tvVASidebar;

    public static FrameLayout
            frameBackground, frameProfile;

    /**
     * Holds the activity whose onCreate ran most recently; dpToPixel, readNotification,
     * unreadNotification and the print toast all need it set.
     */
    public static AppCompatActivity
            context;

    public static DrawerLayout
            drawerLayout;

    public static CustomDrawable
            customDrawable;

    public static message_alert
            messageAlert;

    public static Loading
            loading;

    public static Toolbar
            toolbar;

    public static NetworkImageView
            nivSidebar;

    public static NumberFormat
            numberFormat;

    public static LinearLayout
            llBalance;

    public static ListView
            lvSidebar;

    public static RequestVolley
            requestVolley;

    public static GridViewWithHeaderAndFooter
            gridViewHF;

    /**
     * Bundle from the latest broadcast, read by notificationController, so it must be assigned
     * before that method runs.
     */
    public static Bundle
            dataNotif;

    public static BluetoothSerial
            bluetoothSerial;

    public static NotificationManager
            notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag,"onCreate master active yyyy");
        // context is assigned before objectDeclaration because that method hands it to each helper
        // it constructs.
        context = this;
        objectDeclaration();
        if (broadcastReceiver != null) {
            // The filter's action is the package name, and the permission argument limits delivery
            // to senders holding C2D_MESSAGE.
            IntentFilter intFilt = new IntentFilter(getPackageName());
            registerReceiver(broadcastReceiver, intFilt, Manifest.permission.C2D_MESSAGE, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recreating messageAlert on each start binds later dialogs to the activity now becoming
        // visible.
        messageAlert = new message_alert(this);
    }

    /**
     * Initialised with the instance, before onCreate runs, so it exists when onCreate registers
     * it; onDestroy unregisters it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stored statically so notificationController, which takes no arguments, can read it.
            dataNotif = intent.getBundleExtra("data");

            notificationManager = (NotificationManager) activities_master.this.getSystemService(Context.NOTIFICATION_SERVICE);

            if(messageAlert == null){
                Toast.makeText(getApplicationContext(),"messageAlert null",Toast.LENGTH_SHORT).show();
            }else{
                notificationController();
            }

        }
    };

    /**
     * Scales dp by screen density and adds 0.5 before truncation to round to the nearest pixel;
     * e.g. 10 dp at density 1.75 gives 17.5 + 0.5 = 18.0, so 18.
     */
    public static int dpToPixel(int value) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    private void objectDeclaration() {
        customSharedPreferences = new CustomSharedPreferences(context, "menu");
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        bluetoothSerial = new BluetoothSerial(context);

        customDrawable = new CustomDrawable();
        requestVolley = new RequestVolley(context);

        messageAlert = new message_alert(context);
        numberFormat = NumberFormat.getNumberInstance();
        bitmapCache = new BitmapCache();

        typeface = Typeface.createFromAsset(getAssets(), "calibri.otf");
        loading = new Loading(context);

        try {

            // The "menu" preference holds JSON whose "theme" value is itself a JSON string, hence
            // the second parse. A missing key throws and skips the remaining assignments, leaving
            // the earlier ones in place.
            JSONObject dataMenu = new JSONObject(customSharedPreferences.getPreferences("menu"));
            JSONObject ThemeData = new JSONObject(dataMenu.getString("theme"));

            ColorDefault = ThemeData.getString("ColorDefault");
            ColorPressed = ThemeData.getString("ColorPressed");
            Color3D = ThemeData.getString("Color3D");
            ColorTextHint = ThemeData.getString("ColorTextHint");
            ColorText = ThemeData.getString("ColorText");
            BackgroundURL = ThemeData.getString("BackgroundURL");
            IconCard = ThemeData.getString("IconCard");
            BackgroundType = ThemeData.getString("BackgroundType");
            PrintInformation = ThemeData.getString("PrintInformation");

            LayoutMenu = customSharedPreferences.getPreferences("layoutMenu");

            // Only the three button colours can be overridden, and only when "customColor" is
            // exactly "yes"; the text, background and print settings always come from the theme.
            if (customSharedPreferences.getPreferences("customColor") != null &&
                    customSharedPreferences.getPreferences("customColor").equals("yes")) {
                ColorDefault = customSharedPreferences.getPreferences("ColorDefault");
                ColorPressed = customSharedPreferences.getPreferences("ColorPressed");
                Color3D = customSharedPreferences.getPreferences("Color3D");
            }

            // Built after any override so the dialog buttons use the final colours.
            drawables[0] = customDrawable.ButtonDrawable(null, 50, Color3D, ColorPressed, ColorDefault);
            drawables[1] = customDrawable.ButtonDrawable(null, 50, Color3D, ColorPressed, ColorDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets read_ to "yes" on the messages row whose id matches; an unknown id updates no row.
     */
    public static void readNotification(String id) {
        Database database = new Database(context);
        SQLiteDatabase db;
        db = database.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("read_", "yes");
        db.update("messages", cv,"id=?", new String[]{id});
        db.close();
    }

    /**
     * Handles the message only when service is present and differs from "M47z"; otherwise it just
     * refreshes the unread badge.
     */
    public static void notificationController() {

        if (dataNotif.getString("service") != null && !dataNotif.getString("service").equals("M47z")) {

            String messageId = dataNotif.getString("message_id");
            String savedMessageId = customSharedPreferences.getPreferences("message_id");

            // message_id is saved after handling, so a broadcast repeating the last id is ignored.
            // With no saved id the comparison fails, so the first message with an id is handled.
            if (dataNotif.getString("message_id") != null && !messageId.equals(savedMessageId)) {

                readNotification(dataNotif.getString("message_id"));
                customSharedPreferences.setPreferences("message_id", dataNotif.getString("message_id"));

                    // Success messages use "|" as a line separator and get a second button that
                    // sends the same text to the printer.
                    if(dataNotif.getString("type").equals("message_success")){

                        final String message = dataNotif.getString("message").replace("|", "\n");
                        customSharedPreferences.setPreferences("message_id", dataNotif.getString("message_id"));

                        messageAlert.showMessage(dataNotif.getString("type"), dataNotif.getString("title"), message,
                                "OK", "CETAK", dataNotif.getString("align"), drawables[0], drawables[1]);
                        messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(messageAlert.alertDialog != null){
                                    messageAlert.alertDialog.dismiss();
                                }
                            }
                        });

                        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageAlert.alertDialog.dismiss();

                                // Printing uses the connection held by activities_printer, not the
                                // bluetoothSerial created here. Without a connected one, only a
                                // centred toast appears.
                                if (activities_printer.bluetoothSerial != null
                                        && activities_printer.bluetoothSerial.isConnected()) {
                                    activities_printer.bluetoothSerial.write(message);
                                } else {
                                    Toast toast = Toast.makeText(context, "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }
                        });
                    }else {
                        messageAlert.showMessage(dataNotif.getString("type"), dataNotif.getString("title"), dataNotif.getString("message")+"-----",
                                "", "OK", dataNotif.getString("align"), drawables[0], drawables[1]);
                        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageAlert.alertDialog.dismiss();

                            }
                        });
                    }

                // Only the "saldo" service changes state. Its balance string is parsed as a
                // double, formatted with the default-locale number format, and written to both
                // home balance views and the "Balance" preference.
                switch (dataNotif.getString("service")){
                    case "saldo":
                        String saldo = dataNotif.getString("saldo");

                        activities_home.tvBalance.setText("Rp. "+ numberFormat.format(Double.valueOf(saldo)));
                        activities_home.tvBalanceSidebar.setText("Rp. "+ numberFormat.format(Double.valueOf(saldo)));
                        customSharedPreferences.setPreferences("Balance", saldo);
                        break;
                }

                // Leaves the current activity's intent with an empty extras bundle, so later reads
                // of those extras find none of this notification's data.
                context.getIntent().replaceExtras(new Bundle());
            }
        }else{
            unreadNotification();
        }

    }

    /**
     * Counts messages rows whose read_ is "no" and, when there are any, draws that count on a copy
     * of the notification icon for the first toolbar menu item. With none, it restores the plain
     * icon.
     */
    private static void unreadNotification(){

        Database database = new Database(context);
        SQLiteDatabase db;
        db = database.getReadableDatabase();
        Cursor c = db.rawQuery("select * from messages where read_=?", new String[]{"no"});
        int notifSize = c.getCount();
        c.close();
        db.close();

        if(notifSize>0){

            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.notification);
            Bitmap bitmap = ( (BitmapDrawable)drawable).getBitmap();

            // The resource bitmap is copied as mutable because a Canvas can only draw into a
            // mutable bitmap.
            Bitmap newBitmap = bitmap.copy(bitmap.getConfig(), true);
            int bitmapHeight = bitmap.getHeight();
            int notifMarginTopLeft = 20;
            int notifRadius = 20;
            int bitmapWidth = bitmap.getWidth();

            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setColor(Color.BLACK);
            // The badge centre sits 20 px in from the right and 20 px down from the top, since
            // height minus (height minus 20) is 20; a 96 px wide icon gets its centre at (76, 20).
            // A black circle of radius 20 under a red one of radius 17 leaves a 3 px outline.
            canvas.drawCircle(bitmapWidth - notifMarginTopLeft, bitmapHeight - (bitmapHeight - notifMarginTopLeft), notifRadius, paint);

            paint.setColor(Color.RED);
            canvas.drawCircle(bitmapWidth - notifMarginTopLeft, bitmapHeight - (bitmapHeight - notifMarginTopLeft), notifRadius - 3, paint);

            paint.setColor(Color.WHITE);
            paint.setTextSize(17);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setFakeBoldText(true);

            // The count is centred horizontally on the badge, with its baseline at y 25.
            canvas.drawText(String.valueOf(notifSize), bitmapWidth - notifMarginTopLeft, 25 , paint);
            Drawable newDrawable = new BitmapDrawable(context.getResources(), newBitmap);

            toolbar.getMenu().getItem(0).setIcon(newDrawable);
        }else{
            toolbar.getMenu().getItem(0).setIcon(R.mipmap.notification);
        }
    }

    /**
     * Goes back only when the "backToMenu" preference is exactly "Yes" with a capital Y, unlike
     * the lowercase "yes" checked for customColor.
     */
    protected void backToMenu(AppCompatActivity activity) {
        if (customSharedPreferences.getPreferences("backToMenu") != null &&
                customSharedPreferences.getPreferences("backToMenu").equals("Yes")) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
}
