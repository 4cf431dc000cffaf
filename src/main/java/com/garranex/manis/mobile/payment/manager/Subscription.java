/*
 * Describes each active SIM subscription as a JSONObject with slot, carrier name, display name,
 * number, ICC ID, MCC, MNC and country ISO. The SubscriptionManager is fetched once in the
 * constructor and reused by every Information call.
 */
package com.garranex.manis.mobile.payment.manager;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class Subscription
{
    private SubscriptionManager subscriptionManager;
    private Context context;

    public Subscription(Context context)
    {
        this.context = context;
        subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
    }

    public List<JSONObject> Information()
    {
        List<JSONObject> data = new ArrayList<>();

        // The active-subscription API exists only from API 22 (LOLLIPOP_MR1). On older devices the
        // method returns an empty list.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            List<SubscriptionInfo> subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoList();

            // getActiveSubscriptionInfoList returns null when no subscription is active, so null
            // is treated as an empty list here.
            for(SubscriptionInfo si : subscriptionInfo == null ? new ArrayList<SubscriptionInfo>() : subscriptionInfo)
            {
                JSONObject sim = new JSONObject();
                try {
                    sim.put("slot", si.getSimSlotIndex());
                    sim.put("carrierName", si.getCarrierName());
                    sim.put("displayName", si.getDisplayName());
                    sim.put("number", si.getNumber());
                    sim.put("iccId", si.getIccId());
                    sim.put("mcc", si.getMcc());
                    sim.put("mnc", si.getMnc());
                    sim.put("countryIso", si.getCountryIso());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                data.add(sim);
            }
        }

        return data;
    }
}
