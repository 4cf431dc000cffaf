/*
 * Shows the "title" of each JSON object in rows striped by position, and reports the tapped row's
 * object to the given adapter_listener.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class adapter_helpers_general_list extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private adapter_listener adapterListener;
    private JSONArray data;

    public adapter_helpers_general_list(Context context, JSONArray data, adapter_listener adapterListener) {
        layoutInflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.helpers_general_list_row, null, false);

        FrameLayout frameItem = (FrameLayout) view.findViewById(R.id.frameItem);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        try {
            final JSONObject product = data.getJSONObject(position);

            // The position is stored in the frame's tag and read back below to choose the stripe.
            frameItem.setTag(position);

            tvTitle.setText(product.getString("title"));

            // Even positions (0, 2, 4 and so on) get a light grey background, and odd ones keep
            // the layout default. Because every row is freshly inflated, the colour never needs
            // resetting.
            if (Integer.valueOf(frameItem.getTag().toString()) % 2 == 0) frameItem.setBackgroundColor(Color.parseColor("#F5F5F5"));

            // The whole frame is the tap target, and the callback receives the captured object
            // rather than the index.
            frameItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapterListener.result(product);
                }
            });

        }catch (JSONException e){
            // If "title" is missing, the row keeps its stripe but gets no tap listener.
            e.printStackTrace();
        }

        return view;
    }
}
