/*
 * Turns a list of product JSON objects into list rows, each with a buy button that hands the row
 * back to the owning pulsa activity. getView picks one of two row layouts by the app's package
 * name and reads fields from the currently shown list. It also stores the row's JSON text in the
 * button tag, so onClick can forward it through confirmation. The filter narrows the shown list to
 * one "group" and keeps the full list aside, so a later filter can widen it again. The theme
 * colours, the button drawable and the context all come from static members of activities_home,
 * which must be set before this adapter is built.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_pulsa;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class adapter_activities_pulsa extends BaseAdapter implements View.OnClickListener,Filterable{

    private LayoutInflater layoutInflater = null;
    /**
     * These field names are shown, in order, by the default row layout, and are also passed to
     * confirmation when a button is tapped.
     */
    private String[] keys;
    /**
     * respdata is the list currently shown and is replaced by each filter result. respdata2 keeps
     * the full list that the filter always searches, so narrowing to one group never loses the
     * other items.
     */
    private List<JSONObject> respdata,respdata2;
    private Typeface typeface;
    /**
     * May be null. Rows still render then, but taps do nothing and the points relabel check is
     * skipped.
     */
    private @Nullable activities_pulsa activitiesPulsa;
    private ValueFilter valueFilter;

    public adapter_activities_pulsa(String[] keys, List<JSONObject> respdata,@Nullable activities_pulsa activitiesPulsa){
        this.keys = keys;
        this.respdata = respdata;
        this.respdata2 = respdata;
        this.activitiesPulsa = activitiesPulsa;

        // The inflater and the font come from the static home context, not from the passed
        // activity. Each construction loads the font from assets again.
        layoutInflater = LayoutInflater.from(activities_home.context);
        typeface = Typeface.createFromAsset(activities_home.context.getAssets(), "calibri.otf");
    }

    @Override
    public int getCount() {
        // Counts the filtered list, so the row count drops after a group is chosen.
        return respdata.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the JSON object; code that needs the data must read the
        // button tag.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The lariz package gets a three-field layout with name, description and price. Every
        // other package gets one text block built from keys.
        if (activities_home.context.getPackageName().equals("com.garranex.manis.mobile.payment.lariz")) {
            try {
                view = layoutInflater.inflate(R.layout.rows_activities_pulsa_lariz, null);

                TextView tvProduct = (TextView) view.findViewById(R.id.tvProduct);
                TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
                TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);

                Button btnBuy = (Button) view.findViewById(R.id.btnBuy);

                // A missing field throws and jumps to the catch. Later fields then keep their
                // layout defaults, and the button gets no tag and no listener.
                tvProduct.setText(respdata.get(i).getString("svc_name"));
                tvDescription.setText(respdata.get(i).getString("ket"));
                tvPrice.setText(respdata.get(i).getString("harga"));

                tvProduct.setTypeface(typeface, Typeface.NORMAL);
                tvProduct.setTextColor(Color.parseColor(activities_home.ColorDefault));
                tvDescription.setTypeface(typeface, Typeface.NORMAL);
                tvDescription.setTextColor(Color.parseColor(activities_home.ColorDefault));
                tvPrice.setTypeface(typeface, Typeface.NORMAL);
                tvPrice.setTextColor(Color.parseColor(activities_home.ColorDefault));

                // setBackground exists only from API 16, so older devices get the same drawable
                // through setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    btnBuy.setBackground(activities_home.customDrawable.ButtonDrawable(btnBuy, 80, activities_home.Color3D, activities_home.ColorPressed, activities_home.ColorDefault));
                else
                    btnBuy.setBackgroundDrawable(activities_home.customDrawable.ButtonDrawable(btnBuy, 80, activities_home.Color3D, activities_home.ColorPressed, activities_home.ColorDefault));

                // The whole object is stored as JSON text, so the click handler can rebuild it
                // without knowing the position.
                btnBuy.setTag(respdata.get(i).toString());
                btnBuy.setOnClickListener(this);
            }catch (JSONException e){
                e.printStackTrace();
            }
        } else {
            view = layoutInflater.inflate(R.layout.rows_activities_pulsa, null);

            TextView information = (TextView) view.findViewById(R.id.information);
            Button buy = (Button) view.findViewById(R.id.buy);

            String textInformation = "";
            try {
                // Capitalises each key and appends its value. For example, key "harga" with value
                // "5000" gives "Harga : 5000" followed by a newline.
                for (int x = 0; x < keys.length; x++) {
                    textInformation += (keys[x].substring(0, 1).toUpperCase() + keys[x].substring(1).toLowerCase() + " : " + respdata.get(i).getString(keys[x]) + "\n");
                }
                // A pipe inside any value becomes a line break, so "10000|Bonus" prints as two
                // lines.
                textInformation = textInformation.replace("|", "\n");
            }catch (JSONException e){
                e.printStackTrace();
            }

            information.setText(textInformation);

            //Start Ini Custom
            information.setTypeface(typeface, Typeface.NORMAL);
            information.setTextColor(Color.parseColor(activities_home.ColorDefault));
            //End Ini Custom

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                buy.setBackground(activities_home.customDrawable.ButtonDrawable(buy, 80, activities_home.Color3D, activities_home.ColorPressed, activities_home.ColorDefault));
            else
                buy.setBackgroundDrawable(activities_home.customDrawable.ButtonDrawable(buy, 80, activities_home.Color3D, activities_home.ColorPressed, activities_home.ColorDefault));

            buy.setTag(respdata.get(i).toString());

            // In the gallery package, under the poin_gallery menu, the same button is relabelled
            // TUKAR; the tap still goes through confirmation.
            if (activitiesPulsa != null && activitiesPulsa.getPackageName().equals("com.garranex.manis.mobile.payment.gallery")
                    && activitiesPulsa.system_menu.equals("poin_gallery")) buy.setText("TUKAR");

            buy.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Forwards the keys and the tapped button, whose tag carries the row's JSON text.
        if(activitiesPulsa != null) activitiesPulsa.confirmation(keys,view);
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and then reused, so repeated filter requests share one
        // instance.
        if(valueFilter==null) valueFilter = new ValueFilter();
        return valueFilter;
    }

    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();

            try {
                // "Pilih Produk" restores the full list. Any other text is matched exactly against
                // each item's "group" field.
                if (!charSequence.equals("Pilih Produk")) {

                    List<JSONObject> data = new ArrayList<JSONObject>();
                    // Scans respdata2, not respdata, so switching from one group to another still
                    // sees every item.
                    for (int x = 0; x < respdata2.size(); x++) if (respdata2.get(x).getString("group").equals(charSequence)) data.add(respdata2.get(x));
                    results.count = data.size();
                    results.values = data;

                } else {
                    results.count = respdata2.size();
                    results.values = respdata2;
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread. The list is swapped before notifyDataSetChanged so that
            // getCount and getView read the new subset.
            respdata = (List<JSONObject>)filterResults.values;
            notifyDataSetChanged();
        }
    }
}
