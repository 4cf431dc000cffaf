/*
 * Handles incoming Firebase pushes in two ways. onMessageReceived forwards the notification body,
 * wrapped in a "messageBody" bundle, as an "ACTION_STRING_ACTIVITY" broadcast limited to this app.
 * handleIntent takes the raw push intent and stores it as an unread row in the "messages" table.
 * Only when a "username" preference exists does it also post a system notification that opens
 * activities_home, and broadcast all extras under the action named by the "package" extra. The
 * "menu" preferences file is the same one the token service writes.
 */
package com.garranex.manis.mobile.payment.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.others.Database;

@SuppressWarnings("all")
public class firebaseMessage extends FirebaseMessagingService
{
    private final String TAG = "FirebaseMessage";
    /**
     * Replaced on every handleIntent call and used there only to get a writable SQLite handle,
     * which is closed right after the insert.
     */
    private Database database;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Bundle bundle = new Bundle();
        bundle.putString("messageBody",notification.getBody());
        Intent intent = new Intent();
        // Receivers must register for this exact action string, and setPackage keeps delivery
        // inside this app.
        intent.setAction("ACTION_STRING_ACTIVITY");
        intent.setPackage(getPackageName());
        intent.putExtra("msg",bundle);
        sendBroadcast(intent);
    }

    @Override
    public void handleIntent(Intent data)
    {
        // The "index" extra, a decimal integer string, becomes the notification id, so a repeated
        // index replaces the earlier notification. Without one the id is 0.
        int notif_index = 0;
        try
        {
            notif_index = Integer.valueOf(data.getStringExtra("index"));
        }
        catch (NumberFormatException e)
        {
        }
        String notif_title = data.getStringExtra("notif_title");
        String notif_message = data.getStringExtra("notif_message");
        CustomSharedPreferences csp = new CustomSharedPreferences(getApplicationContext(),"menu");

        database = new Database(getApplicationContext());
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues content = new ContentValues();
        // Each column comes from a string extra. A missing extra is stored as a null value, and
        // read_ is always set to "no", so every new row starts unread.
        content.put("id",data.getStringExtra("message_id"));
        content.put("service",data.getStringExtra("service"));
        content.put("notif_title",data.getStringExtra("notif_title"));
        content.put("notif_message",data.getStringExtra("notif_message"));
        content.put("type",data.getStringExtra("type"));
        content.put("title",data.getStringExtra("title"));
        content.put("message",data.getStringExtra("message"));
        content.put("align",data.getStringExtra("align"));
        content.put("read_","no");
        content.put("time_entry",data.getStringExtra("time_entry"));
        // The insert runs before the username check, so the message is kept even when no
        // notification is shown.
        db.insert("messages",null,content);
        db.close();

        // A stored username serves as the logged-in test. Without one, nothing is shown or
        // broadcast.
        if(csp.getPreferences("username") != null)
        {
            NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext());
            notification.setAutoCancel(true);
            notification.setSmallIcon(R.mipmap.ic_launcher);
            notification.setColor(Color.parseColor("#000000"));
            notification.setContentTitle(notif_title);
            notification.setContentText(notif_message);

            Intent intent = new Intent(getApplicationContext(), activities_home.class);
            // NO_HISTORY keeps the opened home activity out of the back stack once the user leaves
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Bundle extras = new Bundle();

            Log.d(TAG,"#########################################################################################");
            // Every extra is read back with getStringExtra, so a non-string extra arrives as null
            // in both the activity intent and the broadcast bundle.
            for(String key : data.getExtras().keySet())
            {
                extras.putString(key,data.getStringExtra(key));
                intent.putExtra(key,data.getStringExtra(key));
                Log.d(TAG,key);
            }
            Log.d(TAG,"#########################################################################################");

            Intent information = new Intent();
            // The action is whatever the sender put in "package". Only receivers inside this app
            // that register for that action get the data.
            information.setAction(data.getStringExtra("package"));
            information.setPackage(getPackageName());
            information.putExtra("data",extras);

            // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so they share one
            // PendingIntent. Its extras are overwritten by the newest message, and tapping an
            // older notification opens the home activity with the latest extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setContentIntent(pendingIntent);
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(notif_index,notification.build());
            sendBroadcast(information);
        }
    }
}
