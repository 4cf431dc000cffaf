package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row per airline: code and name. Taps are left to the list's item click listener.
 */
public class adapter_activities_airplane extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private JSONArray data;

    public adapter_activities_airplane(Context context, JSONArray data) {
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
        View v = layoutInflater.inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        try {
            JSONObject airline = data.getJSONObject(i);
            ((TextView) v.findViewById(android.R.id.text1)).setText(airline.getString("code") + " - " + airline.getString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return v;
    }
}
