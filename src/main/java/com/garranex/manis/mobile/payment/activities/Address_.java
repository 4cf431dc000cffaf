/*
 * Lets the user search addresses by name on a server and return the chosen one to the activity
 * that started it. onCreate reads the intent extras and the saved "menu" settings, styles the
 * page, then wires the search button and the result list. A search posts a JSON request to the URL
 * held in the button's tag, and onResponse refills two parallel lists and rebinds the list
 * adapter. Tapping a row, or pressing back, ends the activity with result code 1. The two extras
 * carry the picked code and text, or empty strings on back.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.Address;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Address_ extends activities_master implements View.OnClickListener,
		AdapterView.OnItemClickListener, Response.Listener, Response.ErrorListener
{

	private Toolbar toolbar;
	private TextView toolbarTitle;

	private EditText search;
	private Button btnSearch;
	private ListView list;

	private CustomSharedPreferences customSharedPreferences;
	private CustomDrawable customDrawable;

	private RequestVolley requestVolley;
	private Message message;

	/**
	 * Both are built the same way in stylishPage and are only passed to the alert dialogs shown
	 * through message.
	 */
	private Drawable drawableNegative, drawablePositive;

	// Parameter
	private String id_provinsi;
	private String id_wilayah;
	private String Color3D,ColorPressed,ColorDefault;

	/**
	 * addressCode and addressText are parallel lists. Index i in each comes from the same element
	 * of the response "data" array, and list row positions index into both.
	 */
	private ArrayList<String> addressCode = new ArrayList<>();
	private ArrayList<String> addressText = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities_address);

		// Coloring Status Bar
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			getWindow().setStatusBarColor(Color.BLACK);

		objectDeclaration();
		stylishPage();

		objectAction();

	}

	@Override
	public boolean onSupportNavigateUp ()
	{
		onBackPressed();
		return super.onSupportNavigateUp();

	}

	private void objectDeclaration ()
	{
		requestVolley = new RequestVolley(Address_.this);
		message = new Message(Address_.this);

		customSharedPreferences = new CustomSharedPreferences(Address_.this,"menu");
		customDrawable = new CustomDrawable();

		Intent intent = getIntent();
		id_provinsi = intent.getStringExtra("id_provinsi");
		id_wilayah = intent.getStringExtra("id_wilayah");

		Color3D = intent.getStringExtra("Color3D");
		ColorPressed = intent.getStringExtra("ColorPressed");
		ColorDefault = intent.getStringExtra("ColorDefault");

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

		search = (EditText) findViewById(R.id.search);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		list = (ListView) findViewById(R.id.list);

		toolbarTitle.setText(intent.getStringExtra("name"));

		try
		{
			// The "menu" preference holds JSON whose "settings" field is itself a JSON string. Its
			// "address" value becomes the search button's tag, which searchAddress later uses as
			// the request URL. If parsing fails, the tag is never set.
			JSONObject settings = new JSONObject(customSharedPreferences.getPreferences("menu"));
			JSONObject json_settings = new JSONObject(settings.getString("settings"));
			btnSearch.setTag(json_settings.getString("address"));
			Toast.makeText(this, btnSearch.getTag().toString(), Toast.LENGTH_SHORT).show();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	private void stylishPage ()
	{
		drawableNegative = customDrawable.ButtonDrawable(btnSearch,80,Color3D,ColorPressed,ColorDefault);
		drawablePositive = customDrawable.ButtonDrawable(btnSearch,80,Color3D,ColorPressed,ColorDefault);

		// Elevation
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			toolbar.setElevation(5);
		// ColorDefault comes from an intent extra and must be a string Color.parseColor accepts,
		// such as "#RRGGBB", or it throws IllegalArgumentException.
		toolbar.setBackgroundColor(Color.parseColor(ColorDefault));

		// View.setBackground exists only from API 16 (Jelly Bean), so older devices use the
		// deprecated setBackgroundDrawable with the same drawables.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
		{
			search.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
			btnSearch.setBackground(customDrawable.ButtonDrawable(btnSearch,80,Color3D,ColorPressed,ColorDefault));
		}
		else
		{
			search.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
			btnSearch.setBackgroundDrawable(customDrawable.ButtonDrawable(btnSearch,80,Color3D,ColorPressed,ColorDefault));

		}

	}

	private void objectAction ()
	{
		btnSearch.setOnClickListener(this);
		list.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId())
		{
			case R.id.btnSearch :
				searchAddress();
				break;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent data = new Intent();
		// position indexes both parallel lists, which line up with the rows because the adapter is
		// built from those same lists in onResponse.
		data.putExtra("addressCode", addressCode.get(position));
		data.putExtra("addressText", addressText.get(position));
		// A picked row and a back press both use result code 1, so the caller tells them apart
		// only by whether the extras are empty.
		setResult(1, data);
		finish();

	}

	private void searchAddress ()
	{
		// An empty query only focuses the field and shows an alert; no request is sent.
		if (search.getText().toString().isEmpty())
		{
			message.focusPositive(search);
			message.showMessage("message_alert", getSupportActionBar().getTitle().toString(), "Isi pencarian dahulu",
					"", "OK", "center", drawableNegative, drawablePositive);
		}
		else
		{
			JSONObject request = new JSONObject();
			try {
				// "id" carries the toolbar title text, which objectDeclaration set from the "name"
				// extra.
				request.put("id", toolbarTitle.getText().toString());
				request.put("id_provinsi", id_provinsi);
				request.put("id_wilayah", id_wilayah);
				request.put("name", search.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The soft keyboard is hidden before sending, so the results list is not covered.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			requestVolley.sendRequest(btnSearch.getTag().toString(), request, Address_.this, Address_.this);

		}

	}

	@Override
	public void onResponse(Object response) {

		try {
			JSONObject json_response = new JSONObject(response.toString());
			JSONArray json_data;

			// status is compared as a string. Only "0" (show the server's message) and "1" (load
			// results) are handled; any other value leaves the lists as they were.
			switch (json_response.getString("status"))
			{
				case "0" :
					message.showMessage("message_alert",
							getSupportActionBar().getTitle().toString(),
							json_response.getString("message_info"), "",
							"OK", "left", drawableNegative, drawablePositive);
					break;
				case "1" :
					// Clearing first makes each successful search replace the old rows instead of
					// adding to them. Because the lists start empty, add(i, ...) simply appends.
					addressCode.clear();
					addressText.clear();
					json_data = json_response.getJSONArray("data");
					for (int i = 0; i < json_data.length(); i++)
					{
						JSONObject helper = json_data.getJSONObject(i);

						addressCode.add(i, helper.getString("id"));
						addressText.add(i, helper.getString("name"));

					}
					break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The adapter is rebuilt after every response, including status "0" and parse failures, so
		// the list shows whatever the two lists hold at that point.
		Address address = new Address(Address_.this,addressCode,addressText);
		list.setAdapter(address);

	}

	@Override
	public void onErrorResponse(VolleyError error) {

		message.showMessage("message_alert", "Terjadi kesalahan",
				"silahkan coba beberapa saat lagi", "", "OK", "left",
				drawableNegative, drawablePositive);

	}

	@Override
	public void onBackPressed() {
		// Both extras are always present, even as empty strings, so the caller can read them
		// without a null check.
		Intent data = new Intent();
		data.putExtra("addressCode", "");
		data.putExtra("addressText", "");
		setResult(1, data);
		finish();

	}

}
