/*
 * Builds the help menu list from JSON rows and acts on taps. Each row shows an icon, a title and
 * an optional subtitle, and its background is tagged with the position and wired to this adapter's
 * onClick. onClick reads the row's systemMenu value to open a web link, start a phone call, or
 * fetch FAQ content from the server and open activities_faq with it. The fetch relies on static
 * loading and alert helpers on activities_home, and on the toolbar and activity held by
 * activities_helpers, so those must be set up first.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_faq;
import com.garranex.manis.mobile.payment.activities.activities_helpers;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.volley.MySingleton;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class adapter_activities_helpers extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater layoutInflater = null;
    private Context context;

    /**
     * Each object supplies icon, title, subtitle and systemMenu, plus content for link and call
     * rows.
     */
    private List<JSONObject> data;

    public adapter_activities_helpers(Context context, List<JSONObject> data){
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int index) {
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int index, View view, ViewGroup viewGroup) {
        View layout = layoutInflater.inflate(R.layout.rows_activities_helpers, null);

        LinearLayout bg = (LinearLayout) layout.findViewById(R.id.background);
        NetworkImageView IVIcon = (NetworkImageView) layout.findViewById(R.id.IVIcon);
        TextView TVTitle = (TextView) layout.findViewById(R.id.TVTitleBro);
        TextView TVSubTitle = (TextView) layout.findViewById(R.id.TVSubTitle);
        ImageView IVArrow = (ImageView) layout.findViewById(R.id.IVArrow);

        try {

            // An icon containing "http" is loaded from the network through the shared image
            // loader. Anything else is treated as the name of a mipmap resource, so "ic_help"
            // resolves to R.mipmap.ic_help. getIdentifier returns 0 for a name it cannot find.
            String icon = data.get(index).getString("icon");
            if(icon.contains("http")){
                IVIcon.setImageUrl(icon, MySingleton.getInstance(context).getImageLoader());
            }else{
                IVIcon.setDefaultImageResId(
                        context.getResources().getIdentifier(
                                icon,
                                "mipmap",
                                context.getPackageName()
                        )
                );
            }

            TVTitle.setText(data.get(index).getString("title"));
            TVSubTitle.setText(data.get(index).getString("subtitle"));
            IVArrow.setColorFilter(Color.parseColor("#A0A0A0"), PorterDuff.Mode.SRC_ATOP);

            // An empty subtitle removes its line from the layout instead of leaving a blank gap.
            if(data.get(index).getString("subtitle").equals("")){
                TVSubTitle.setVisibility(View.GONE);
            }

            // The tag carries the position to onClick, which parses it back with Integer.valueOf.
            bg.setTag(index);
            bg.setOnClickListener(this);

        }catch (JSONException je){
            je.printStackTrace();
        }

        return layout;

    }

    /**
     * Shows the loading indicator, posts {"service":"faq"} through RequestHelper, and on reply
     * passes the raw response and this row's title to activities_faq. The indicator is hidden on
     * both the success and error paths.
     */
    private void faq(final int index){

        try {

            activities_home.loading.showLoading("Mohon tunggu...");

            JSONObject request = new JSONObject();

            request.put("service", "faq");

            ApplicationInfo app = null;
            try {
                app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            }catch (PackageManager.NameNotFoundException nnfe){
                nnfe.printStackTrace();
            }
            // The "menu" entry of the application's manifest meta-data is passed to
            // RequestHelper.init; GET_META_DATA is requested so that this bundle is filled.
            final Bundle bundle = app.metaData;

            RequestHelper.init(context, bundle.getString("menu")).sendRequest(request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    activities_home.loading.hideLoading();

                    try {

                        Intent intent = new Intent();
                        intent.setClass(context, activities_faq.class);
                        intent.putExtra("title", data.get(index).getString("title"));
                        intent.putExtra("data", response.toString());
                        // Starting an activity from a Context that is not an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(intent);

                    }catch (JSONException je){
                        je.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    activities_home.loading.hideLoading();
                    // The alert uses the helpers screen's toolbar title as its heading and offers
                    // a single OK button.
                    activities_home.messageAlert.showMessage("message_alert", activities_helpers.toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    // Set after showMessage, so this listener replaces the button's previous
                    // handler and only dismisses the dialog.
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                }
            });

        }catch (JSONException je){
            je.printStackTrace();
        }

    }

    private void suggestionRMW(){

    }

    @Override
    public void onClick(View view) {
        // Only the row background is wired to this listener, so R.id.background is the one id
        // handled. A systemMenu value that matches no branch does nothing.
        switch (view.getId()){
            case R.id.background:
                try {
                    int index = Integer.valueOf(view.getTag().toString());
                    if(data.get(index).getString("systemMenu").equals("faq")){
                        faq(index);
                    }else if(data.get(index).getString("systemMenu").equals("link")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.get(index).getString("content")));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else if(data.get(index).getString("systemMenu").equals("call")){
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(data.get(index).getString("content")));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // On Android 6.0 and later, CALL_PHONE is checked at run time. If it is
                        // missing, the permission is requested with request code 2 through the
                        // helpers activity, and the call is not placed on this tap.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                context.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            activities_helpers.context.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 2);
                        }else {
                            context.startActivity(intent);
                        }
                    }else if(data.get(index).getString("systemMenu").equals("suggestion_rmw")){
                        suggestionRMW();
                    }
                }catch (JSONException je){
                    je.printStackTrace();
                }
                break;
        }
    }
}
