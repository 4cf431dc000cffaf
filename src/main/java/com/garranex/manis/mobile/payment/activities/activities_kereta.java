/*
 * Collects a train search (origin and destination stations, a travel date, and adult and child
 * counts) and submits it to get a schedule. onCreate reads the intent extras, binds the views,
 * fills defaults, applies theme colors and routes the form buttons to the shared onClick switch.
 * Station buttons open a search dialog. A picked station stores its code in the button tag and its
 * name in the button text. The date and counter controls edit view text directly. The continue
 * button sends those view values to the server and, on success, hands a combined JSON payload to
 * the schedule screen.
 */
package com.garranex.manis.mobile.payment.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_kereta_station;
import com.garranex.manis.mobile.payment.adapter.adapter_listener;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.BitmapCache;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives only in the views: station codes in button tags, the date in button text and
 * passenger counts in text views. Every reader parses the values back from the widgets.
 */
public class activities_kereta extends activities_master implements View.OnClickListener {
    // Current instance
    public static AppCompatActivity activity;

    // Create fields
    private RequestVolley requestVolley;
    /**
     * Builds the backgrounds for the station, date and continue buttons in objectsStyling.
     */
    private CustomDrawable customDrawable;
    private CustomSharedPreferences customSharedPreferences;
    private BitmapCache bitmapCache;
    /**
     * Loaded once from calibri.otf in assets and reused for the form buttons and the station
     * dialog text.
     */
    private Typeface typeface;
    private Message message;
    /**
     * Progress overlay shown when the search is submitted in btnLanjut and hidden again on each
     * way a response can end.
     */
    private Loading loading;

    // Layout fields

    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout linearStep;
    private ImageView ivAsal;
    private Button btnAsal;
    private ImageView ivTujuan;
    private Button btnTujuan;
    private ImageView ivTanggal;
    private Button btnTanggal;
    private ImageView ivDewasa;
    private TextView tvDewasa;
    private Button btnDewasaMin;
    private Button btnDewasaPlus;
    private ImageView ivAnak;
    private TextView tvAnak;
    private Button btnAnakMin;
    private Button btnAnakPlus;
    private Button btnLanjut;

    // Other fields
    private String title;
    private String input;

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before objectsDeclaration, because findViewById only finds views
        // once this layout is inflated.
        setContentView(R.layout.activities_kereta);

        // Get information
        getInformation();

        // Objects
        objectsDeclaration();
        // The order of these calls matters: each one uses the views bound just above, and
        // objectsDefault needs the title read by getInformation.
        objectsDefault();
        objectsStyling();
        objectsAction();
    }

    /**
     * Reads the launching intent's extras; title becomes the toolbar text, and an extra the caller
     * did not supply comes back as null.
     */
    private void getInformation() {
        Intent intent = getIntent();
        this.input = intent.getStringExtra("input");
        this.title = intent.getStringExtra("title");
    }

    private void objectsDeclaration() {
        // Current instance
        activity = activities_kereta.this;

        // Create fields
        this.customSharedPreferences = new CustomSharedPreferences(getApplicationContext(), "menu");
        this.customDrawable = new CustomDrawable();
        this.requestVolley = new RequestVolley(getApplicationContext());
        this.bitmapCache = new BitmapCache();
        this.typeface = Typeface.createFromAsset(getAssets(), "calibri.otf");
        // Message and Loading are built from the activity rather than the application context,
        // which is why activity is assigned before them.
        this.message = new Message(activity);
        this.loading = new Loading(activity);

        // Layout fields
        this.background = (LinearLayout) findViewById(R.id.background);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        this.linearStep = (LinearLayout) findViewById(R.id.linearStep);
        this.ivAsal = (ImageView) findViewById(R.id.ivAsal);
        this.btnAsal = (Button) findViewById(R.id.btnAsal);
        this.ivTujuan = (ImageView) findViewById(R.id.ivTujuan);
        this.btnTujuan = (Button) findViewById(R.id.btnTujuan);
        this.ivTanggal = (ImageView) findViewById(R.id.ivTanggal);
        this.btnTanggal = (Button) findViewById(R.id.btnTanggal);
        this.ivDewasa = (ImageView) findViewById(R.id.ivDewasa);
        this.tvDewasa = (TextView) findViewById(R.id.tvDewasa);
        this.btnDewasaMin = (Button) findViewById(R.id.btnDewasaMin);
        this.btnDewasaPlus = (Button) findViewById(R.id.btnDewasaPlus);
        this.ivAnak = (ImageView) findViewById(R.id.ivAnak);
        this.tvAnak = (TextView) findViewById(R.id.tvAnak);
        this.btnAnakMin = (Button) findViewById(R.id.btnAnakMin);
        this.btnAnakPlus = (Button) findViewById(R.id.btnAnakPlus);
        this.btnLanjut = (Button) findViewById(R.id.btnLanjut);
    }

    private void objectsDefault() {
        objectsDefaultToolbar();
        objectsDefaultBtnTanggal();
    }

    // Toolbar defaults.
    private void objectsDefaultToolbar() {
        this.toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // The toolbar's own title is made transparent so that only toolbarTitle shows text.
        this.toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Start and end insets both get the start-with-navigation value.
        this.toolbar.setContentInsetsAbsolute(this.toolbar.getContentInsetStartWithNavigation(), this.toolbar.getContentInsetStartWithNavigation());
        this.toolbarTitle.setText(this.title);
    }

    /**
     * Fills the date button with today's date as year-month-day. The day is zero-padded but the
     * month is not, so on the seventh day of the fifth month the text reads year-5-07. btnTanggal
     * splits on '-' and parses each part as an integer, so either form is read correctly, and once
     * a date is picked the text becomes fully padded yyyy-MM-dd.
     */
    private void objectsDefaultBtnTanggal() {
        // Get current date
        Calendar calendar = Calendar.getInstance();
        String DAY = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        if (DAY.length() == 1) {
            DAY = "0" + DAY;
        }
        String Tanggal = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + DAY;
        this.btnTanggal.setText(Tanggal);
    }

    // Objects styling (background, button, text).
    private void objectsStyling() {
        // Styling
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Status bar color and view elevation exist only from Lollipop on, so older devices
            // skip them; Color3D, ColorDefault and ColorPressed are not declared here and come
            // from the superclass.
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            this.toolbar.setElevation(0);
            // Elevation is in pixels: the toolbar sits at zero and the step strip at five, so only
            // the strip is raised.
            this.linearStep.setElevation(5);
        }
        this.toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        // setBackground arrived in Jelly Bean; the else branch applies the same drawables through
        // the older setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The page background is reused from activities_home's static frameBackground, so that
            // view must already exist when this screen opens.
            this.background.setBackground(activities_home.frameBackground.getBackground());
            this.linearStep.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
            this.btnAsal.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            this.btnTujuan.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            this.btnTanggal.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            this.btnLanjut.setBackground(customDrawable.ButtonDrawable(this.btnLanjut, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            this.background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            this.linearStep.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));
            this.btnAsal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            this.btnTujuan.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            this.btnTanggal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            this.btnLanjut.setBackgroundDrawable(customDrawable.ButtonDrawable(this.btnLanjut, 30, Color3D, ColorPressed, ColorDefault));
        }
        // Each icon is tinted with the theme color.
        this.ivAsal.setColorFilter(Color.parseColor(ColorDefault));
        this.ivTujuan.setColorFilter(Color.parseColor(ColorDefault));
        this.ivTanggal.setColorFilter(Color.parseColor(ColorDefault));
        this.ivDewasa.setColorFilter(Color.parseColor(ColorDefault));
        this.ivAnak.setColorFilter(Color.parseColor(ColorDefault));
        this.btnAsal.setTypeface(typeface, Typeface.BOLD);
        this.btnTujuan.setTypeface(typeface, Typeface.BOLD);
        this.btnTanggal.setTypeface(typeface, Typeface.BOLD);
        this.btnLanjut.setTypeface(typeface, Typeface.BOLD);
    }

    // Objects action (on click listener).
    private void objectsAction() {
        // Objects action
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the back arrow gets the same finish and
                // transition as the back key.
                onBackPressed();
            }
        });
        // All the remaining buttons share this activity's onClick, which dispatches on the view
        // id.
        this.btnAsal.setOnClickListener(this);
        this.btnTujuan.setOnClickListener(this);
        this.btnTanggal.setOnClickListener(this);
        this.btnDewasaMin.setOnClickListener(this);
        this.btnDewasaPlus.setOnClickListener(this);
        this.btnAnakMin.setOnClickListener(this);
        this.btnAnakPlus.setOnClickListener(this);
        this.btnLanjut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view id not listed below is ignored.
        switch (v.getId()) {
            case R.id.btnTanggal:
                btnTanggal();
                break;
            case R.id.btnAsal:
                // This title also selects the target button: the pick handler in station checks
                // whether its lowercase form contains "asal", so this call fills btnAsal and the
                // next one fills btnTujuan.
                station("STASIUN ASAl");
                break;
            case R.id.btnTujuan:
                station("STASIUN TUJUAN");
                break;
            case R.id.btnDewasaMin:
                btnDewasaMin();
                break;
            case R.id.btnDewasaPlus:
                btnDewasaPlus();
                break;
            case R.id.btnAnakMin:
                btnAnakMin();
                break;
            case R.id.btnAnakPlus:
                btnAnakPlus();
                break;
            case R.id.btnLanjut:
                btnLanjut();
                break;
        }
    }

    /**
     * Opens a dialog for searching stations by name. The dialog shows at once and search results
     * arrive asynchronously into its list.
     */
    private void station(final String title) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        // Inflated with no parent because the AlertDialog supplies the container.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activities_kereta_station, null);

        // Layout fields
        FrameLayout frameHeader = (FrameLayout) view.findViewById(R.id.frameHeader);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        final EditText etSearch = (EditText) view.findViewById(R.id.etSearch);
        Button btnSearch = (Button) view.findViewById(R.id.btnSearch);
        final ListView listItem = (ListView) view.findViewById(R.id.listItem);

        // Styling

        tvTitle.setText(title);
        frameHeader.setBackgroundColor(Color.parseColor(ColorDefault));
        ivClose.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        tvTitle.setTypeface(typeface);
        etSearch.setTypeface(typeface);
        btnSearch.setTypeface(typeface);

        // Show dialog
        alertBuilder.setView(view);
        final AlertDialog alertDialog = alertBuilder.create();
        // A transparent window background leaves only the inflated layout's own shapes visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the dialog do not close it; the close icon dismisses it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // Action
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty query only shows a toast and sends nothing.
                if (etSearch.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Masukan nama station", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Create input
                        JSONObject request = new JSONObject();
                        // The body is {"search": text}. The endpoint comes from the app's manifest
                        // meta-data under "station", and a NameNotFoundException from that lookup
                        // lands in the outer catch.
                        request.put("search", etSearch.getText().toString());

                        // Send request
                        RequestHelper.init(getApplicationContext(), getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("station")).sendRequest(request, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                try {
                                    // Get response
                                    JSONObject objResponse = new JSONObject(response.toString());
                                    // Only status "1" counts as success; any other reply shows its
                                    // "message" text.
                                    if (objResponse.getString("status").equals("1")) {
                                        listItem.setDivider(null);
                                        // Each search replaces the list's adapter, which reports a
                                        // tapped item as a JSONObject through result.
                                        listItem.setAdapter(new adapter_activities_kereta_station(getApplicationContext(), objResponse.getJSONArray("data"), new adapter_listener() {
                                            @Override
                                            public void result(Object object) {
                                                // Picking closes the dialog, then copies the
                                                // station's "code" into the button tag and its
                                                // "title" into the text; btnLanjut and openSchedule
                                                // later read both.
                                                alertDialog.dismiss();
                                                JSONObject result = (JSONObject) object;
                                                try {
                                                    if (title.toLowerCase().contains("asal")) {
                                                        btnAsal.setTag(result.getString("code"));
                                                        btnAsal.setText(result.getString("title"));
                                                    } else {
                                                        btnTujuan.setTag(result.getString("code"));
                                                        btnTujuan.setText(result.getString("title"));
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }));
                                    } else {
                                        Toast.makeText(getApplicationContext(), objResponse.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        });
                    } catch (JSONException | PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Opens a picker seeded from the date currently on the button, so it reopens at the last
     * chosen date rather than at today.
     */
    private void btnTanggal() {
        // Get calendar
        Calendar calendar = Calendar.getInstance();
        // A fixed locale keeps the formatted digits in the plain form that Integer.valueOf parses
        // back on the next open.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // Set calendar
        String[] date = btnTanggal.getText().toString().split("\\-");
        // The month from the text is 1-based and Calendar's is 0-based, so it is set less one and
        // the picker gets Calendar's month as is. For example, "2024-05-07" opens on May 7.
        calendar.set(Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1, Integer.valueOf(date[2]));

        // Show date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The picker's month is 0-based like Calendar's, so it is set as is, and
                // formatting writes it back 1-based with two digits.
                Calendar cal = Calendar.getInstance();
                cal.set(year, month, day);
                btnTanggal.setText(simpleDateFormat.format(cal.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Adults never drop below one. If children already equal or exceed the adult count, children
     * drop to the new adult count too, which keeps children at most equal to adults. For example,
     * 3 adults and 3 children become 2 and 2, while 3 adults and 1 child become 2 and 1.
     */
    private void btnDewasaMin() {
        // Declare value
        Integer dewasa = Integer.valueOf(tvDewasa.getText().toString());
        Integer anak = Integer.valueOf(tvAnak.getText().toString());
        // Action
        if (dewasa > 1) {
            tvDewasa.setText(String.valueOf((dewasa - 1)));
        }
        // Both checks use the count read before the change, so dewasa - 1 is the new adult count.
        if (dewasa > 1 && anak >= dewasa) {
            tvAnak.setText(String.valueOf((dewasa - 1)));
        }
    }

    /**
     * Adds an adult only while adults plus children is below 8. For example, 5 adults and 3
     * children stay unchanged, while 4 and 3 become 5 and 3.
     */
    private void btnDewasaPlus() {
        // Declare value
        Integer dewasa = Integer.valueOf(tvDewasa.getText().toString());
        Integer anak = Integer.valueOf(tvAnak.getText().toString());
        // Action
        if ((anak + dewasa) < 8) {
            tvDewasa.setText(String.valueOf((dewasa + 1)));
        }
    }

    /**
     * Children stop at zero.
     */
    private void btnAnakMin() {
        // Declare value
        Integer anak = Integer.valueOf(tvAnak.getText().toString());
        // Action
        if (anak > 0) {
            tvAnak.setText(String.valueOf((anak - 1)));
        }
    }

    /**
     * Adds a child only while the total is below 8 and children are fewer than adults. For
     * example, 2 adults and 2 children allow no more children, while 2 and 1 become 2 and 2.
     */
    private void btnAnakPlus() {
        // Declare value
        Integer dewasa = Integer.valueOf(tvDewasa.getText().toString());
        Integer anak = Integer.valueOf(tvAnak.getText().toString());
        // Action
        if (((anak + dewasa) < 8) && (anak < dewasa)) {
            tvAnak.setText(String.valueOf((anak + 1)));
        }
    }

    /**
     * Sends the chosen stations, date and counts to activities_home's ServerURL. The loading
     * overlay stays up until the response or error callback hides it.
     */
    private void btnLanjut() {
        loading.showLoading("Mohon tunggu...");
        try {
            // Create input
            JSONObject request = new JSONObject();
            // "id" and "confirm" are fixed values, and the child count goes out under "bayi".
            request.put("id", "270099");
            request.put("confirm", "0");
            // Station codes come from the button tags set by the station dialog.
            request.put("asal", btnAsal.getTag().toString());
            request.put("tujuan", btnTujuan.getTag().toString());
            request.put("tanggal", btnTanggal.getText().toString());
            request.put("dewasa", tvDewasa.getText().toString());
            request.put("bayi", tvAnak.getText().toString());

            // Send request
            RequestHelper.init(getApplicationContext(), activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    try {
                        // Get response
                        JSONObject objResponse = new JSONObject(response.toString());
                        // Status "1" hands off to openSchedule, which hides the loading overlay
                        // itself; other statuses show the reply's "info" text.
                        if (objResponse.getString("status").equals("1")) {
                            openSchedule(objResponse);
                        } else {
                            loading.hideLoading();
                            Toast.makeText(getApplicationContext(), objResponse.getString("info"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // This also catches a JSONException thrown by openSchedule, since
                        // openSchedule declares it and it propagates out to here.
                        loading.hideLoading();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.hideLoading();
                    // String.valueOf turns a null error message into the text "null" for the log.
                    Log.d("Kikuk", String.valueOf(error.getMessage()));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the payload for the schedule screen: a train array whose first element is a header
     * describing the search, followed by the server's train entries in order. For example, a
     * response with 3 trains yields a 4-element array with the header at index 0.
     */
    private void openSchedule(JSONObject objResponse) throws JSONException {
        JSONObject data = new JSONObject();
        JSONArray train = new JSONArray();

        JSONObject header = new JSONObject();
        // depart_date and request_id come from the response; the other fields mirror the form,
        // with station names from the button text and codes from the tags.
        header.put("depart_date", objResponse.getString("departdate"));
        header.put("request_id", objResponse.getString("request_id"));
        header.put("depart", btnTanggal.getText().toString());
        header.put("origin", btnAsal.getText().toString());
        header.put("origin_code", btnAsal.getTag().toString());
        header.put("destination", btnTujuan.getText().toString());
        header.put("destination_code", btnTujuan.getTag().toString());
        header.put("adult", tvDewasa.getText().toString());
        header.put("infant", tvAnak.getText().toString());
        // A display label such as "Dewasa 2, Anak 1", built from the two counters.
        header.put("passengers", "Dewasa " + tvDewasa.getText().toString() + ", Anak " + tvAnak.getText().toString());

        train.put(header);
        for (int i = 0; i < objResponse.getJSONArray("train").length(); i++) {
            train.put(objResponse.getJSONArray("train").getJSONObject(i));
        }
        // The theme color goes along so the next screen can receive it.
        data.put("color", ColorDefault);
        data.put("train", train);

        Log.d("Kikuk", "openSchedule" + objResponse.toString());
        Intent intent = new Intent(this, activities_kereta_schedule.class);
        intent.putExtra("title", "JADWAL KERETA");
        // The payload travels as a string, so the receiving screen has to parse it back into JSON.
        intent.putExtra("data", data.toString());
        startActivity(intent);
        // The loading overlay is hidden only after the schedule screen has been started.
        loading.hideLoading();
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly instead of the superclass back handling; overridePendingTransition
        // right after makes the close use the home_in and home_out animations.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
