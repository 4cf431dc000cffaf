/*
 * Shows two parallel string arrays as title/value rows and paints each value cell in the theme
 * colour from activities_home.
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

public class adapter_mlm_cek_downline extends BaseAdapter {

    private LayoutInflater layoutInflater = null;
    /**
     * The count comes from titles, so values must hold at least as many entries.
     */
    private String[] titles,values;

    public adapter_mlm_cek_downline(Context context, String[] titles, String[] values){
        layoutInflater = LayoutInflater.from(context);
        this.titles = titles;
        this.values = values;
    }

    @Override
    public int getCount() {
        return titles.length;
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

        TextView tvTitle = (TextView)v.findViewById(R.id.tvTitle);
        TextView tvValue = (TextView)v.findViewById(R.id.tvValue);

        tvTitle.setText(titles[i]);
        tvValue.setText(values[i]);
        // The value cell takes the theme colour.
        tvValue.setBackgroundColor(Color.parseColor(activities_home.ColorDefault));
        // White text keeps the value readable over the theme background.
        tvValue.setTextColor(Color.WHITE);

        return v;
    }
}
