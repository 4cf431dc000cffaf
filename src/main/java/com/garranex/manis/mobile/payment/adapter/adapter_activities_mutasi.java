/*
 * Builds a list row for each JSONObject in the report's "rows" array, in one of two forms chosen
 * by systemMenu. For "mutasi", a row shows code, status, msisdn and date, plus a detail panel with
 * one line per field named in the "headers" array, and tapping the msisdn opens or shuts that
 * panel. Any other menu shows a recap row with code, success count, success nominal and product
 * name. The collapse flag decides whether detail panels start open, and the colors come from
 * statics on activities_mutasi.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_mutasi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adapter_activities_mutasi extends BaseAdapter {
    private JSONObject dataMutasi;
    private Context context;
    private LayoutInflater layoutInflater;
    private String systemMenu;
    /**
     * When true, every mutasi row is built with its detail panel visible and a down arrow.
     */
    private boolean collapse = false;

    public adapter_activities_mutasi(Context context, JSONObject dataMutasi, boolean collapse, String systemMenu) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);

        this.dataMutasi = dataMutasi;
        this.collapse = collapse;
        this.systemMenu = systemMenu;
    }

    @Override
    public int getCount() {
        int count = 0;

        try {
            // A missing "rows" array is caught and leaves the list empty.
            count = dataMutasi.getJSONArray("rows").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return count;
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
        // systemMenu must be non-null, and any value other than "mutasi" selects the recap layout.
        if(systemMenu.equals("mutasi")) {
            // Inflated fresh each time, because detail lines are appended to linearDetail below
            // and a reused row would already hold earlier ones.
            view = layoutInflater.inflate(R.layout.rows_activities_mutasi, null);

            TextView tvKode = view.findViewById(R.id.tvKode);
            TextView tvStatus = view.findViewById(R.id.tvStatus);
            TextView tvMsisdn = view.findViewById(R.id.tvMsisdn);
            TextView tvTanggal = view.findViewById(R.id.tvTanggal);
            final ImageView ivArrow = view.findViewById(R.id.ivArrow);

            final LinearLayout linearDetail = view.findViewById(R.id.linearDetail);

            try {
                // Each header string is both the label shown and the key looked up in the row, so
                // every header must exist as a key in every row.
                final JSONArray keys = dataMutasi.getJSONArray("headers");
                JSONObject data = dataMutasi.getJSONArray("rows").getJSONObject(i);

                tvKode.setText(data.getString("Kode"));
                tvStatus.setText(data.getString("Status"));
                tvMsisdn.setText(data.getString("Msisdn"));
                tvTanggal.setText(data.getString("Tanggal"));

                tvMsisdn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The panel's own visibility is the toggle state: GONE opens it with a
                        // down arrow, and any other state shuts it with a right arrow.
                        if(linearDetail.getVisibility() == View.GONE) {
                            ivArrow.setImageResource(R.mipmap.icon_down);
                            linearDetail.setVisibility(View.VISIBLE);
                        } else {
                            ivArrow.setImageResource(R.mipmap.icon_right);
                            linearDetail.setVisibility(View.GONE);
                        }
                    }
                });

                // Example: headers ["Kode","Status"] add two lines, "Kode" beside the row's Kode
                // value and "Status" beside its Status value.
                for(int index = 0; index < keys.length(); index++) {
                    View viewDetail = LayoutInflater.from(context).inflate(R.layout.rows_rows_activities_mutasi, null);

                    TextView tvKey = viewDetail.findViewById(R.id.tvKey);
                    TextView tvValue = viewDetail.findViewById(R.id.tvValue);

                    tvKey.setText(keys.getString(index));
                    tvValue.setText(data.getString(keys.getString(index)));

                    linearDetail.addView(viewDetail);
                }

                tvTanggal.setBackgroundColor(Color.parseColor(activities_mutasi.Color3D));
                linearDetail.setBackgroundColor(Color.parseColor(activities_mutasi.ColorDefault));

                // Applied after the detail lines are added, so a row that starts open is already
                // filled.
                if(collapse) {
                    linearDetail.setVisibility(View.VISIBLE);
                    ivArrow.setImageResource(R.mipmap.icon_down);
                }
            } catch (JSONException e) {
                // A missing field stops building at that point, which can leave later detail
                // lines, the colors and the open state unapplied.
                e.printStackTrace();
            }
        } else {
            view = layoutInflater.inflate(R.layout.rows_activities_rekap_transaksi, null);

            TextView tvKode = view.findViewById(R.id.tvKode);
            TextView tvJumlahSukses = view.findViewById(R.id.tvJumlahSukses);
            TextView tvNomSukses = view.findViewById(R.id.tvNomSukses);
            TextView tvProductName = view.findViewById(R.id.tvProductName);

            try {
                JSONObject data = dataMutasi.getJSONArray("rows").getJSONObject(i);

                tvKode.setText(data.getString("Kode"));
                tvJumlahSukses.setText(data.getString("JumlahSukses"));
                tvNomSukses.setText(data.getString("NomSukses"));
                tvProductName.setText(data.getString("ProductName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return view;
    }
}
