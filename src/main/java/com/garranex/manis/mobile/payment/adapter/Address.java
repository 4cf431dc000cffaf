/*
 * Binds two parallel string lists to a list of address rows. Each row shows the text entry and
 * carries the code entry at the same position as its tag, so a click handler can read the code
 * back from the view.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

import java.util.ArrayList;

public class Address extends BaseAdapter {

    private LayoutInflater layoutInflater = null;

    private ArrayList<String> addressCode, addressText = null;

    public Address(AppCompatActivity appCompatActivity, ArrayList<String> arrayCode, ArrayList<String> arrayText){
        addressCode = arrayCode;
        addressText = arrayText;
        layoutInflater = LayoutInflater.from(appCompatActivity);
    }

    @Override
    public int getCount() {
        // The count comes from the code list alone, so the text list must hold at least as many
        // entries or getView throws IndexOutOfBoundsException.
        return addressCode.size();
    }

    @Override
    public Object getItem(int index) {
        return index;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        View layout = layoutInflater.inflate(R.layout.rows_activities_address, null);

        TextView address = (TextView) layout.findViewById(R.id.address);

        address.setTag(addressCode.get(index));
        address.setText(addressText.get(index));

        return layout;

    }
}
