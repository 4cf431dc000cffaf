package com.garranex.manis.mobile.payment.information;

import android.accounts.Account;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts the device's accounts (name and type) into the request.
 */
public class Accounts {

    public Accounts(Context context, JSONObject request) {
        JSONArray accounts = new JSONArray();
        try {
            for (Account account : new com.garranex.manis.mobile.payment.manager.Accounts(context).readAccount()) {
                accounts.put(new JSONObject().put("name", account.name).put("type", account.type));
            }
            request.put("accounts", accounts);
        } catch (JSONException | SecurityException e) {
            e.printStackTrace();
        }
    }
}
