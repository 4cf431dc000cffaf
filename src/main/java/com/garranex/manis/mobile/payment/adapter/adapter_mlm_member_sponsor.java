/*
 * Shows each sponsor member JSON object as a labelled card of six values: "member_id", "nama",
 * "hp", "kota", "tgl_gabung" and "paket". Only the value views are filled, and the label views
 * keep the text from the layout.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class adapter_mlm_member_sponsor extends BaseAdapter {

    private List<JSONObject> data;
    private LayoutInflater layoutInflater;

    public adapter_mlm_member_sponsor(Context context, List<JSONObject> data) {
        layoutInflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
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
        View v = layoutInflater.inflate(R.layout.rows_mlm_member_sponsor, null);

        // These label views are looked up but not changed here.
        TextView tvKeyMemberId = (TextView) v.findViewById(R.id.tvKeyMemberID);
        TextView tvKeyNama = (TextView) v.findViewById(R.id.tvKeyNama);
        TextView tvKeyHp = (TextView) v.findViewById(R.id.tvKeyHP);
        TextView tvKeyKota = (TextView) v.findViewById(R.id.tvKeyKota);
        TextView tvKeyGabung = (TextView) v.findViewById(R.id.tvKeyGabung);
        TextView tvKeyPaket = (TextView) v.findViewById(R.id.tvKeyPaket);

        TextView tvValueMemberID = (TextView) v.findViewById(R.id.tvValueMemberID);
        TextView tvValueNama = (TextView) v.findViewById(R.id.tvValueNama);
        TextView tvValueHP = (TextView) v.findViewById(R.id.tvValueHP);
        TextView tvValueKota = (TextView) v.findViewById(R.id.tvValueKota);
        TextView tvValueGabung = (TextView) v.findViewById(R.id.tvValueGabung);
        TextView tvValuePaket = (TextView) v.findViewById(R.id.tvValuePaket);

        try {
            // Fields are read in order, and the first missing key stops the rest. For example, a
            // missing "hp" leaves "hp", "kota", "tgl_gabung" and "paket" at their layout defaults.
            tvValueMemberID.setText(data.get(i).getString("member_id"));
            tvValueNama.setText(data.get(i).getString("nama"));
            tvValueHP.setText(data.get(i).getString("hp"));
            tvValueKota.setText(data.get(i).getString("kota"));
            tvValueGabung.setText(data.get(i).getString("tgl_gabung"));
            tvValuePaket.setText(data.get(i).getString("paket"));
        }catch (JSONException e){
            e.printStackTrace();
        }

        return v;
    }
}
