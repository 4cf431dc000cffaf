/*
 * Runs a two-step token purchase screen. The first request sends the number and PIN with confirm
 * set to "1", and a successful reply switches the form to a second panel whose spinners list the
 * nominal and unsold amounts returned by the server. The second request, with confirm set to "2",
 * carries the request_id and sessionId captured from the first reply together with the chosen
 * amount. Both requests go through RequestHelper with this activity as listener, so onResponse
 * uses the confirm field to route each reply to confirmation_1 or confirmation_2. A number can be
 * typed, picked from the phone's contacts or taken from the history screen, and after a purchase
 * the receipt can be sent to the serial connection held by activities_printer.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Database;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_token extends activities_master implements View.OnClickListener,
									AdapterView.OnItemSelectedListener, Response.Listener, Response.ErrorListener
{

	private String tag = activities_token.class.getSimpleName();

	private Toolbar toolbar;
	private TextView toolbarTitle, tvInfo;
	private ImageView ivHistory, ivKontak;
	private EditText etNumber, etNumberCustomer, etPin;
	private Spinner spinNominal, spinUnsold, spinRO;
	private CardView cardViewInfo;
	private HorizontalScrollView hsvInfo;
	private Button btnKontak, btnProses, btnProses2, btnRefresh;
	private LinearLayout background, linear1, linear2;

	private RequestVolley requestVolley;
	private message_alert messageAlert;
	private Loading loading;

	/**
	 * Sent as the unsold flag: "1" when the amount came from the unsold spinner and "0" when it
	 * came from the nominal spinner; onItemSelected keeps it in step with nominal.
	 */
	private String unsold = "0";
	/**
	 * Sent with every request. It stays "-" until a first-step reply carries a request_id, and
	 * after that it keeps the last value received.
	 */
	private String request_id = "-";

	/**
	 * confirm selects the step ("1" or "2") and is read again in onResponse to pick the handler;
	 * nominal holds the text of the chosen spinner entry; sessionId comes from the first-step
	 * reply.
	 */
	private String system_menu, input, title, description, descriptionUpdate, nominal, sessionId, confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities_token);

		// Order matters: title and the other extras must be read before objectDeclaration sets the
		// toolbar text, and the views must be found before objectStylish and objectAction use
		// them.
		getInformation();
		objectDeclaration();
		objectStylish();
		objectAction();
	}

	private void getInformation()
	{
		Intent intent = getIntent();
		system_menu = intent.getStringExtra("systemMenu");
		input = intent.getStringExtra("input");
		title = intent.getStringExtra("title");
		description = intent.getStringExtra("description");
		descriptionUpdate = intent.getStringExtra("descriptionUpdate");
	}

	@SuppressLint("SetTextI18n")
	private void objectDeclaration()
	{
		requestVolley = new RequestVolley(this);
		messageAlert = new message_alert(this);
		loading = new Loading(this);

		background = findViewById(R.id.background);

		toolbar = findViewById(R.id.toolbar);
		toolbarTitle = findViewById(R.id.toolbarTitle);

		cardViewInfo = findViewById(R.id.cardViewInfo);
		hsvInfo = findViewById(R.id.hsvInfo);
		tvInfo = findViewById(R.id.tvInfo);

		linear1 = findViewById(R.id.linear1);

		linear2 = findViewById(R.id.linear2);

		etNumber = findViewById(R.id.etNumber);
		etNumberCustomer = findViewById(R.id.etNumberCustomer);
		etPin = findViewById(R.id.etPin);

		spinRO = findViewById(R.id.spinRO);

		btnKontak = findViewById(R.id.btnKontak);
		ivHistory = findViewById(R.id.ivHistory);
		ivKontak = findViewById(R.id.ivKontak);
		btnProses = findViewById(R.id.btnProses);

		btnProses2 = findViewById(R.id.btnProses2);
		btnRefresh = findViewById(R.id.btnRefresh);

		spinNominal = findViewById(R.id.spinNominal);
		spinUnsold = findViewById(R.id.spinUnsold);

		toolbar.setTitleTextColor(Color.TRANSPARENT);
		toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
		toolbar.setNavigationIcon(R.mipmap.arrow_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		toolbarTitle.setText(title);
		// The PIN field is prefilled from the stored "pin" preference, and btnRefresh restores the
		// same value after every reset.
		etPin.setText(customSharedPreferences.getPreferences("pin"));
		// The keyboard is forced visible on entry; onResponse switches the mode to hidden once a
		// reply arrives.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// The running package name selects the variant; the builds that hide the history icon here
		// are the same ones btnProses skips when saving to history.
		if(getPackageName().contains("ssa.payment") || getPackageName().equals("com.garranex.manis.mobile.payment"))
			ivHistory.setVisibility(View.GONE);
		else if(getPackageName().contains("biller.pulsa") || getPackageName().contains("") || getPackageName().contains("fifa") || getPackageName().contains("ponsel.mania") || getPackageName().contains("") || getPackageName().contains("top.cell"))
			etNumberCustomer.setVisibility(View.VISIBLE);

		buildRO();
	}

	private void buildRO()
	{
		// The blank first entry is the default; btnRefresh selects it again, and the selected text
		// is sent as "ro".
		String[] ro = {"", "1", "2", "3", "4"};
		ArrayAdapter arrayAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, ro);
		spinRO.setAdapter(arrayAdapter);
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void objectStylish()
	{
		// The status bar colour and toolbar elevation exist only from Lollipop onward, so older
		// devices keep their defaults.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.parseColor(Color3D));
			toolbar.setElevation(5);
		}
		toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
		toolbarTitle.setTypeface(typeface);
		hsvInfo.setBackgroundColor(Color.parseColor(ColorPressed));
		tvInfo.setBackgroundColor(Color.parseColor(ColorPressed));
		tvInfo.setTextColor(Color.WHITE);

		// setBackground needs API 16; older devices get the same drawables through the deprecated
		// setBackgroundDrawable.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			// Reuses the home screen's frame background, so activities_home must already have set
			// its static frameBackground.
			background.setBackground(activities_home.frameBackground.getBackground());
			etNumber.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
			etNumberCustomer.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
			etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
			btnKontak.setBackground(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
			btnProses.setBackground(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
			btnProses2.setBackground(customDrawable.ButtonDrawable(btnProses2, 30, Color3D, ColorPressed, ColorDefault));
			btnRefresh.setBackground(customDrawable.ButtonDrawable(btnRefresh, 30, Color3D, ColorPressed, ColorDefault));
		} else {
			background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
			etNumber.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
			etNumberCustomer.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
			etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
			btnKontak.setBackgroundDrawable(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
			btnProses.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
			btnProses2.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses2, 30, Color3D, ColorPressed, ColorDefault));
			btnRefresh.setBackgroundDrawable(customDrawable.ButtonDrawable(btnRefresh, 30, Color3D, ColorPressed, ColorDefault));
		}

		etNumber.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
		etNumberCustomer.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
		etPin.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));

		etNumber.setHintTextColor(Color.parseColor(ColorTextHint));
		etNumber.setTextColor(Color.parseColor(ColorText));
		etNumber.setTypeface(typeface);

		etNumberCustomer.setHintTextColor(Color.parseColor(ColorTextHint));
		etNumberCustomer.setTextColor(Color.parseColor(ColorText));
		etNumberCustomer.setTypeface(typeface);

		etPin.setHintTextColor(Color.parseColor(ColorTextHint));
		etPin.setTextColor(Color.parseColor(ColorText));
		etPin.setTypeface(typeface);

		btnKontak.setTypeface(typeface);
		btnProses.setTypeface(typeface);
		btnRefresh.setTypeface(typeface);
		btnProses2.setTypeface(typeface);
	}

	private void objectAction()
	{
		// The contact icon, not btnKontak, is registered here and leads to the contact picker.
		ivHistory.setOnClickListener(this);
		ivKontak.setOnClickListener(this);
		btnProses.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		btnProses2.setOnClickListener(this);
		spinNominal.setOnItemSelectedListener(this);
		spinUnsold.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.ivHistory:
				ivHistory();
				break;

			case R.id.ivKontak:
				btnKontak();
				break;

			case R.id.btnProses:
				btnProses();
				break;

			case R.id.btnRefresh:
				btnRefresh();
				break;

			case R.id.btnProses2:
				btnProses2();
				break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
	{
		// Resetting one spinner from the other fires this callback with position 0. Example: the
		// user picks unsold entry 2, which sets unsold to "1" and calls
		// spinNominal.setSelection(0); the nominal callback then sees i == 0 while spinUnsold sits
		// at 2 and breaks, so nominal keeps the unsold text.
		switch(adapterView.getId())
		{
			case R.id.spinNominal:
				if(i == 0 && spinUnsold.getSelectedItemPosition() > 0)
					break;
				unsold = "0";
				spinUnsold.setSelection(0);
				nominal = spinNominal.getSelectedItem().toString();
				break;

			case R.id.spinUnsold:
				if(i == 0 && spinNominal.getSelectedItemPosition() > 0)
					break;
				unsold = "1";
				spinNominal.setSelection(0);
				nominal = spinUnsold.getSelectedItem().toString();
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView)
	{
		
	}

	private void ivHistory()
	{
		Intent intent = new Intent(this, activities_number_history.class);
		// Request code 2 is handled in onActivityResult, which copies the returned number into
		// etNumber.
		startActivityForResult(intent, 2);
		overridePendingTransition(R.anim.all_in, R.anim.all_out);
	}

	/**
	 * Request code 1 is used both for the permission request and for the contact pick. Once the
	 * permission is granted, the picker opens on the next tap.
	 */
	private void btnKontak()
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, 1);
			} else {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
				startActivityForResult(intent, 1);
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode)
		{
			case 1:
				if(resultCode == Activity.RESULT_OK)
				{
					Uri uri = data.getData();
					ContentResolver contentResolver = getApplicationContext().getContentResolver();
					// The picked URI points at a phone data row, so DATA1 holds the phone number.
					Cursor cursor = contentResolver.query(uri, null, null, null, null);
					if(cursor != null && cursor.moveToFirst())
					{
						@SuppressLint("InlinedApi")
						int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
						// Strips formatting and turns a leading 62 into 0. Example: "+62 812-3456"
						// becomes "+62812-3456", then "+628123456", then "628123456", then
						// "08123456". Parentheses are removed last, so "(62)812" does not match
						// ^62 and ends as "62812".
						etNumber.setText(cursor.getString(numberIndex).replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", ""));
					}
					if(cursor != null)
						cursor.close();
				}
				break;

			case 2:
				// data is null when the user leaves the history screen without choosing a number,
				// and the field then stays unchanged.
				if(data != null)
					etNumber.setText(data.getStringExtra("number").replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", ""));
				break;
		}
	}

	/**
	 * Saves the entered number under the service label "PLN Token" so the history screen can offer
	 * it later.
	 */
	private void addNumberToHistory()
	{
		Database database = new Database(getApplicationContext());
		SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		cv.put("number", etNumber.getText().toString());
		cv.put("service", "PLN Token");
		try
		{
			// A constraint violation from the table's schema is caught and logged, so a failed
			// insert never stops the purchase.
			sqLiteDatabase.insertOrThrow("number_history", null, cv);
		} catch (SQLiteConstraintException e)
		{
			e.printStackTrace();
		}
		database.close();
	}

	/**
	 * Only the number and PIN are checked here; the amount is chosen later, on the second panel.
	 */
	private void btnProses()
	{
		if(etNumber.getText().toString().equals(""))
		{
			etNumber.requestFocus();
			etNumber.setError("Masukan nomor");
		}
		else if(etPin.getText().toString().equals(""))
		{
			etPin.requestFocus();
			etPin.setError("Masukan pin transaksi anda");
		}
		else
		{
			// History is saved only in the builds that keep the history icon visible (see
			// objectDeclaration).
			if(!(getPackageName().contains("ssa.payment") || getPackageName().equals("com.garranex.manis.mobile.payment")))
				addNumberToHistory();
			confirm = "1";
			proses();
		}
	}

	private void btnProses2()
	{
		// These are the placeholder labels that confirmation_1 puts at position 0, so leaving
		// either spinner on its placeholder blocks the second step.
		if(nominal.equals("Pilih Nominal") || nominal.equals("Pilih Unsold")) {
			Toast aToast = Toast.makeText(this, "Pilih nominal atau unsold dahulu", Toast.LENGTH_SHORT);
			aToast.setGravity(Gravity.CENTER, 0, 0);
			aToast.show();
		} else {
			confirm = "2";
			proses();
		}
	}

	/**
	 * Builds the request that both steps share; the two steps differ only in confirm and in the
	 * values filled in by the first reply. The loader shown here is hidden in onResponse or
	 * onErrorResponse.
	 */
	private void proses()
	{
		loading.showLoading("Tunggu...");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", "70005");
			jsonObject.put("confirm", confirm);
			// The credentials and the server URL are read from static fields of activities_home.
			jsonObject.put("username", activities_home.Username);
			jsonObject.put("password", activities_home.Password);
			jsonObject.put("type", input);
			jsonObject.put("jenis", input);
			jsonObject.put("confirm", confirm);
			jsonObject.put("number", etNumber.getText().toString());
			jsonObject.put("number_customer", etNumberCustomer.getText().toString());
			jsonObject.put("pin", etPin.getText().toString());
			jsonObject.put("nominal", nominal);
			jsonObject.put("unsold", unsold);
			jsonObject.put("request_id", request_id);
			jsonObject.put("sessionId", sessionId);
			jsonObject.put("ro", spinRO.getSelectedItem().toString());
			jsonObject.put("token", customSharedPreferences.getPreferences("token"));
			// This activity is both the success and the error listener, so the reply comes back
			// through onResponse or onErrorResponse.
			RequestHelper.init(this, activities_home.ServerURL).sendRequest(jsonObject, this, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(Object response)
	{
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Log.d(tag, response.toString());
		loading.hideLoading();
		try {
			JSONObject dataResponse = new JSONObject(response.toString());
			String status = dataResponse.getString("status");
			// "0" is a failure shown in a dialog and "1" is success for the current step; any
			// other status only hides the loader.
			switch (status)
			{
				case "0":
					String info = "";
					// The dialog shows "info" when it is present and falls back to "msg".
					if(dataResponse.isNull("info"))
						info = dataResponse.getString("msg");
					else
						info = dataResponse.getString("info");
					messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), info, "", "OK", "center", drawables[0], drawables[1]);
					messageAlert.positive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							messageAlert.alertDialog.dismiss();
						}
					});
					break;

				case "1":
					// confirm still holds the value of the step that sent this request, which
					// tells the first reply apart from the second.
					if(confirm.equals("1"))
						confirmation_1(dataResponse);
					else
						confirmation_2(dataResponse);
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches to the second panel, shows the server's info text and fills the amount spinners. It
	 * also stores the request_id and SessionId that proses sends on the next step.
	 */
	private void confirmation_1(JSONObject response)
	{
		cardViewInfo.setVisibility(View.VISIBLE);
		linear1.setVisibility(View.GONE);
		linear2.setVisibility(View.VISIBLE);
		try {
			if(!response.isNull("request_id"))
				request_id = response.getString("request_id");
			// The server separates lines with "|", and each one becomes a newline for display.
			tvInfo.setText(response.getString("info").replace("|", "\n"));

			JSONArray Nominal = response.getJSONArray("Nominal");
			JSONArray Unsold = response.getJSONArray("Unsold");
			sessionId = response.getString("SessionId");

			List<String> listNominal = new ArrayList<String>();
			List<String> listUnsold = new ArrayList<String>();

			// The placeholders sit at position 0; onItemSelected treats position 0 as "no choice",
			// and btnProses2 rejects these labels.
			listNominal.add("Pilih Nominal");
			listUnsold.add("Pilih Unsold");

			for(int i = 0; i < Nominal.length(); i++)
				listNominal.add(Nominal.getString(i));

			for(int i = 0; i < Unsold.length(); i++)
				listUnsold.add(Unsold.getString(i));

			// With no unsold amounts the spinner is hidden, so only the nominal spinner can supply
			// the amount.
			if(Unsold.length() == 0)
				spinUnsold.setVisibility(View.GONE);

			ArrayAdapter aaNominal = new ArrayAdapter(this, android.R.layout.simple_list_item_1, listNominal);
			aaNominal.setDropDownViewResource(android.R.layout.simple_list_item_1);
			spinNominal.setAdapter(aaNominal);

			ArrayAdapter aaUnsold = new ArrayAdapter(this, android.R.layout.simple_list_item_1, listUnsold);
			aaUnsold.setDropDownViewResource(android.R.layout.simple_list_item_1);
			spinUnsold.setAdapter(aaUnsold);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles a completed purchase: it updates the balance, shows the result with a print option
	 * and resets the form behind the dialog.
	 */
	private void confirmation_2(final JSONObject response)
	{
		try {

			if(!response.isNull("saldo"))
			{
				// The new balance is stored under "Balance" and formatted into both balance views;
				// the text is parsed as a Double first.
				customSharedPreferences.setPreferences("Balance", response.getString("saldo"));
				tvBalance.setText(""+numberFormat.format(Double.valueOf(response.getString("saldo"))));
				tvBalanceSidebar.setText(""+numberFormat.format(Double.valueOf(response.getString("saldo"))));
			}

			String message = response.getString("info").replace("|", "\n");

			// The negative button closes the dialog and returns to the menu; the positive button,
			// labelled CETAK, prints and then returns.
			messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), message, "", "CETAK", "left", drawables[0], drawables[0]);
			messageAlert.negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					messageAlert.alertDialog.dismiss();
					backToMenu(activities_token.this);
				}
			});
			messageAlert.positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					messageAlert.alertDialog.dismiss();

					// Without a connected printer only a toast is shown, and the user is still
					// sent back to the menu below.
					if(activities_printer.bluetoothSerial == null || !activities_printer.bluetoothSerial.isConnected()) {
						Toast alertToast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
						alertToast.setGravity(Gravity.CENTER, 0, 0);
						alertToast.show();
					} else {
						if(response.isNull("bold")) {
							try {
								// "info2" is preferred over "info" as the printed text whenever
								// the reply carries it.
								if(!response.isNull("info2"))
									activities_printer.bluetoothSerial.write(response.getString("info2").replace("|", "\n"));
								else
									activities_printer.bluetoothSerial.write(response.getString("info").replace("|", "\n"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							try {
								String messages[];
								if(!response.isNull("info2")) {
									// Splits the text around the first occurrence of the bold
									// part. Example: "Token|1234|Terima kasih" with bold "1234"
									// becomes "Token\n1234\nTerima kasih" and splits into
									// "Token\n" and "\nTerima kasih". The three writes then print
									// the head, the bold part and the tail.
									messages = response.getString("info2").replace("|", "\n").split(Pattern.quote(response.getString("bold")), 2);
								} else {
									messages = response.getString("info").replace("|", "\n").split(Pattern.quote(response.getString("bold")), 2);
								}

								activities_printer.bluetoothSerial.writeBytes(new byte[]{});
								activities_printer.bluetoothSerial.write(messages[0]);
								activities_printer.bluetoothSerial.writeBytes(new byte[]{});
								activities_printer.bluetoothSerial.write(response.getString("bold"));
								activities_printer.bluetoothSerial.writeBytes(new byte[]{});
								// When the bold text does not occur, the split returns one
								// element, so the whole text is printed, then the bold text, then
								// a newline.
								activities_printer.bluetoothSerial.write((messages.length > 1 ? messages[1] : "") + "\n");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					backToMenu(activities_token.this);
				}
			});
			// Resets the input panel while the dialog is still open, so the screen is ready for a
			// new number.
			btnRefresh();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		// Any network or server failure ends the loader and shows one fixed message; the form
		// stays on whichever panel was showing.
		loading.hideLoading();
		messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
		messageAlert.positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				messageAlert.alertDialog.dismiss();
			}
		});
	}

	/**
	 * Returns to the first panel. nominal, unsold, request_id, sessionId and the customer number
	 * keep their current values.
	 */
	private void btnRefresh()
	{
		linear1.setVisibility(View.VISIBLE);
		cardViewInfo.setVisibility(View.GONE);
		linear2.setVisibility(View.GONE);

		etNumber.setText("");
		etPin.setText(customSharedPreferences.getPreferences("pin"));
		spinRO.setSelection(0);
	}

	@Override
	public void onBackPressed()
	{
		finish();
		// Uses the home transition animations, so leaving this screen looks like a return to the
		// home screen.
		overridePendingTransition(R.anim.home_in, R.anim.home_out);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode)
		{
			case 1:
				// Empty result arrays, as when the request is interrupted, are treated as a
				// denial.
				if(!(permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// Permission permanently denied: point the user to the app settings
						if(permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
							Message message = new Message(this);
							message.intentPositive(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
							message.imagePermission("permission_contacts");
							message.showMessage("message_denied", "Konfirmasi", "Ijin dibutuhkan untuk membaca kontak", "Jangan", "", "left", drawables[0], drawables[1]);
						}
					}
				}
				break;
		}
	}
}
