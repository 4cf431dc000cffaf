/*
 * Lists a JSONArray of strings and narrows it with a case-insensitive substring match. The full
 * array stays in collectionSource, while collection holds what is shown now. The ValueFilter from
 * getFilter builds a new array of matches from the source, and publishResults swaps it into
 * collection and refreshes the list.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

import org.json.JSONArray;
import org.json.JSONException;

public class adapter_activities_list extends BaseAdapter implements Filterable  {
    private ValueFilter valueFilter;
    private Context context;
    private JSONArray collectionSource;
    private JSONArray collection;
    private LayoutInflater layoutInflater;

    public adapter_activities_list(Context context, JSONArray collection) {
        this.context = context;

        layoutInflater = LayoutInflater.from(context);
        this.collection = collection;
        // Both fields start as the same array, and filtering replaces only collection, so
        // collectionSource keeps every string.
        this.collectionSource = collection;
    }

    @Override
    public int getCount() {
        return collection.length();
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
        // A recycled row is reused when one is passed in, and only its title text is reset.
        if(view == null) {
            view = layoutInflater.inflate(R.layout.activities_list_row, null);
        }

        try {
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            tvTitle.setText(collection.getString(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        // Created once, on first request, and reused for every later filter call.
        if(valueFilter == null) {
            valueFilter = new ValueFilter();
        }

        return valueFilter;
    }

    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();

            try {
                // An empty query restores the full source array without copying it.
                if(!charSequence.equals("")) {
                    JSONArray data = new JSONArray();

                    for(int i = 0; i < collectionSource.length(); i++) {
                        // Both sides are lower-cased, so the query "ban" matches "Bandung" and
                        // "SUBANG".
                        if(collectionSource.getString(i).toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            data.put(collectionSource.getString(i));
                        }
                    }

                    filterResults.count = data.length();
                    filterResults.values = data;
                } else {
                    filterResults.count = collectionSource.length();
                    filterResults.values = collectionSource;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The results replace collection, and getCount then reports the length of the new
            // array.
            collection = (JSONArray) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
