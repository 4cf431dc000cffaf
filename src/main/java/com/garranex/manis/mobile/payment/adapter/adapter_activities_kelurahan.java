/*
 * Binds a JSONArray of area records to list rows, one row per element, each showing the kelurahan
 * name above the kecamatan, kabupaten and provinsi names, all in the typeface held statically by
 * activities_kelurahan.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_kelurahan;

import org.json.JSONArray;
import org.json.JSONException;

public class adapter_activities_kelurahan extends BaseAdapter {
    private JSONArray data;
    private LayoutInflater layoutInflater;

    public adapter_activities_kelurahan(Context context, JSONArray data) {
        layoutInflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        // Row count is the array length, so an empty array gives an empty list.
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
        // A fresh row is inflated on every call and the recycled view is ignored.
        view = layoutInflater.inflate(R.layout.rows_activities_kelurahan, null);

        TextView tvKelurahan = view.findViewById(R.id.tvKelurahan);
        TextView tvKecKabProv = view.findViewById(R.id.tvKecKabProv);

        try {
            tvKelurahan.setText(data.getJSONObject(i).getString("nama_kelurahan"));
            // Example: kecamatan "A", kabupaten "B" and provinsi "C" give "A, B - C".
            tvKecKabProv.setText(data.getJSONObject(i).getString("nama_kecamatan") + ", " + data.getJSONObject(i).getString("nama_kabupaten") + " - " + data.getJSONObject(i).getString("nama_provinsi"));

            tvKelurahan.setTypeface(activities_kelurahan.typeface);
            tvKecKabProv.setTypeface(activities_kelurahan.typeface);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
