/*
 * Shows a list built from four parallel string arrays: kode, keterangan, harga and groupName, with
 * one row per position. Alternate rows are shaded, and every text is set in a typeface loaded from
 * the app's assets.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

public class adapter_activities_cek_harga extends BaseAdapter {

    private LayoutInflater layoutInflater = null;
    
    /**
     * All four arrays are indexed by the same position and must be at least as long as kode, which
     * sets the row count.
     */
    private String[] kode, keterangan, harga, groupName = null;
    private String ColorDefault;
    private Typeface typeface;

    public adapter_activities_cek_harga(Context context, String ColorDefault, String[] kode, String[] keterangan, String[] harga, String[] groupName){
        this.ColorDefault = ColorDefault;
        this.kode = kode;
        this.keterangan = keterangan;
        this.harga = harga;
        this.groupName = groupName;
        // The typeface is loaded once here and shared by every row, rather than read from the
        // assets on each bind.
        typeface = Typeface.createFromAsset(context.getAssets(), "calibri.otf");
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return kode.length;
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
        View layout = layoutInflater.inflate(R.layout.rows_activities_cek_harga, null);

        LinearLayout linearRow = (LinearLayout) layout.findViewById(R.id.linearRow);
        TextView tvKode = (TextView) layout.findViewById(R.id.kode);
        TextView tvKeterangan = (TextView) layout.findViewById(R.id.keterangan);
        TextView tvHarga = (TextView) layout.findViewById(R.id.harga);
        TextView tvGroupName = (TextView) layout.findViewById(R.id.groupName);

        // Even positions get the light background, so the stripes start with the first row.
        if(index % 2 == 0){
            linearRow.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }

        tvKode.setText(kode[index]);
        tvKeterangan.setText(keterangan[index]);
        tvHarga.setText(harga[index]);
        tvGroupName.setText(groupName[index]);

        // Typeface.NORMAL applies the loaded face without adding bold or italic styling.
        tvKode.setTypeface(typeface, Typeface.NORMAL);
        tvKeterangan.setTypeface(typeface, Typeface.NORMAL);
        tvHarga.setTypeface(typeface, Typeface.NORMAL);
        tvGroupName.setTypeface(typeface, Typeface.NORMAL);

        return layout;

    }
}
