/*
 * Builds and shows a custom alert dialog from an inflated layout and decides what its positive
 * button does. Callers first choose a pending action with one of the setters (focus, intent,
 * print, exit, logout or nothing), optionally call toMenu and imagePermission, then call
 * showMessage. The positive click dismisses the dialog and runs actionPositive against that stored
 * state. showMessage never resets actionType, toMenu or name, so a choice made for one dialog
 * still applies to later dialogs from the same instance.
 */
package com.garranex.manis.mobile.payment.message;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_login;
import com.garranex.manis.mobile.payment.bluetooth.BluetoothSerial;

public class Message {

    private AppCompatActivity activity;
    private View view;
    private Typeface typeface;
    private ImageView icon, permission;
    private TextView title, message, message2;
    private Button negative, positive;
    private HorizontalScrollView HSV;
    private AlertDialog.Builder alertBuilder;
    /**
     * actionType selects the branch in actionPositive; toMenu is compared against "yes", which
     * makes the negative click and the print action also finish the activity.
     */
    private String actionType = "", action, name = "", dataPrint, toMenu = "no";
    private EditText editText;
    private BluetoothSerial bluetoothSerial;
    private Uri uri;

    public Message(AppCompatActivity appCompatActivity) {
        this.activity = appCompatActivity;
        // The typeface is loaded once from the app's assets and reused for the title and button
        // text of every dialog.
        typeface = Typeface.createFromAsset(activity.getAssets(),"calibri.otf");
    }

    public void toMenu(){
        toMenu = "yes";
    }

    public void focusPositive(EditText editText){
        actionType = "focus";
        this.editText = editText;
    }

    public void intentPositive(String action, Uri uri){
        actionType = "intent";
        this.action = action;
        this.uri = uri;
    }

    public void print(BluetoothSerial bluetoothSerial, String dataPrint){
        actionType = "print";
        this.dataPrint = dataPrint;
        this.bluetoothSerial = bluetoothSerial;
    }

    public void nothing(){
        actionType = "nothing";
    }

    public void exitApp(){
        actionType = "exit";
    }

    public void logout(){
        actionType = "logout";
    }

    /**
     * Stores a drawable resource name; whenever it is non-empty, showMessage looks it up by name
     * and puts it in the permission image.
     */
    public void imagePermission(String permission){
        this.name = permission;
    }

    // negative = "" -> negative button tidak di tampilkan

    public void showMessage(String messageName, String titleMessage, String messageText, String negativeText, String positiveText, String align, Drawable drawableNegative, Drawable drawablePositive){

        alertBuilder = new AlertDialog.Builder(activity);
        // A fresh layout and dialog are created on each call, so the view fields always point at
        // the most recent dialog.
        view = activity.getLayoutInflater().inflate(R.layout.helpers_message_old, null);
        alertBuilder.setView(view);

        final AlertDialog alertDialog = alertBuilder.create();

        icon = view.findViewById(R.id.icon);
        title = view.findViewById(R.id.title);
        message = view.findViewById(R.id.message);
        message2 = view.findViewById(R.id.message2);
        HSV = view.findViewById(R.id.HSV);
        permission = view.findViewById(R.id.permission);
        negative = view.findViewById(R.id.negative);
        positive = view.findViewById(R.id.positive);

        if (align.equals("center") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            message.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        // "message_denied" reveals the permission image; "message_success" hides the plain message
        // and shows message2 inside the horizontal scroller instead.
        if (messageName.equals("message_denied")){
            permission.setVisibility(View.VISIBLE);
        }else if (messageName.equals("message_success")){
            message.setVisibility(View.GONE);
            HSV.setVisibility(View.VISIBLE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Do something for JellyBean and above versions
            negative.setBackground(drawableNegative);
            positive.setBackground(drawablePositive);
        } else{
            // do something for phones running an SDK before JellyBean
            negative.setBackgroundDrawable(drawableNegative);
            positive.setBackgroundDrawable(drawablePositive);
        }

        // The icon drawable is found by name, so messageName must match a drawable resource in
        // this package, for example "message_alert".
        icon.setImageResource(activity.getResources().getIdentifier(messageName, "drawable", activity.getPackageName()));

        title.setText(titleMessage);
        title.setTypeface(typeface, Typeface.NORMAL);
        message.setText(messageText);
        // Both text views get the same text; which one is visible depends on the messageName
        // branch above.
        message2.setText(messageText);

        if (!name.equals("")){
            permission.setImageResource(activity.getResources().getIdentifier(name, "drawable", activity.getPackageName()));
        }

        negative.setText(negativeText);
        negative.setTypeface(typeface, Typeface.BOLD);

        positive.setText(positiveText);
        positive.setTypeface(typeface, Typeface.BOLD);

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();

                if (toMenu.equals("yes")){
                    activity.finish();
                }
            }
        });

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();

                // The dialog is dismissed before the stored action runs, so an intent or finish
                // happens with no dialog left open.
                actionPositive();
            }
        });

        // Besides hiding the negative button, the positive button is given MATCH_PARENT width so
        // it fills the row alone.
        if (negativeText.equals("")){
            negative.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            positive.setLayoutParams(layoutParams);
        }

        // A transparent window background leaves only the inflated layout's own drawing visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Runs the action chosen by the last setter call; "nothing", or no setter at all (empty
     * actionType), matches no case, so the click only closes the dialog.
     */
    private void actionPositive(){

        Intent intent;

        switch (actionType){
            case "focus":
                editText.requestFocus();
                break;
            case "intent":
                intent = new Intent(action, uri);
                activity.startActivity(intent);
                break;
            case "print":
                // A newline is appended to the data before it goes to the Bluetooth writer; after
                // writing, toMenu "yes" also closes the activity.
                bluetoothSerial.write(dataPrint + "\n");
                if (toMenu.equals("yes")){
                    activity.finish();
                }
                break;
            case "exit":
                activity.finish();
                break;
            case "logout":
                // Logout opens the login activity and finishes the current one, so going back does
                // not return here.
                intent = new Intent(activity, activities_login.class);
                activity.startActivity(intent);
                activity.finish();
                break;
        }
    }
}
