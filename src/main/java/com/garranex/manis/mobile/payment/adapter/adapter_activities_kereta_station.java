/*
 * Shows a JSONArray of stations as rows with each entry's "code" and "title", and passes the
 * tapped entry's JSONObject to the adapter_listener given at construction.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adapter_activities_kereta_station extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private JSONArray collection;
    private adapter_listener adapterListener;
    private Context context;
    private JSONArray souceCollection;

    public adapter_activities_kereta_station(Context context, JSONArray collection, adapter_listener adapterListener) {
        this.context = context;
        this.collection = collection;
        this.adapterListener = adapterListener;

        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Row count is the array length, so an empty array shows no rows.
        return collection.length();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflated fresh on every call and the recycled view is ignored, so each row gets a click
        // listener bound to its own entry.
        view = layoutInflater.inflate(R.layout.activities_kereta_station_row, null);

        try {
            FrameLayout frameRow = view.findViewById(R.id.frameRow);
            TextView tvCode = view.findViewById(R.id.tvCode);
            TextView tvTitle = view.findViewById(R.id.tvTitle);

            // Final so that the click listener below can capture this position's entry.
            final JSONObject data = collection.getJSONObject(i);
            tvCode.setText(data.getString("code"));
            tvTitle.setText(data.getString("title"));

            frameRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapterListener.result(data);
                }
            });
        } catch (JSONException e) {
            // If the element or a key is missing, the row is returned without its text and without
            // a click listener.
            e.printStackTrace();
        }

        return view;
    }
}
