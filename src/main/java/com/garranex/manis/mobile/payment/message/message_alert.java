/*
 * Shows the same custom alert layout as Message but attaches no click handlers to its buttons.
 * Instead the dialog, the builder and both buttons are public fields, so a caller runs
 * showMessage, then sets listeners on negative and positive and dismisses alertDialog itself. Each
 * call replaces these fields with the newest dialog's objects, while the image name set by
 * imagePermission stays in place for later calls.
 */
package com.garranex.manis.mobile.payment.message;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

public class message_alert {

    private AppCompatActivity context;
    private View view;
    private Typeface typeface;
    private ImageView icon, permission;
    private TextView title, message, message2;
    public Button negative, positive;
    private HorizontalScrollView HSV;
    public AlertDialog.Builder alertBuilder;
    private String name = "";
    /**
     * Until showMessage has run, alertDialog and the button fields are null.
     */
    public AlertDialog alertDialog;

    public message_alert(AppCompatActivity appCompatActivity) {
        this.context = appCompatActivity;
        typeface = Typeface.createFromAsset(context.getAssets(),"calibri.otf");
    }

    /**
     * The name must match a drawable resource, and it stays set for every later dialog from this
     * instance.
     */
    public void imagePermission(String permission){
        this.name = permission;
    }

    // negative = "" -> negative button tidak di tampilkan
    
    public void showMessage(String messageName, String titleMessage, String messageText, String negativeText, String positiveText, String align, Drawable drawableNegative, Drawable drawablePositive){

        alertBuilder = new AlertDialog.Builder(context);
        view = LayoutInflater.from(context).inflate(R.layout.helpers_message_old, null);
        alertBuilder.setView(view);

        alertDialog = alertBuilder.create();

        icon = view.findViewById(R.id.icon);
        title = view.findViewById(R.id.title);
        message = view.findViewById(R.id.message);
        message2 = view.findViewById(R.id.message2);
        HSV = view.findViewById(R.id.HSV);
        permission = view.findViewById(R.id.permission);
        negative = view.findViewById(R.id.negative);
        positive = view.findViewById(R.id.positive);

        // Centring requires API 17, where setTextAlignment exists; on older versions the text
        // keeps the layout's alignment.
        if (align.equals("center") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            message.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        // "message_denied" shows the permission image and "message_success" swaps the message text
        // for the scrolling message2; other names keep the default layout.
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

        // messageName doubles as the icon's drawable name; for example, "message_alert" loads the
        // drawable of that name from this package.
        icon.setImageResource(context.getResources().getIdentifier(messageName, "drawable", context.getPackageName()));

        title.setText(titleMessage);
        title.setTypeface(typeface, Typeface.NORMAL);
        message.setText(messageText);
        message2.setText(messageText);

        if (!name.equals("")){
            permission.setImageResource(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
        }

        // Until the caller adds listeners, tapping either button does nothing, not even closing
        // the dialog.
        negative.setText(negativeText);
        negative.setTypeface(typeface, Typeface.BOLD);

        positive.setText(positiveText);
        positive.setTypeface(typeface, Typeface.BOLD);

        // When negativeText is empty, the positive button is given MATCH_PARENT width so it fills
        // the row alone.
        if (negativeText.equals("")){
            negative.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            positive.setLayoutParams(layoutParams);
        }

        // The transparent window background lets only the layout's own drawing show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        
    }
}
