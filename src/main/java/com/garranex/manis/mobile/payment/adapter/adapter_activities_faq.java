/*
 * Turns one FAQ JSON document into an expandable list. Each row shows a title and holds a hidden
 * panel of key/value lines, and a tap on the title shows or hides it. The document is read from
 * its root on every call, so the adapter keeps no parsed state. The typeface and key color come
 * from static fields on activities_faq, which must be set before the list is bound.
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
import com.garranex.manis.mobile.payment.activities.activities_faq;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adapter_activities_faq extends BaseAdapter {

    private LayoutInflater layoutInflater = null;
    /**
     * Expected shape: {"faq": {"title": [t0, t1, ...], t0: {"data": [{"key": .., "value": ..},
     * ...]}, ...}}. Each title string is also the key of its own detail block.
     */
    private JSONObject faq;
    private Context context;

    public adapter_activities_faq(Context context, JSONObject faq){
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.faq = faq;
    }

    @Override
    public int getCount() {

        // Stays 0 when the "faq" object or its title array is missing, so the list shows nothing
        // instead of failing.
        int count = 0;
        try {
            count = faq.getJSONObject("faq").getJSONArray("title").length();
        }catch (JSONException je){
            je.printStackTrace();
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
    public View getView(final int index, View view, ViewGroup viewGroup) {
        View layout = layoutInflater.inflate(R.layout.rows_activities_faq, null);

        LinearLayout background = (LinearLayout) layout.findViewById(R.id.background);

        TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
        final ImageView ivTitle = (ImageView) layout.findViewById(R.id.ivTitle);
        final LinearLayout linearDetail = (LinearLayout) layout.findViewById(R.id.linearDetail);

        try {

            JSONArray faqTitle = faq.getJSONObject("faq").getJSONArray("title");
            tvTitle.setText(faqTitle.getString(index));

            // The listener captures this row's own panel and arrow, so toggling one title never
            // changes another row. Panels start with whatever visibility the layout declares.
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(linearDetail.getVisibility() == View.GONE){
                        linearDetail.setVisibility(View.VISIBLE);
                        ivTitle.setImageResource(R.mipmap.icon_down);
                    }else{
                        linearDetail.setVisibility(View.GONE);
                        ivTitle.setImageResource(R.mipmap.icon_right);
                    }
                }
            });

            if(index % 2 == 0){
                background.setBackgroundColor(Color.parseColor("#F0F0F0"));
            }

            tvTitle.setTypeface(activities_faq.typeface);

            // A title without a matching block throws here. The title, listener, stripe and
            // typeface are already set by then, so that row ends up with an empty panel.
            JSONArray faqDetail = faq.getJSONObject("faq").getJSONObject(faqTitle.getString(index)).getJSONArray("data");

            for (int detailIndex = 0; detailIndex < faqDetail.length(); detailIndex++) {
                View rowDetail = LayoutInflater.from(context).inflate(R.layout.rows_rows_activities_faq, null);

                TextView tvKey = (TextView) rowDetail.findViewById(R.id.tvKey);
                TextView tvValue = (TextView) rowDetail.findViewById(R.id.tvValue);

                JSONObject dataFaqDetail = faqDetail.getJSONObject(detailIndex);

                tvKey.setText(dataFaqDetail.getString("key"));
                tvValue.setText(dataFaqDetail.getString("value"));

                // Parsed on each detail line; ColorDefault must hold a color string
                // Color.parseColor accepts.
                tvKey.setBackgroundColor(Color.parseColor(activities_faq.ColorDefault));

                tvKey.setTypeface(activities_faq.typeface);
                tvValue.setTypeface(activities_faq.typeface);

                linearDetail.addView(rowDetail);
            }

        }catch (JSONException je){
            je.printStackTrace();
        }

        return layout;

    }
}
