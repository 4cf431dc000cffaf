/*
 * Lists every account registered with the system AccountManager by copying the returned array into
 * a new list that callers may change. The log records only the count, and an empty array gives an
 * empty list.
 */
package com.garranex.manis.mobile.payment.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class Accounts
{
    private Context context;

    public Accounts(Context context)
    {
        this.context = context;
    }

    public List<Account> readAccount()
    {
        AccountManager am = AccountManager.get(context);
        Account[] account = am.getAccounts();
        Log.d("activities_register_old","accounts " + account.length);

        List<Account> data = new ArrayList<>();
        for(Account ac : account)
        {
            data.add(ac);
        }
        return data;
    }
}
