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

        // getActiveSubscriptionInfoList exists only from API level 22 (LOLLIPOP_MR1). This check
        // keeps older devices from calling it.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            List<SubscriptionInfo> subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoList();

            for(SubscriptionInfo si : subscriptionInfo == null ? new ArrayList<SubscriptionInfo>() : subscriptionInfo)
            {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("slot", si.getSimSlotIndex());
                    obj.put("carrierName", si.getCarrierName());
                    obj.put("displayName", si.getDisplayName());
                    obj.put("number", si.getNumber());
                    obj.put("iccId", si.getIccId());
                    obj.put("mcc", si.getMcc());
                    obj.put("mnc", si.getMnc());
                    obj.put("countryIso", si.getCountryIso());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                data.add(obj);
            }
        }

        return data;
    }
}
