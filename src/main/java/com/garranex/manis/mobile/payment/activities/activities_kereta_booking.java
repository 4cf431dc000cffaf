/*
 * Builds and submits a train booking form. onCreate reads a title and a JSON "data" extra, binds
 * views, then appends to linearContent in order a contact section, one section per adult and per
 * infant counted from data.train[0], and a Booking button. Every input's listener writes straight
 * into the shared booking JSONObject, whose passengers array holds adults at indexes 0..adult-1
 * and infants after them. booking() asks for confirmation, merges booking into data.train[0],
 * posts it, and on status "1" opens the order activity with data, booking and the raw response.
 */
package com.garranex.manis.mobile.payment.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_kereta_booking extends activities_master {

    /**
     * When true, the contact and passenger sections start filled with sample values, written both
     * to the views and to booking so the two match.
     */
    private Boolean debug = false;

    // OBJECTS DECLARATION
    public static AppCompatActivity activity;
    private CustomDrawable customDrawable;
    private Typeface typeface;

    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout linearStep;
    private LinearLayout linearContent;

    // VARIABEL DECLARATION
    private String title;
    /**
     * data is the JSON parsed from the incoming "data" extra; its train[0] object supplies the
     * passenger counts and later becomes the request body. booking is created in
     * objectsDefaultOrder and changed by every form listener.
     */
    private JSONObject order, booking, data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_kereta_booking);

        // Order matters: objectsDefault reads title and data, so getInformation runs first.
        // objectsDeclaration must also come before it, because the sections use typeface, toolbar
        // and linearContent.
        getInformation();
        objectsDeclaration();
        objectsDefault();
        objectsStyling();
        objectsAction();
    }

    // GET INFORMATION FROM ACTIVITY CALL
    private void getInformation() {
        // GET DATA FROM PREVIOUS ACTIVITY
        Intent intent = getIntent();
        try {
            title = intent.getStringExtra("title");
            // A JSON parse failure is only printed, so data stays null and later reads of
            // data.getJSONArray will fail.
            data = new JSONObject(intent.getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // DEKLARASI OBJEK UNTUK AKTIVITAS
    private void objectsDeclaration() {
        activity = this;
        customDrawable = new CustomDrawable();
        // This font is applied to every inflated text field and title below.
        typeface = Typeface.createFromAsset(getAssets(), "calibri.otf");

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        linearStep = (LinearLayout) findViewById(R.id.linearStep);
        linearContent = (LinearLayout) findViewById(R.id.linearContent);
    }

    // INISIALISASI AWAL DATA
    private void objectsDefault() {
        // Sections are added to linearContent in call order, so the contact block shows first and
        // the button last. objectsDefaultOrder creates booking, objectsDefaultAdult creates its
        // passengers array, and objectsDefaultInfant appends to that array, so these calls cannot
        // be reordered.
        objectsDefaultToolbar();
        objectsDefaultOrder();
        objectsDefaultAdult();
        objectsDefaultInfant();
        objectsDefaultBooking();
    }

    // INISIALISASI AWAL TOOLBAR
    private void objectsDefaultToolbar() {
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Passes the navigation-aware start inset as both the start and the end inset, so
        // toolbarTitle gets the same padding on each side.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(),
                toolbar.getContentInsetStartWithNavigation());

        toolbarTitle.setText(title);
    }

    // PERSONAL ORDER
    private void objectsDefaultOrder() {
        // Each key is given a value up front, with the title matching the spinner's first entry,
        // so booking is complete even if a listener never fires.
        booking = new JSONObject();
        try {
            booking.put("order_titles", "Tuan");
            booking.put("order_name", "");
            booking.put("order_phone", "");
            booking.put("order_email", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The view is inflated without a parent and added to linearContent at the end of this
        // method.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activities_kereta_booking_order, null);
        TextView tvOrderTitle = (TextView) view.findViewById(R.id.tvOrderTitle);
        Spinner spinOrderTitle = (Spinner) view.findViewById(R.id.spinOrderTitle);
        EditText etOrderName = (EditText) view.findViewById(R.id.etOrderName);
        EditText etOrderPhone = (EditText) view.findViewById(R.id.etOrderPhone);
        EditText etOrderEmail = (EditText) view.findViewById(R.id.etOrderEmail);
        // The values are stored in booking explicitly because the text watchers are attached
        // further down, so setText here does not reach them.
        if (debug) {
            try {
                booking.put("order_name", "Pemesan");
                booking.put("order_phone", "081200");
                booking.put("order_email", "pemesan@mail.example");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            etOrderName.setText("Pemesan");
            etOrderPhone.setText("081200");
            etOrderEmail.setText("pemesan@mail.example");
        }

        // The listener indexes this array by spinner position, so it must stay in the same order
        // as the adapter data.
        final String[] titles = {"Tuan", "Nyonya"};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, titles);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
        spinOrderTitle.setAdapter(arrayAdapter);

        // ACTION LISTENER
        spinOrderTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Spinner also reports its initial selection once laid out, so this re-stores
                    // "Tuan" at start and then follows each user choice.
                    booking.put("order_titles", titles[position]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        etOrderName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Each keystroke stores the whole current text, so booking always mirrors the
                    // field rather than accumulating edits.
                    booking.put("order_name", s.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etOrderPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    booking.put("order_phone", s.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etOrderEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    booking.put("order_email", s.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // SHOW DATA ON DEFAULT
        tvOrderTitle.setTypeface(typeface, Typeface.ITALIC);
        etOrderName.setTypeface(typeface);
        etOrderPhone.setTypeface(typeface);
        etOrderEmail.setTypeface(typeface);
        linearContent.addView(view);
    }

    // ADULT ORDER
    private void objectsDefaultAdult() {
        try {
            // CREATE ARRAY PASSENGERS
            booking.put("passengers", new JSONArray());

            // The adult count comes from data.train[0].adult. The loop index i is both this
            // passenger's position in passengers and the tag set on its title; with adult=2, the
            // sections use indexes 0 and 1.
            Integer adult = data.getJSONArray("train").getJSONObject(0).getInt("adult");
            for (int i = 0; i < adult; i++) {
                JSONObject adultData = new JSONObject();
                adultData.put("identity_type", "Ktp");
                adultData.put("identity_number", "");
                adultData.put("titles", "Tuan");
                adultData.put("name", "");
                adultData.put("type", "adult");
                adultData.put("born", "");
                // Phone and born are set here, empty, and are filled only in debug mode; this
                // section has no view that writes them.
                adultData.put("phone", "");

                // Appending in loop order keeps passengers[i] aligned with the i-th adult section.
                booking.getJSONArray("passengers").put(adultData);

                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activities_kereta_booking_passenger_adult, null);
                final TextView tvAdultTitle = (TextView) view.findViewById(R.id.tvAdultTitle);
                Spinner spinAdultIdentity = (Spinner) view.findViewById(R.id.spinAdultIdentity);
                EditText etAdultIdentity = (EditText) view.findViewById(R.id.etAdultIdentity);
                Spinner spinAdultTitle = (Spinner) view.findViewById(R.id.spinAdultTitle);
                EditText etAdultName = (EditText) view.findViewById(R.id.etAdultName);

                // ADULT TITLE
                tvAdultTitle.setTag(i);
                // The label is 1-based, so i=0 shows "Penumpang ke 1".
                tvAdultTitle.setText("Penumpang ke "+(i+1));
                if (debug) {
                    // Sample values carry i so each passenger differs; for i=0, born becomes
                    // "1994-11-10".
                    adultData.put("identity_number", "123456789"+i);
                    adultData.put("name", "Budi Penumpang"+i);
                    adultData.put("phone", "08120000000"+i);
                    adultData.put("born", "1994-11-1"+i);
                    etAdultIdentity.setText("123456789"+i);
                    etAdultName.setText("Budi Penumpang"+i);
                }

                // SPINNER
                // ADULT IDENTITY
                final String[] identity = {"Ktp", "Sim", "Passport", "Lainnya"};
                ArrayAdapter<String> adapterIdentity = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, identity);
                adapterIdentity.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
                // The first entry, "Ktp", matches the default identity_type stored above.
                spinAdultIdentity.setAdapter(adapterIdentity);
                // ADULT TITLE
                final String[] titles = {"Tuan", "Nyonya"};
                ArrayAdapter<String> adapterTitles = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, titles);
                adapterTitles.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
                spinAdultTitle.setAdapter(adapterTitles);

                // LISTENER
                // ADULT IDENTITY
                spinAdultIdentity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // The anonymous listener cannot capture the changing loop variable i,
                            // so it reads the passenger index back from tvAdultTitle's tag and
                            // updates that array entry.
                            booking.getJSONArray("passengers").getJSONObject(Integer.valueOf(tvAdultTitle.getTag().toString())).put("identity_type", identity[position]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // ADULT IDENTITY
                etAdultIdentity.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            // Looks up this adult's entry through the same tag, so the identity
                            // number lands in the right passenger even though all sections share
                            // one array.
                            booking.getJSONArray("passengers").getJSONObject(Integer.valueOf(tvAdultTitle.getTag().toString())).put("identity_number", s.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                // ADULT TITLE
                spinAdultTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // The titles array is a fresh final local for each section, and
                            // position indexes into it the same way as for the contact title.
                            booking.getJSONArray("passengers").getJSONObject(Integer.valueOf(tvAdultTitle.getTag().toString())).put("titles", titles[position]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // ADULT NAME
                etAdultName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            booking.getJSONArray("passengers").getJSONObject(Integer.valueOf(tvAdultTitle.getTag().toString())).put("name", s.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                // SHOW DATA DEFAULT
                tvAdultTitle.setTypeface(typeface, Typeface.ITALIC);
                etAdultIdentity.setTypeface(typeface);
                etAdultName.setTypeface(typeface);
                // Each adult section is appended after the contact section and before any infant
                // section.
                linearContent.addView(view);
            }
        } catch (JSONException e) {
            // The try covers the whole loop, so a missing train, adult or passengers key stops
            // building the remaining adult sections.
            e.printStackTrace();
        }
    }

    // INFANT ORDER
    private void objectsDefaultInfant() {
        try {
            Integer adult = data.getJSONArray("train").getJSONObject(0).getInt("adult");
            // Both counts are read again because the infant indexes must start right after the
            // adults.
            Integer infant = data.getJSONArray("train").getJSONObject(0).getInt("infant");

            // Infants continue the passengers numbering. With adult=2 and infant=1, the single
            // infant uses i=2 and is stored at passengers[2].
            for (int i = adult; i < adult+infant; i++) {
                JSONObject infantData = new JSONObject();
                infantData.put("name", "");
                infantData.put("born", "");
                infantData.put("type", "infant");

                // Infant entries have no identity or phone keys, only name, born and type.
                booking.getJSONArray("passengers").put(infantData);

                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activities_kereta_booking_passenger_infant, null);
                final TextView tvInfantTitle = (TextView) view.findViewById(R.id.tvInfantTitle);
                EditText etInfantName = (EditText) view.findViewById(R.id.etInfantName);
                final TextView tvInfantBorn = (TextView) view.findViewById(R.id.tvInfantBorn);

                tvInfantTitle.setTag(i);
                // born() receives only the TextView, so the date row carries the passenger index
                // in its own tag.
                tvInfantBorn.setTag(i);
                // Subtracting adult-1 restarts the label at 1: with adult=2 and i=2, it shows
                // "Bayi ke 1".
                tvInfantTitle.setText("Bayi ke "+(i-(adult-1)));
                if (debug) {
                    infantData.put("name", "bayi"+i);
                    // In debug mode the JSON name is "bayi"+i but the field shows "name"+i;
                    // because the watcher is attached later, the field text does not overwrite the
                    // stored name until the user edits it.
                    infantData.put("born", "2000-11-1"+i);
                    etInfantName.setText("name"+i);
                    tvInfantBorn.setText("2000-11-1"+i);
                }

                // INFANT NAME
                etInfantName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            booking.getJSONArray("passengers").getJSONObject(Integer.valueOf(tvInfantTitle.getTag().toString())).put("name", s.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                // INFANT BORN
                tvInfantBorn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the date picker bound to this infant's born TextView, which also
                        // supplies the passenger index through its tag.
                        born(tvInfantBorn);
                    }
                });

                // SHOW DATA DEFAULT
                tvInfantTitle.setTypeface(typeface, Typeface.ITALIC);
                etInfantName.setTypeface(typeface);
                tvInfantBorn.setTypeface(typeface);
                linearContent.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // BOOKING
    private void objectsDefaultBooking() {
        // The margins are raw pixel values, since LayoutParams margins are measured in pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 24;
        layoutParams.rightMargin = 24;
        layoutParams.bottomMargin = 24;
        Button btnBooking = new Button(this);
        btnBooking.setLayoutParams(layoutParams);
        btnBooking.setText("Booking");
        btnBooking.setTextColor(Color.WHITE);
        // setBackground exists from API 16, and older devices use setBackgroundDrawable. Color3D,
        // ColorPressed and ColorDefault are color strings inherited from activities_master.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            btnBooking.setBackground(customDrawable.ButtonDrawable(btnBooking, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            btnBooking.setBackgroundDrawable(customDrawable.ButtonDrawable(btnBooking, 30, Color3D, ColorPressed, ColorDefault));
        }
        btnBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the same confirmation flow as tapping the toolbar title.
                booking();
            }
        });
        linearContent.addView(btnBooking);
    }

    // BORN
    private void born(final TextView born) {
        // The calendar defaults to today, so the dialog opens on the current date while the field
        // still shows its placeholder.
        Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Any text other than "tanggal lahir" (in any letter case) is treated as a previously
        // chosen yyyy-MM-dd date.
        if (!born.getText().toString().toLowerCase().equals("tanggal lahir")) {
            // The split yields year, month and day strings, for example "2020-03-05" gives 2020,
            // 03 and 05.
            String[] date = born.getText().toString().split("\\-");
            // The 1-based month from the text goes into Calendar's 0-based month field less one,
            // so "2020-03-05" is stored as March 5 and the dialog opens on it.
            calendar.set(Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1, Integer.valueOf(date[2]));
        }
        // The last three arguments give the initial date, with the month already 0-based as the
        // dialog expects.
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                AlertDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar cal = Calendar.getInstance();
                // The picker's month is 0-based like Calendar's, so it passes through unchanged;
                // only the date part is used by the format.
                cal.set(year, month, day);
                // Locale.US keeps the digits ASCII. Picker values year 2020, month 2, day 5 format
                // as "2020-03-05", the same shape that born() parses when reopened.
                born.setText(simpleDateFormat.format(cal.getTime()));
                try {
                    // The tag on the TextView selects the passengers entry, so the displayed text
                    // and the stored born value stay identical.
                    booking.getJSONArray("passengers").getJSONObject(Integer.valueOf(born.getTag().toString())).put("born", simpleDateFormat.format(cal.getTime()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    // CUSTOM STYLING PADA OBJEK AKTIVITAS
    private void objectsStyling() {
        // The status bar color is API 21+. Zero elevation removes the shadows on the toolbar and
        // the step bar, which share ColorDefault below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(0.0F);
            linearStep.setElevation(0.0F);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // Same API 16 split as the booking button background.
            linearStep.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
        } else {
            linearStep.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));
        }
    }

    // DEKLARASI EVENT ACTION UNTUK AKTIVITAS
    private void objectsAction() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar arrow through the overridden onBackPressed, so it asks for
                // confirmation too.
                onBackPressed();
            }
        });

        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the toolbar title is a second way to start the booking confirmation.
                booking();
            }
        });
    }

    // ACTION BOOKING
    private void booking() {
        // Nothing is sent unless the user taps IYA while the Snackbar is showing.
        Snackbar snackbar = Snackbar.make(background, "Apakah data yang diisi sudah benar ?", Snackbar.LENGTH_LONG);
        snackbar.setAction("IYA", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getJSONObject returns the object stored in data, not a copy, so the puts
                    // below also change data, which is later forwarded with peoples inside it.
                    JSONObject request = data.getJSONArray("train").getJSONObject(0);
                    request.put("peoples", booking);
                    request.put("id", "270099");
                    request.put("confirm", "1");

                    // BOOKING
                    loading.showLoading("Mohon tunggu...");
                    // The request goes through RequestHelper to activities_home.ServerURL. loading
                    // is inherited and stays visible until one of the callbacks hides it.
                    RequestHelper.init(getApplicationContext(), activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            try {
                                // The indicator is hidden before parsing so it is dismissed even
                                // if the response is not valid JSON.
                                loading.hideLoading();
                                JSONObject objResponse = new JSONObject(response.toString());
                                // Only status "1" counts as success. Any other status shows the
                                // server's info text, and a missing key throws and is only
                                // printed.
                                if (objResponse.getString("status").equals("1")) {
                                    Log.d("Kikuk", "response booking "+objResponse.toString());

                                    Intent intent = new Intent(activities_kereta_booking.this, activities_kereta_order.class);
                                    intent.putExtra("title", "Pembayaran");
                                    // Passes data, booking and the response as strings. data now
                                    // contains peoples because of the puts on its train entry.
                                    intent.putExtra("data", data.toString());
                                    intent.putExtra("booking", booking.toString());
                                    intent.putExtra("response", response.toString());
                                    startActivity(intent);
                                    // Finishing removes this form from the back stack, so going
                                    // back from the order screen does not return here. The
                                    // transition override follows finish.
                                    finish();
                                    overridePendingTransition(R.anim.all_in, R.anim.all_out);
                                } else {
                                    Toast.makeText(getApplicationContext(), objResponse.getString("info"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure only dismisses the indicator and logs the error;
                            // the form stays as it is, so the user can confirm again.
                            loading.hideLoading();
                            Log.d("Kikuk", error.toString());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        Snackbar snackbar = Snackbar.make(background, "Kembali ?", Snackbar.LENGTH_LONG);
        snackbar.setAction("IYA", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.home_in, R.anim.home_out);
            }
        });
        snackbar.show();
    }
}
