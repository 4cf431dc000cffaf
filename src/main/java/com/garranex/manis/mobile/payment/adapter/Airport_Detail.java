/*
 * Renders one row per flight segment, each held as a JSON object. Airline, origin and destination
 * fields come from the object, and airport names and cities are looked up in a map. The plane
 * icons and the duration badge are tinted with one color string passed in at construction. getView
 * calls getDuration to turn the arrival and departure fields into a duration label.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Airport_Detail extends BaseAdapter {

    private LayoutInflater layoutInflater = null;

    private List<JSONObject> data;
    /**
     * The map is keyed by airport code plus a suffix: code "ABC" has its name under "ABCName" and
     * its city under "ABCCity". A missing key yields null, and the view shows empty text.
     */
    private HashMap<String, String> listAirports;
    private Context context;
    /**
     * The color must be a value Color.parseColor accepts, such as "#RRGGBB"; it is parsed again on
     * every bind.
     */
    private String color;

    public Airport_Detail(Context context, List<JSONObject> data, HashMap<String, String> listAirports, String color){
        this.context = context;
        this.data = data;
        this.listAirports = listAirports;
        this.color = color;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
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
    public View getView(int index, View view, ViewGroup viewGroup) {
        View layout = layoutInflater.inflate(R.layout.rows_activities_airport_detail, null);

        TextView tvAirlineName = (TextView) layout.findViewById(R.id.tvAirlineName);
        TextView tvAirlineNumber = (TextView) layout.findViewById(R.id.tvAirlineNumber);
        TextView tvOriginCode = (TextView) layout.findViewById(R.id.tvOriginCode);
        TextView tvOriginName = (TextView) layout.findViewById(R.id.tvOriginName);
        TextView tvOriginTime = (TextView) layout.findViewById(R.id.tvOriginTime);
        TextView tvOriginAirport = (TextView) layout.findViewById(R.id.tvOriginAirport);
        TextView tvDuration = (TextView) layout.findViewById(R.id.tvDuration);
        TextView tvDestinationCode = (TextView) layout.findViewById(R.id.tvDestinationCode);
        TextView tvDestinationName = (TextView) layout.findViewById(R.id.tvDestinationName);
        TextView tvDestinationTime = (TextView) layout.findViewById(R.id.tvDestinationTime);
        TextView tvDestinationAirport = (TextView) layout.findViewById(R.id.tvDestinationAirport);
        ImageView ivPlaneUp = (ImageView) layout.findViewById(R.id.ivPlaneUp);
        ImageView ivPlaneDown = (ImageView) layout.findViewById(R.id.ivPlaneDown);

        // A missing key throws JSONException at that setter. Fields set before it keep their
        // values, the rest keep the layout's defaults, and the row is still returned.
        try {

            tvAirlineName.setText(data.get(index).getString("AirlineName"));
            tvAirlineNumber.setText(data.get(index).getString("Number"));
            tvOriginCode.setText(data.get(index).getString("Origin"));
            tvOriginName.setText(listAirports.get(data.get(index).getString("Origin") + "Name"));
            // The time comes before the date in the label, separated by one space.
            tvOriginTime.setText(data.get(index).getString("DepartTime") + " " + data.get(index).getString("DepartDate"));
            tvOriginAirport.setText(listAirports.get(data.get(index).getString("Origin") + "City"));
            tvDuration.setText(getDuration(index));
            tvDestinationCode.setText(data.get(index).getString("Destination"));
            tvDestinationName.setText(listAirports.get(data.get(index).getString("Destination") + "Name"));
            tvDestinationTime.setText(data.get(index).getString("ArriveTime") + " " + data.get(index).getString("ArriveDate"));
            tvDestinationAirport.setText(listAirports.get(data.get(index).getString("Destination") + "City"));

            ivPlaneUp.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
            ivPlaneDown.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);

            tvDuration.setBackgroundColor(Color.parseColor(color));
            tvDuration.setTextColor(Color.WHITE);

        }catch (JSONException je){
            je.printStackTrace();
        }

        return layout;

    }

    /**
     * Sets a Calendar to the arrival date and time, then subtracts the departure hour and minute;
     * only the hour and minute of the result are printed. Example: depart 08:15 and arrive 10:45
     * gives 10:45 minus 8 h minus 15 min, which is 02:30, so "Durasi 02 jam, 30 menit". Dates are
     * split on dashes and times on colons; a part that is not a number throws
     * NumberFormatException.
     */
    private String getDuration(int index) throws JSONException {
        Calendar calendar = Calendar.getInstance();

        /** Departure **/
        String[] DepartDate = data.get(index).getString("DepartDate").split("\\-");
        String[] DepartTime = data.get(index).getString("DepartTime").split("\\:");

        /** Arrive **/
        String[] ArriveDate = data.get(index).getString("ArriveDate").split("\\-");
        String[] ArriveTime = data.get(index).getString("ArriveTime").split("\\:");

        // The three date parts are passed to Calendar.set unchanged, as year, month and day.
        calendar.set(Integer.valueOf(ArriveDate[0]), Integer.valueOf(ArriveDate[1]), Integer.valueOf(ArriveDate[2]), Integer.valueOf(ArriveTime[0]), Integer.valueOf(ArriveTime[1]));
        calendar.add(Calendar.HOUR_OF_DAY, -Integer.valueOf(DepartTime[0]));
        calendar.add(Calendar.MINUTE, -Integer.valueOf(DepartTime[1]));

        // The '#' separator lets the result be split into day, hour and minute; index 0, the day,
        // is not used in the label.
        DateFormat dateFormat = new SimpleDateFormat("dd#HH#mm");
        String[] timeDuration = dateFormat.format(calendar.getTime()).split("\\#");

        String duration = "Durasi " + timeDuration[1] + " jam, " + timeDuration[2] + " menit";
        // Drops the minutes when they are exactly zero: 08:00 to 11:00 gives "Durasi 03 jam".
        return duration.replace(", 00 menit", "");

    }

}
