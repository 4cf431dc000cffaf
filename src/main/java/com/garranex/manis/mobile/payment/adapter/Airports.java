/*
 * Lists airports held as JSON objects. Each row shows "city, country" above "code - name", and
 * even positions are shaded to give alternating stripes.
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Airports extends BaseAdapter {

    private LayoutInflater layoutInflater = null;

    /**
     * Each object is expected to carry cityName, countryName, code and name as strings.
     */
    private List<JSONObject> airports;

    public Airports(Context context, List<JSONObject> airports){
        layoutInflater = LayoutInflater.from(context);
        this.airports = airports;
    }

    @Override
    public int getCount() {
        return airports.size();
    }

    @Override
    public Object getItem(int index) {
        // Returns the position itself rather than the JSON object, so a caller that needs the
        // object has to read it from its own list at that position.
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        View layout = layoutInflater.inflate(R.layout.rows_helpers_airports, null);

        LinearLayout linearAirport = (LinearLayout) layout.findViewById(R.id.linearAirport);

        TextView tvCity = (TextView) layout.findViewById(R.id.tvCity);
        TextView tvCode = (TextView) layout.findViewById(R.id.tvCode);

        // Rows 0, 2, 4 and so on get the light gray. Odd rows keep the layout's background because
        // each row is freshly inflated.
        if(index % 2 == 0){
            linearAirport.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }

        try {
            tvCity.setText(airports.get(index).getString("cityName") + ", " + airports.get(index).getString("countryName"));
            tvCode.setText(airports.get(index).getString("code") + " - " + airports.get(index).getString("name"));
        }catch (JSONException je){
            je.printStackTrace();
        }

        return layout;
    }
}
