package com.garranex.manis.mobile.payment.adapter;

import android.accounts.Account;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row per device account, showing its name.
 */
public class Accounts extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<Account> accounts;

    public Accounts(Context context, List<Account> accounts) {
        layoutInflater = LayoutInflater.from(context);
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int i) {
        return accounts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = layoutInflater.inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        ((TextView) v.findViewById(android.R.id.text1)).setText(accounts.get(i).name);
        return v;
    }
}
