/*
 * Lists packages from a JSON string passed in the "data" extra and opens the detail screen for the
 * one the user taps. onCreate reads the extras and binds and styles the views. buildUmroh then
 * inflates one row per entry of the "result" array, tagging each image with that entry's id.
 * Tapping an image builds a request with the stored login, token and device details and sends it
 * through the inherited requestVolley to activities_home.ServerURL. On success it starts
 * activities_umroh_detail with the first returned item; on error it shows an alert.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.information.Accounts;
import com.garranex.manis.mobile.payment.information.AppVersion;
import com.garranex.manis.mobile.payment.information.Device;
import com.garranex.manis.mobile.payment.information.OAF22;
import com.garranex.manis.mobile.payment.information.Sim;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.MySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_umroh extends activities_master implements OnClickListener{

	private Loading loading;
	private LinearLayout background;
	private Toolbar toolbar;
	private TextView toolbarTitle;
	
	private LinearLayout linearUmroh;
	private String system_menu, input, title, data;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities_umroh);
		// getInformation runs first because objectDeclaration shows title and buildUmroh parses
		// data. buildUmroh runs last because it adds rows to linearUmroh, which must be bound by
		// then.
		getInformation();
		objectDeclaration();
		objectStylish();
		objectAction();
		buildUmroh();
	}
	
	private void getInformation() {
		Intent intent 			= getIntent();
		system_menu 			= intent.getStringExtra("systemMenu");
		input 					= intent.getStringExtra("input");
		title 					= intent.getStringExtra("title");
		data 					= intent.getStringExtra("data");
	}
	
	private void objectDeclaration() {
		// The Loading helper is created here, so it exists before any row can be tapped.
		loading					= new Loading(this);
		background				= (LinearLayout) 	findViewById(R.id.background);
		toolbar					= (Toolbar)			findViewById(R.id.toolbar);
		toolbarTitle			= (TextView)		findViewById(R.id.toolbarTitle);
		linearUmroh				= (LinearLayout)	findViewById(R.id.linearUmroh);
		toolbar.setTitleTextColor(Color.TRANSPARENT);
		toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
		toolbar.setNavigationIcon(R.mipmap.arrow_back);
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});
		toolbarTitle.setText(title);
	}
	
	private void objectStylish() {
		// Status bar colour and toolbar elevation need API 21. setBackground needs API 16, so
		// older devices use setBackgroundDrawable. The background reuses
		// activities_home.frameBackground's drawable, so that view must already exist.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window 			= getWindow();window.setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5f);
        }
		toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
		toolbarTitle.setTypeface(typeface);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			background.setBackground(activities_home.frameBackground.getBackground());
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
        }
	}
	
	private void objectAction() {
		
	}
	
	private void buildUmroh() {
		try {
			// Expected shape: {"result":[{"id":..,"img":..,"title":..}, ...]}. A JSONException
			// stops the loop, but rows added before the bad entry stay on screen, and a missing
			// "result" array adds none. Example: two valid entries give two rows, their images
			// tagged with the two ids.
			JSONObject dataUmroh 					= new JSONObject(data);
			JSONArray resultUmroh 					= dataUmroh.getJSONArray("result");
			for(int i=0; i<resultUmroh.length(); i++) {
				JSONObject paketUmroh 				= resultUmroh.getJSONObject(i);
				// Every row uses the same layout, so all images share the id nivPaket; onClick
				// matches on that id, and the tag tells the rows apart.
				View view							= getLayoutInflater().inflate(R.layout.rows_activities_umroh, null);
				NetworkImageView nivPaket 			= (NetworkImageView) view.findViewById(R.id.nivPaket);
				TextView tvTitle 					= (TextView) view.findViewById(R.id.tvTitle);
				// package id travels in the tag for the detail request
				nivPaket.setTag(paketUmroh.getString("id"));
				nivPaket.setDefaultImageResId(R.drawable.no_image);
				nivPaket.setImageUrl(paketUmroh.getString("img"), MySingleton.getInstance(activities_home.appCompatActivity).getImageLoader());
				nivPaket.setOnClickListener(this);
				tvTitle.setText(paketUmroh.getString("title"));
				linearUmroh.addView(view);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.nivPaket :
				nivPaket(view);
				break;
		}
	}
	
	private String Tag			= "activities_umroh";
	private void nivPaket(View view) {
		// The fixed "id" value and the tapped row's tag, sent as "result_id", go in with the saved
		// credentials and token. The Accounts, AppVersion, Device and Sim or OAF22 objects each
		// receive this same request object. A JSONException only stops fields being added; the
		// request below is still sent with whatever was set.
		JSONObject request	= new JSONObject();
		try{
			String resultId =  view.getTag().toString();
			request.put("id", "5471");
			request.put("username", activities_home.Username);
			request.put("password", activities_home.Password);
			request.put("confirm", "1");
			request.put("result_id", resultId);
			request.put("token", activities_home.customSharedPreferences.getPreferences("token"));
			new Accounts(context, request);
			new AppVersion(context, request);
			new Device(context, request);
			// below API 22 the OS version fields are sent instead of SIM details
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				new Sim(context, request);
			} else {
				request.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
				request.put("codename", Build.VERSION.CODENAME);
				request.put("incremental", Build.VERSION.INCREMENTAL);
				request.put("release", Build.VERSION.RELEASE);
				new OAF22(context, request);
			}
		} catch(JSONException e){
			e.printStackTrace();
		}
		// loading is assigned in objectDeclaration, so the toast branch is not reached after a
		// normal onCreate.
		if (loading != null) {
			loading.showLoading("Mohon tunggu...");
		} else {
			Toast.makeText(getApplicationContext(), "loading active", Toast.LENGTH_SHORT).show();
		}
		// The Volley callbacks run after this method returns, and both hide the loading indicator
		// first.
		requestVolley.sendRequest(activities_home.ServerURL, request, new Response.Listener() {
			@Override
			public void onResponse(Object result) {
				Log.d(tag, "response : "+result.toString());
				loading.hideLoading();
				try {
					// Only the first item of "result" is used: its title becomes the detail
					// screen's title, and the whole item goes as the "data" extra. An empty array
					// or a non-JSON body throws JSONException, and no screen opens.
					JSONObject response				= new JSONObject(result.toString());
					JSONArray resultArray			= response.getJSONArray("result");
					JSONObject resultItem			= resultArray.getJSONObject(0);
					Intent intent 					= new Intent(activities_umroh.this, activities_umroh_detail.class);
					intent.putExtra("title", resultItem.getString("title"));
					intent.putExtra("data", resultItem.toString());
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loading.hideLoading();
				String message 								= "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut";
				// The alert uses the toolbar title as its heading, and its OK button only
				// dismisses it.
				messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), message, "", "OK", "center", drawables[0], drawables[1]);
				messageAlert.positive.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						messageAlert.alertDialog.dismiss();
					}
				});
			}
		});
	}
	
	/**
	 * The toolbar back arrow also calls this, so both exits finish with the home_in/home_out
	 * animation.
	 */
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.home_in, R.anim.home_out);
	}
}
