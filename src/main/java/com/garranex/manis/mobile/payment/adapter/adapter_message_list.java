/*
 * Lists the "title" of each JSON object in an array and reports the tapped row's whole object to
 * the supplied adapter_listener.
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

public class adapter_message_list extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private adapter_listener adapterListener;
    private JSONArray data;

    public adapter_message_list(Context context, JSONArray data, adapter_listener adapterListener) {
        this.context = context;
        this.data = data;
        this.adapterListener = adapterListener;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.length();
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
        // A fresh row is inflated on every call; the recycled view argument is not used.
        View row = layoutInflater.inflate(R.layout.helpers_message_list_row, null, false);

        FrameLayout frameTitle = (FrameLayout) row.findViewById(R.id.frameTitle);
        TextView tvTitle = (TextView) row.findViewById(R.id.tvTitle);

        try {
            // Declared final so the click callback can capture this row's object.
            final JSONObject item = data.getJSONObject(i);
            tvTitle.setText(item.getString("title"));
            // The tap target is the title frame, so taps on other parts of the row do nothing.
            frameTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapterListener.result(item);
                }
            });
        }catch (JSONException e){
            // A bad element or a missing "title" leaves the row empty and not clickable.
            e.printStackTrace();
        }

        return row;
    }
}
