/*
 * Lists JSON records from an array as plain text blocks, one per row, each with a check button
 * that passes that row's object to the supplied adapter_listener.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adapter_digipost extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private adapter_listener adapterListener;
    private JSONArray data;

    public adapter_digipost(Context context, JSONArray data, adapter_listener adapterListener) {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
        this.adapterListener = adapterListener;
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so text and listeners from an earlier row are never
        // reused.
        View view = layoutInflater.inflate(R.layout.activities_digipost_row, null, false);

        TextView tvInformation = (TextView) view.findViewById(R.id.tvInformation);
        Button btnCek = (Button) view.findViewById(R.id.btnCek);

        try {
            final JSONObject product = data.getJSONObject(position);

            String information = "";

            // Every key in the object is printed, not a fixed set. getString returns non-string
            // values as text, so {"id":5} gives "id : 5".
            Iterator<String> keys = product.keys();
            while (keys.hasNext()){
                String key = keys.next();
                information = information + key + " : " + product.getString(key) + "\n";
            }
            
            tvInformation.setText(information);

            // The listener captures the final object, so the callback receives this row's data
            // rather than its position.
            btnCek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapterListener.result(product);
                }
            });

        }catch (JSONException e){
            // If the element or any value fails to parse, the row stays blank and its button does
            // nothing.
            e.printStackTrace();
        }

        return view;
    }
}
