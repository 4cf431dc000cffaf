/*
 * Shows call-centre entries as an icon and a title, and on a title tap either dials or opens the
 * entry's "content" URI. getView stores the row position in the title's tag, and onClick reads it
 * back. In onClick, the entry's "icon" value decides between the two actions.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class adapter_call_center extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater layoutInflater = null;
    private AppCompatActivity appCompatActivity;
    private List<JSONObject> CallCenterData;
    private Typeface typeface;

    public adapter_call_center(AppCompatActivity appCompatActivity, List<JSONObject> CallCenterData){
        this.appCompatActivity = appCompatActivity;
        this.CallCenterData = CallCenterData;

        layoutInflater = LayoutInflater.from(appCompatActivity);
        typeface = Typeface.createFromAsset(appCompatActivity.getAssets(), "calibri.otf");
    }

    @Override
    public int getCount() {
        return CallCenterData.size();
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
        View v = layoutInflater.inflate(R.layout.rows_helpers_call_center,null);

        ImageView imageView = (ImageView)v.findViewById(R.id.icon);
        TextView textView = (TextView)v.findViewById(R.id.text);

        try {
            // The "icon" string is looked up at run time as a mipmap name in the app's own
            // package.
            int imageResource = appCompatActivity.getResources().getIdentifier(CallCenterData.get(i).getString("icon"), "mipmap", appCompatActivity.getPackageName());
            imageView.setImageResource(imageResource);

            // The position is stored so that onClick can find the entry again.
            textView.setTag(i);
            textView.setText(CallCenterData.get(i).getString("title"));
            textView.setOnClickListener(this);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.text:

                // Only the title view registers this listener, so the tag here is always the
                // position set in getView.
                int Tag = (int) view.getTag();
                try {
                    // An icon value of "link" marks an entry that is opened with ACTION_VIEW. Any
                    // other value is dialled directly, so "content" must then be a call URI such
                    // as tel:.
                    if(! CallCenterData.get(Tag).getString("icon").equals("link")) {

                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(CallCenterData.get(Tag).getString("content")));

                        // From API 23, CALL_PHONE is granted at run time. Without it, the
                        // permission is requested with code 2 and this tap starts no call, so the
                        // user has to tap again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (appCompatActivity.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                appCompatActivity.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 2);
                                break;
                            }
                        }
                        // ACTION_CALL dials at once and needs CALL_PHONE, which is why the
                        // permission check comes first.
                        appCompatActivity.startActivity(intent);

                    }else{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CallCenterData.get(Tag).getString("content")));
                        appCompatActivity.startActivity(intent);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
            default: break;
        }
    }
}
