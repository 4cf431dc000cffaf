/*
 * Shows each downline JSON object as one row of its "left", "name" and "right" fields, with the
 * two side cells painted in the theme colour from activities_home.
 */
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class adapter_mlm_cek_downline_solusi212 extends BaseAdapter {

    private List<JSONObject> downlines;
    private LayoutInflater layoutInflater = null;

    public adapter_mlm_cek_downline_solusi212(Context context, List<JSONObject> downlines){
        layoutInflater = LayoutInflater.from(context);
        this.downlines = downlines;
    }

    @Override
    public int getCount() {
        return downlines.size();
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
        View v = layoutInflater.inflate(R.layout.rows_mlm_cek_downline_solusi212,null);

        TextView tvLeft = (TextView)v.findViewById(R.id.tvLeft);
        TextView tvName = (TextView)v.findViewById(R.id.tvName);
        TextView tvRight = (TextView)v.findViewById(R.id.tvRight);

        try {
            // A missing key throws and skips everything after it. For example, a missing "name"
            // leaves the name and right cells blank, and no colours are applied.
            tvLeft.setText(downlines.get(i).getString("left"));
            tvName.setText(downlines.get(i).getString("name"));
            tvRight.setText(downlines.get(i).getString("right"));

            // Colouring runs after all three texts are set, inside the same try, so it happens
            // only when every field was read.
            tvLeft.setBackgroundColor(Color.parseColor(activities_home.ColorDefault));
            // White, for contrast on the theme colour.
            tvLeft.setTextColor(Color.WHITE);
            tvRight.setBackgroundColor(Color.parseColor(activities_home.ColorDefault));
            tvRight.setTextColor(Color.WHITE);
        }catch (JSONException e){
            e.printStackTrace();
        }

        return v;
    }
}
