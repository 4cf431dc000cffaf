/*
 * Shows saved phone-number history as list rows, with each row giving the number and its service,
 * and lets the user delete an entry after confirming. Rows come from a caller-supplied list of
 * JSON objects. The delete icon's click opens a snackbar on activities_number_history's static
 * background view. Its action removes the number from the SQLite number_history table and rebuilds
 * the list through activities_number_history's static buildHistory, using the current search
 * query.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_number_history;
import com.garranex.manis.mobile.payment.others.Database;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class adapter_activities_number_history extends BaseAdapter implements View.OnClickListener {

    //Variable
    private LayoutInflater layoutInflater;
    /**
     * The caller's list itself is stored, not a copy. Each element must hold "number" and
     * "service" string keys.
     */
    private List<JSONObject> history;
    private Context context;

    //Constructor
    public adapter_activities_number_history(Context context, List<JSONObject> history) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.history = history;
    }

    @Override
    public int getCount() {
        return history.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than the JSON object, so code that needs the row data must
        // index history itself.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A new row is inflated on every call and convertView is ignored, so a row never keeps a
        // tag or listener from another position.
        convertView = layoutInflater.inflate(R.layout.rows_activities_number_history, null);

        //Field
        TextView tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
        TextView tvGroup = (TextView) convertView.findViewById(R.id.tvGroup);
        ImageView ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);

        try {
            //Set Typeface Number and Group
            tvNumber.setTypeface(activities_home.typeface);
            tvNumber.setText(history.get(i).getString("number"));
            tvGroup.setTypeface(activities_home.typeface);
            tvGroup.setText(history.get(i).getString("service"));

            //Set Tag and onClick to Delete
            ivDelete.setTag(i);
            ivDelete.setOnClickListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    //onClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivDelete: {
                //Tag For Delete
                final Integer index = Integer.valueOf(view.getTag().toString());
                try {
                    // The number is captured before the snackbar is shown, so the action deletes
                    // by value even if the list changes before the user taps it.
                    final String number = history.get(index).getString("number");
                    Snackbar snackbarNumber = Snackbar.make(activities_number_history.background, "Hapus " + number + " ?", Snackbar.LENGTH_LONG);
                    snackbarNumber.setAction("IYA", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //Delete Number of History
                            Database database = new Database(context);
                            SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
                            // Deletes every row whose number column matches, so duplicate entries
                            // for the same number go together.
                            sqLiteDatabase.delete("number_history", "number=?", new String[]{number});
                            sqLiteDatabase.close();
                            //Refresh List
                            activities_number_history.buildHistory(activities_number_history.svSearch.getQuery().toString());
                        }
                    });
                    snackbarNumber.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
