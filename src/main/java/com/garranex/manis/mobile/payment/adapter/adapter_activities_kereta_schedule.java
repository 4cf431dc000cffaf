/*
 * Turns a train-schedule response object into list rows drawn from its "train" array. An entry
 * whose "depart" is null or absent becomes a clickable train row showing the first class's price,
 * seats, carriage and the departure and arrival times, and a click hands that train object to the
 * adapter_listener. An entry with a real "depart" value becomes a header row with depart, origin,
 * destination and passengers. The response's top-level "color" tints each row's arrow.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class adapter_activities_kereta_schedule extends BaseAdapter {
    private JSONObject data;
    private Context context;
    private adapter_listener adapterListener;
    private LayoutInflater layoutInflater;
    /**
     * Default-locale number format that groups the digits of the adult price.
     */
    private NumberFormat numberFormat;

    public adapter_activities_kereta_schedule(Context context, JSONObject data, adapter_listener adapterListener) {
        this.context = context;
        this.data = data;
        this.adapterListener = adapterListener;

        layoutInflater = LayoutInflater.from(context);
        numberFormat = NumberFormat.getNumberInstance();
    }

    @Override
    public int getCount() {
        Integer count = 0;

        try {
            // A missing or non-array "train" is caught below and the count stays 0, so the list
            // shows nothing.
            count = data.getJSONArray("train").length();
        } catch (JSONException e) {
            e.printStackTrace();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view is discarded so that each position inflates the layout for its own
        // kind, train row or header.
        view = null;

        try {
            final JSONObject train = data.getJSONArray("train").getJSONObject(i);

            // isNull is true when "depart" is absent and when it is JSON null, so only entries
            // with a real depart value become headers.
            if(train.isNull("depart")) {
                view = layoutInflater.inflate(R.layout.activities_kereta_schedule_row, null);

                FrameLayout frameItem = view.findViewById(R.id.frameItem);
                TextView tvTrainPrice = view.findViewById(R.id.tvTrainPrice);
                TextView tvTrainSeat = view.findViewById(R.id.tvTrainSeat);
                TextView tvTrainName = view.findViewById(R.id.tvTrainName);
                TextView tvTrainWangon = view.findViewById(R.id.tvTrainWangon);
                TextView tvDepart = view.findViewById(R.id.tvDepart);
                TextView tvArrive = view.findViewById(R.id.tvArrive);
                ImageView ivNext = view.findViewById(R.id.ivNext);

                // Only the first class entry is used: price, seats, carriage and type all come
                // from index 0.
                JSONObject classTrain = train.getJSONArray("class").getJSONObject(0);
                // The price string is parsed to a double and then grouped, e.g. "150000" gives
                // "Rp. 150,000" in an English locale.
                String trainPrice = "Rp. " + numberFormat.format(Double.valueOf(classTrain.getString("price_adult")));
                String trainSeat = classTrain.getString("seat") + " Kursi tesedia";
                String trainName = train.getString("trainname") + " (" + train.getString("trainno") + ")";
                String trainWangon = "Gerbong " + train.getJSONArray("class").getJSONObject(0).getString("wangon") + " - " + train.getJSONArray("class").getJSONObject(0).getString("types");
                // Times are read as HHMM strings of at least four characters, e.g. "0730" gives
                // "07:30".
                String depart = train.getString("departtime").substring(0, 2) + ":" + train.getString("departtime").substring(2, 4);
                String arrive = train.getString("arrivaltime").substring(0, 2) + ":" + train.getString("arrivaltime").substring(2, 4);

                // Even positions get a light background, so rows alternate in shade and odd rows
                // keep the layout's own background.
                if(i % 2 == 0) {
                    frameItem.setBackgroundColor(Color.parseColor("#F9F9F9"));
                }

                tvTrainPrice.setText(trainPrice);
                tvTrainSeat.setText(trainSeat);
                tvTrainName.setText(trainName);
                tvTrainWangon.setText(trainWangon);
                tvDepart.setText("Berangkat " + depart);
                tvArrive.setText(" - Tiba " + arrive);

                tvTrainPrice.setTextColor(Color.RED);
                tvTrainSeat.setTextColor(Color.parseColor("#128C12"));
                tvDepart.setTextColor(Color.parseColor("#DBCB1F"));
                tvArrive.setTextColor(Color.parseColor("#DBCB1F"));

                // The response's "color" must be a string Color.parseColor accepts, such as
                // "#RRGGBB".
                ivNext.setColorFilter(Color.parseColor(data.getString("color")), PorterDuff.Mode.SRC_ATOP);

                frameItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener receives the whole train object for this position, not only
                        // its first class.
                        adapterListener.result(train);
                    }
                });
            } else {
                view = layoutInflater.inflate(R.layout.activities_kereta_schedule_header, null);

                TextView tvDepart = view.findViewById(R.id.tvDepart);
                TextView tvOrigin = view.findViewById(R.id.tvOrigin);
                TextView tvDestination = view.findViewById(R.id.tvDestination);
                TextView tvPassengers = view.findViewById(R.id.tvPassengers);

                tvDepart.setText(train.getString("depart"));
                tvOrigin.setText(train.getString("origin"));
                tvDestination.setText(train.getString("destination"));
                tvPassengers.setText(train.getString("passengers"));
            }
        } catch (JSONException e) {
            // After a JSON failure, the view returned may be null or a partly filled row.
            e.printStackTrace();
        }

        return view;
    }
}
