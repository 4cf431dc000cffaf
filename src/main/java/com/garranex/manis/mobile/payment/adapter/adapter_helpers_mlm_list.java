/*
 * Shows parallel title and value arrays as two-column rows. A title of "divider" turns a row into
 * a separator in the theme colour from activities_home.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_home;

public class adapter_helpers_mlm_list extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * The two arrays are read at the same index. titles alone sets the count, so values must have
     * at least as many entries.
     */
    private String[] titles,values;
    private String helper;
    private boolean status;
    private Context context;

    public adapter_helpers_mlm_list(Context context, String[] titles, String[] values, boolean status){
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.titles = titles;
        this.values = values;
        this.status = status;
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
        View v = layoutInflater.inflate(R.layout.rows_helpers_mlm_list, null);

        LinearLayout linearItem = (LinearLayout)v.findViewById(R.id.linearItem);

        TextView tvTitle = (TextView)v.findViewById(R.id.tvTitle);
        TextView tvValue = (TextView)v.findViewById(R.id.tvValue);

        // The null check lets a null title fall through to an ordinary row instead of throwing.
        if (titles[i] != null && titles[i].equals("divider")){
            // Both texts are hidden and only the divider bar shows, so the value at a divider
            // index is never displayed.
            tvTitle.setVisibility(View.GONE);
            tvValue.setVisibility(View.GONE);
            TextView tvDivider = (TextView)v.findViewById(R.id.tvDivider);
            tvDivider.setBackgroundColor(Color.parseColor(activities_home.ColorDefault));
            // The divider starts hidden in the layout, and this row is the only one that makes it
            // visible.
            tvDivider.setVisibility(View.VISIBLE);

        }else {
            tvTitle.setText(titles[i]);
            tvValue.setText(values[i]);
        }
        return v;
    }
}
