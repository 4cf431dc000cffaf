package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_home;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row per downline: name and username.
 */
public class adapter_mlm_cek_downline_bebospay extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private JSONArray data;

    public adapter_mlm_cek_downline_bebospay(Context context, JSONArray data) {
        layoutInflater = LayoutInflater.from(context);
        this.data = data;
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
        View v = layoutInflater.inflate(R.layout.rows_mlm_cek_downline, null);

        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        TextView tvValue = (TextView) v.findViewById(R.id.tvValue);

        try {
            JSONObject downline = data.getJSONObject(i);
            tvTitle.setText(downline.getString("name"));
            tvValue.setText(downline.getString("username"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tvValue.setBackgroundColor(Color.parseColor(activities_home.ColorDefault));
        tvValue.setTextColor(Color.WHITE);

        return v;
    }
}
