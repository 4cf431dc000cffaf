/*
 * Lists downline accounts from JSON objects, showing name, username and balance in each row. The
 * balance cell's color and the typeface of all text are read from static fields of
 * activities_info_downline at bind time.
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
import com.garranex.manis.mobile.payment.activities.activities_info_downline;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class adapter_activities_info_downline extends BaseAdapter {

    private LayoutInflater layoutInflater = null;

    /**
     * Each object must carry name, username and balance; getString also converts numeric values to
     * text.
     */
    private List<JSONObject> downlines;

    public adapter_activities_info_downline(Context context, List<JSONObject> downlines){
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
    public View getView(int index, View view, ViewGroup viewGroup) {
        View layout = layoutInflater.inflate(R.layout.rows_activities_info_downline, null);

        TextView tvName = (TextView) layout.findViewById(R.id.tvName);
        TextView tvUsername = (TextView) layout.findViewById(R.id.tvUsername);
        TextView tvBalance = (TextView) layout.findViewById(R.id.tvBalance);

        // A missing key stops binding at that field, and the rest keep the layout's defaults; the
        // row is still returned.
        try {

            tvName.setText(downlines.get(index).getString("name"));
            tvUsername.setText(downlines.get(index).getString("username"));
            tvBalance.setText(downlines.get(index).getString("balance"));

            tvName.setTypeface(activities_info_downline.typeface);
            tvUsername.setTypeface(activities_info_downline.typeface);
            tvBalance.setTypeface(activities_info_downline.typeface);

            // ColorDefault must already hold a color string Color.parseColor accepts when the
            // first row is bound.
            tvBalance.setBackgroundColor(Color.parseColor(activities_info_downline.ColorDefault));

        }catch (JSONException je){
            je.printStackTrace();
        }

        return layout;
    }
}
