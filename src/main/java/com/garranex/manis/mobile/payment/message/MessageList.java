package com.garranex.manis.mobile.payment.message;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_listener;
import com.garranex.manis.mobile.payment.adapter.adapter_message_list;

import org.json.JSONArray;

/**
 * A list dialog of the items' titles. A tap closes it, then hands the item to the listener.
 */
public class MessageList {

    private Context context;

    private MessageList(Context context) {
        this.context = context;
    }

    public static MessageList init(Context context) {
        return new MessageList(context);
    }

    public void show(String title, JSONArray items, final adapter_listener adapterListener) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(title);

        View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_list, null);
        ListView listItem = view.findViewById(R.id.listItem);
        alertBuilder.setView(view);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog alertDialog = alertBuilder.create();
        listItem.setAdapter(new adapter_message_list(context, items, new adapter_listener() {
            @Override
            public void result(Object object) {
                alertDialog.dismiss();
                adapterListener.result(object);
            }
        }));
        alertDialog.show();
    }
}
