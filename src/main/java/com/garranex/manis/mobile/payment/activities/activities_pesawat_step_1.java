/*
 * Collects a flight search (origin and destination airports, departure date, adult, child and
 * infant counts, airline and an optional mark-up fee), sends it to the server and opens the second
 * step on success. onCreate reads the intent extras, binds the views and seeds today's date,
 * styles the views, then routes every button to onClick. Airport and airline picks come back
 * through onActivityResult with request codes 1 and 2. Each code is kept as the button's tag and
 * each name as its text, while the passenger counts live only in the three TextViews. btnLanjut
 * validates these views, saves them to shared preferences and posts a JSON request. onResponse
 * then either shows the server's message or starts step 2 with the raw response.
 */
package com.garranex.manis.mobile.payment.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.BitmapCache;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the Volley success and error listener, so btnLanjut can
 * pass this for both callbacks.
 */
public class activities_pesawat_step_1 extends activities_master implements View.OnClickListener, Response.Listener, Response.ErrorListener {

    private TextView toolbarTitle;
    private Toolbar toolbar;

    private Button btnAsal,btnTujuan,btnDewasaMin,btnDewasaPlus,btnAnakMin,btnAnakPlus,btnBayiMin,btnBayiPlus,btnTanggal,btnMaskapai,btnFee,btnLanjut;
    private ImageView ivUp,ivDown,ivDate,ivDewasa,ivAnak,ivBayi,ivMaskapai;
    private LinearLayout background,linearStep;
    private TextView tvDewasa,tvAnak,tvBayi;

    private Typeface typeface;
    /**
     * tglBerangkat is the long English-locale departure date later shown to step 2; input is sent
     * to the server as both the type and jenis fields.
     */
    private String tglBerangkat,system_menu,input,title,description,descriptionUpdate;
    private CustomDrawable customDrawable;
    private Message message;
    private Loading loading;
    /**
     * tglStatus starts as "0" and becomes "1" after the first submission, so the passenger-count
     * suffix is appended to tglBerangkat only once.
     */
    private String confirm,tglStatus;
    private CustomSharedPreferences customSharedPreferences;
    private RequestVolley requestVolley;
    private BitmapCache bitmapCache;

    /**
     * Static handle to the most recently created instance, assigned in objectDeclaration.
     */
    public static activities_pesawat_step_1 pesawat_step_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters: title must be read before objectDeclaration puts
        // it on the toolbar, and views must be bound before objectStyling and objectAction touch
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pesawat_step_1);

        getInformation();
        objectDeclaration();
        objectStyling();
        objectAction();
    }

    /**
     * Any extra the caller did not supply is left null here.
     */
    private void getInformation() {
        Intent intent = getIntent();
        system_menu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void objectDeclaration() {
        pesawat_step_1 = this;

        // The "menu" preferences hold the login credentials read in btnLanjut and receive the
        // values written by saveInformation and onResponse.
        customSharedPreferences = new CustomSharedPreferences(getApplicationContext(), "menu");
        customDrawable = new CustomDrawable();
        requestVolley = new RequestVolley(getApplicationContext());
        bitmapCache = new BitmapCache();

        typeface = Typeface.createFromAsset(getAssets(),"calibri.otf");
        message = new Message(activities_pesawat_step_1.this);
        loading = new Loading(activities_pesawat_step_1.this);

        background = (LinearLayout)findViewById(R.id.background);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbarTitle = (TextView)findViewById(R.id.toolbarTitle);
        linearStep = (LinearLayout)findViewById(R.id.linearStep);

        tvDewasa = (TextView)findViewById(R.id.tvDewasa);
        tvAnak = (TextView)findViewById(R.id.tvAnak);
        tvBayi = (TextView)findViewById(R.id.tvBayi);
        btnAsal = (Button)findViewById(R.id.btnAsal);

        ivUp = (ImageView)findViewById(R.id.ivUp);
        ivDown = (ImageView)findViewById(R.id.ivDown);
        ivDate = (ImageView)findViewById(R.id.ivDate);
        ivDewasa = (ImageView)findViewById(R.id.ivDewasa);
        ivAnak = (ImageView)findViewById(R.id.ivAnak);
        ivBayi = (ImageView)findViewById(R.id.ivBayi);
        ivMaskapai = (ImageView)findViewById(R.id.ivMaskapai);

        btnDewasaMin = (Button)findViewById(R.id.btnDewasaMin);
        btnDewasaPlus = (Button)findViewById(R.id.btnDewasaPlus);
        btnAnakMin = (Button)findViewById(R.id.btnAnakMin);
        btnAnakPlus = (Button)findViewById(R.id.btnAnakPlus);
        btnBayiMin = (Button)findViewById(R.id.btnBayiMin);
        btnBayiPlus = (Button)findViewById(R.id.btnBayiPlus);

        btnTujuan = (Button) findViewById(R.id.btnTujuan);
        btnTanggal = (Button)findViewById(R.id.btnTanggal);
        btnMaskapai = (Button)findViewById(R.id.btnMaskapai);
        btnFee = (Button)findViewById(R.id.btnFee);
        btnLanjut = (Button)findViewById(R.id.btnLanjut);

        // Builds the initial date text as year-month-day with the day zero-padded but the month
        // not, so day 5 of month 3 becomes "Y-3-05"; btnTanggal's split-and-parse reads either
        // form, and after a pick the text becomes fully padded yyyy-MM-dd.
        String Tanggal;
        Calendar calendar = Calendar.getInstance();
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        if (day.length() == 1) {
            day = "0" + day;
        }
        Tanggal = calendar.get(Calendar.YEAR)+ "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + day;
        btnTanggal.setText(Tanggal);

        // The long form, for example a weekday, two-digit day, full month name and year, is what
        // step 2 receives as TglBerangkat.
        SimpleDateFormat sdF = new SimpleDateFormat("E, dd MMMM yyyy",Locale.US);
        tglBerangkat = sdF.format(calendar.getTime());
        tglStatus = "0";

        // The built-in title is made transparent because toolbarTitle shows the text; the start
        // and end insets both take the navigation inset so the custom title stays centred.
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(
                toolbar.getContentInsetStartWithNavigation(),
                toolbar.getContentInsetStartWithNavigation());
        toolbarTitle.setText(title);

        // The fee button is only made visible for packages whose name contains this substring;
        // btnLanjut's fee check applies only while it is visible.
        if (getPackageName().contains("chaniago")) {
            btnFee.setVisibility(View.VISIBLE);
        }
    }

    private void objectStyling(){
        // Status bar colour and elevation APIs exist only from Lollipop, so older devices keep
        // their defaults.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(0);
            linearStep.setElevation(5);
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));

        // setBackground needs Jelly Bean; the else branch applies the same drawables through the
        // older setBackgroundDrawable.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
            // Reuses the background of the home screen's frame so this screen matches it.
            background.setBackground(activities_home.frameBackground.getBackground());
            linearStep.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));

            btnAsal.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTujuan.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTanggal.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnMaskapai.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnFee.setBackground(customDrawable.ButtonDrawable(btnFee, 30, Color3D, ColorPressed, ColorDefault));
            btnLanjut.setBackground(customDrawable.ButtonDrawable(btnLanjut, 30, Color3D, ColorPressed, ColorDefault));
        }
        else{
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            linearStep.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));

            btnAsal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTujuan.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTanggal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnMaskapai.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            btnFee.setBackgroundDrawable(customDrawable.ButtonDrawable(btnFee, 30, Color3D, ColorPressed, ColorDefault));
            btnLanjut.setBackgroundDrawable(customDrawable.ButtonDrawable(btnLanjut, 30, Color3D, ColorPressed, ColorDefault));
        }

        // Tints every icon with the same colour string used for the toolbar.
        ivUp.setColorFilter(Color.parseColor(ColorDefault));
        ivDown.setColorFilter(Color.parseColor(ColorDefault));
        ivDate.setColorFilter(Color.parseColor(ColorDefault));
        ivDewasa.setColorFilter(Color.parseColor(ColorDefault));
        ivAnak.setColorFilter(Color.parseColor(ColorDefault));
        ivBayi.setColorFilter(Color.parseColor(ColorDefault));
        ivMaskapai.setColorFilter(Color.parseColor(ColorDefault));

        btnAsal.setTypeface(typeface, Typeface.BOLD);
        btnTujuan.setTypeface(typeface, Typeface.BOLD);
        btnTanggal.setTypeface(typeface, Typeface.BOLD);
        btnLanjut.setTypeface(typeface, Typeface.BOLD);
    }

    private void objectAction() {
        // Navigation goes through onBackPressed so the custom exit animation also plays for the
        // toolbar arrow.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Every button shares this activity as its listener and is told apart by id in onClick.
        btnAsal.setOnClickListener(activities_pesawat_step_1.this);
        btnTujuan.setOnClickListener(activities_pesawat_step_1.this);
        btnTanggal.setOnClickListener(activities_pesawat_step_1.this);
        btnMaskapai.setOnClickListener(activities_pesawat_step_1.this);
        btnFee.setOnClickListener(activities_pesawat_step_1.this);
        btnLanjut.setOnClickListener(activities_pesawat_step_1.this);

        btnDewasaMin.setOnClickListener(activities_pesawat_step_1.this);
        btnDewasaPlus.setOnClickListener(activities_pesawat_step_1.this);
        btnAnakMin.setOnClickListener(activities_pesawat_step_1.this);
        btnAnakPlus.setOnClickListener(activities_pesawat_step_1.this);
        btnBayiMin.setOnClickListener(activities_pesawat_step_1.this);
        btnBayiPlus.setOnClickListener(activities_pesawat_step_1.this);
    }

    @Override
    public void onClick(View v) {
        // All three counts are parsed from the TextViews on every click, even for buttons that do
        // not use them, because the views are the only store of these counts.
        Integer Dewasa = Integer.valueOf(tvDewasa.getText().toString());
        Integer Anak = Integer.valueOf(tvAnak.getText().toString());
        Integer Bayi = Integer.valueOf(tvBayi.getText().toString());

        switch (v.getId()){
            case R.id.btnAsal:
                penerbangan("asal");
                break;
            case R.id.btnTujuan:
                penerbangan("tujuan");
                break;
            case R.id.btnTanggal:
                btnTanggal();
                break;
            // Adults never drop below 1. The infant clamp below uses the count from before the
            // decrement: with 3 adults and 3 infants, a tap gives adults 2, and since 3 < 4 and 3
            // > 1 the infants also become 2.
            case R.id.btnDewasaMin:
                if (Dewasa > 1) {
                    tvDewasa.setText(String.valueOf(Dewasa - 1));
                }
                // Infants may not outnumber adults
                if (Dewasa < (Bayi + 1) && Dewasa > 1){
                    tvBayi.setText(String.valueOf(Dewasa - 1));
                }
                break;
            case R.id.btnDewasaPlus:
                // Each plus button acts only while the total is under 7, so the buttons can never
                // push adults, children and infants together past 7; for example, 4 + 2 + 1 blocks
                // all three.
                if ((Dewasa+Anak+Bayi) < 7) {
                    Dewasa += 1;
                    tvDewasa.setText(String.valueOf(Dewasa));
                }
                break;
            case R.id.btnAnakMin:
                // Children and infants floor at 0, unlike adults.
                if (Anak > 0) {
                    Anak -= 1;
                    tvAnak.setText(String.valueOf(Anak));
                }
                break;
            case R.id.btnAnakPlus:
                if ((Dewasa+Anak+Bayi) < 7) {
                    Anak += 1;
                    tvAnak.setText(String.valueOf(Anak));
                }
                break;
            case R.id.btnBayiMin:
                if (Bayi > 0) {
                    Bayi -= 1;
                    tvBayi.setText(String.valueOf(Bayi));
                }
                break;
            case R.id.btnBayiPlus:
                // The infant count is shown only if the new value does not exceed adults: with 2
                // adults and 2 infants a tap computes 3, and the text stays at 2.
                if ((Dewasa+Anak+Bayi) < 7) {
                    Bayi += 1;
                    if (Bayi <= Dewasa) {
                        tvBayi.setText(String.valueOf(Bayi));
                    }
                }
                break;
            case R.id.btnMaskapai:
                btnMaskapai();
                break;
            case R.id.btnFee:
                btnFee();
                break;
            case R.id.btnLanjut:
                btnLanjut();
                break;
        }
    }

    /**
     * The same picker serves both airports; the type travels there and back so onActivityResult
     * knows which button to fill.
     */
    private void penerbangan(String type) {
        Intent intent = new Intent(getApplicationContext(), activities_airports.class);
        intent.putExtra("airportType", type);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the airport picker and 2 the airline picker; a null intent, as when
        // the picker returns no data, leaves the buttons untouched.
        switch(requestCode) {
            case 1:
                if (data != null) {
                    // Any returned type other than "asal" fills the destination button.
                    if (data.getStringExtra("airportType").equals("asal")) {
                        // The tag holds the airport code sent to the server; the text holds the
                        // name checked against the placeholder in btnLanjut.
                        btnAsal.setTag(data.getStringExtra("code"));
                        btnAsal.setText(data.getStringExtra("name"));
                    } else {
                        btnTujuan.setTag(data.getStringExtra("code"));
                        btnTujuan.setText(data.getStringExtra("name"));
                    }
                }
                break;
            case 2 :
                if (data != null){
                    Log.d("Activities Pesawat","Data Intent = "+data.toString());
                    // The airline code goes into the tag for the request's maskapai field.
                    btnMaskapai.setTag(data.getStringExtra("kodeMaskapai"));
                    btnMaskapai.setText(data.getStringExtra("namaMaskapai"));
                }
                break;
        }
    }

    /**
     * Opens a date picker preset to the date currently on the button, so reopening it starts from
     * the last choice.
     */
    private void btnTanggal() {
        Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
        String tanggal = btnTanggal.getText().toString();
        String[] date = tanggal.split("\\-");
        // The button text holds a 1-based month, Calendar expects a 0-based one
        calendar.set(Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1, Integer.valueOf(date[2]));
        // The picker's month is already 0-based, so it goes straight into Calendar and yyyy-MM-dd
        // prints it padded and 1-based.
        DatePickerDialog datePickerDialog = new DatePickerDialog(activities_pesawat_step_1.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth);
                btnTanggal.setText(simpleDateFormat.format(calendar.getTime()));
                SimpleDateFormat sdF = new SimpleDateFormat("E, dd MMMM yyyy", Locale.US);
                // Recomputes the long-form date from the new pick, replacing any earlier value.
                tglBerangkat = sdF.format(calendar.getTime());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    /**
     * Results return under request code 2 in onActivityResult.
     */
    private void btnMaskapai(){
        Intent intent = new Intent(getApplicationContext(), activities_airplane.class);
        startActivityForResult(intent,2);
    }

    /**
     * Called only after btnLanjut's checks pass, so both airport buttons have been filled from the
     * picker along with their code tags.
     */
    private void saveInformation(Integer Dewasa,Integer Anak,Integer Bayi) {
        customSharedPreferences.setPreferences("pesawat_asal_kode",btnAsal.getTag().toString());
        customSharedPreferences.setPreferences("pesawat_asal_text",btnAsal.getText().toString());
        customSharedPreferences.setPreferences("pesawat_tujuan_kode", btnTujuan.getTag().toString());
        customSharedPreferences.setPreferences("pesawat_tujuan_text",btnTujuan.getText().toString());
        customSharedPreferences.setPreferences("pesawat_tanggal",btnTanggal.getText().toString());
        customSharedPreferences.setPreferences("pesawat_dewasa",String.valueOf(Dewasa));
        customSharedPreferences.setPreferences("pesawat_anak",String.valueOf(Anak));
        customSharedPreferences.setPreferences("pesawat_bayi",String.valueOf(Bayi));
    }

    /**
     * Offers preset fees of 0, 5000 and 10000 or a typed amount. The raw number goes into btnFee's
     * tag for the request, and the text shows it with the device locale's grouping, such as "Rp
     * 5,000" under an English locale.
     */
    private void btnFee(){
        final NumberFormat numberFormatFee = NumberFormat.getNumberInstance();

        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activities_pesawat_step_1.this);
        // Inflated with no parent because the dialog supplies its own container through setView.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.helpers_activities_pesawat_step_1_fee, null);

        TextView tv1k,tv5k,tv10k;
        final EditText etFee;
        Button btnCancel,btnOk;
        tv1k = (TextView)view.findViewById(R.id.tv1k);
        tv5k = (TextView)view.findViewById(R.id.tv5k);
        tv10k = (TextView)view.findViewById(R.id.tv10k);
        etFee = (EditText)view.findViewById(R.id.etFee);
        btnCancel = (Button)view.findViewById(R.id.btnCancel);
        btnOk = (Button)view.findViewById(R.id.btnOk);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            etFee.setBackground(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            btnCancel.setBackground(customDrawable.ButtonDrawable(btnCancel, 30, Color3D, ColorPressed, ColorDefault));
            btnOk.setBackground(customDrawable.ButtonDrawable(btnOk, 30, Color3D, ColorPressed, ColorDefault));
        }
        else{
            etFee.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            btnCancel.setBackgroundDrawable(customDrawable.ButtonDrawable(btnCancel, 30, Color3D, ColorPressed, ColorDefault));
            btnOk.setBackgroundDrawable(customDrawable.ButtonDrawable(btnOk, 30, Color3D, ColorPressed, ColorDefault));
        }

        alertBuilder.setView(view);
        final AlertDialog alertDialog = alertBuilder.create();
        // The window background is made transparent so only the inflated layout's own shapes are
        // visible around the dialog.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();

        // Each preset writes the same value to the tag and to the formatted text, then closes the
        // dialog.
        tv1k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnFee.setTag("0");
                btnFee.setText("Rp " + numberFormatFee.format(Double.valueOf("0")));
                alertDialog.dismiss();
            }
        });
        tv5k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnFee.setTag("5000");
                btnFee.setText("Rp " + numberFormatFee.format(Double.valueOf("5000")));
                alertDialog.dismiss();
            }
        });
        tv10k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnFee.setTag("10000");
                btnFee.setText("Rp " + numberFormatFee.format(Double.valueOf("10000")));
                alertDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is rejected first, so the integer parse below only sees text the
                // user has typed.
                if (etFee.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(),"Mark-up fee belum diisi",Toast.LENGTH_SHORT).show();
                }else if (Integer.valueOf(etFee.getText().toString()) > 25000){
                    Toast.makeText(getApplicationContext(),"Maksimal Mark-up fee Rp 25.000",Toast.LENGTH_SHORT).show();
                }else {
                    btnFee.setTag(etFee.getText().toString());
                    btnFee.setText("Rp " + numberFormatFee.format(Double.valueOf(etFee.getText().toString())));
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Validates in a fixed order and shows only the first failing message. The airport checks
     * compare against the placeholder texts, so they pass only after the picker has replaced them.
     */
    private void btnLanjut() {
        final Integer Dewasa = Integer.valueOf(tvDewasa.getText().toString());
        final Integer Anak = Integer.valueOf(tvAnak.getText().toString());
        final Integer Bayi = Integer.valueOf(tvBayi.getText().toString());

        if (btnAsal.getText().toString().equals("Bandara Asal")) {
            myToast("Bandara Asal belum dipilih");
        } else if (btnTujuan.getText().toString().equals("Bandara Tujuan")) {
            myToast("Bandara Tujuan belum dipilih");
        } else if (Dewasa == 0) {
            myToast("Penumpang dewasa belum dipilih");
        } else if (Dewasa + Anak > 7){
            myToast("Dewasa & Anak Maksimal 7 orang");
        } else if (Bayi > Dewasa) {
            myToast("Bayi tidak boleh lebih banyak dari dewasa");
        } else if (btnFee.getVisibility() == View.VISIBLE && btnFee.getText().toString().equals("Set Mark-up Fee Admin")){
            myToast("Mark-up fee belum diatur");
        } else {
            // The fee tag is stored before the request is built.
            customSharedPreferences.setPreferences("markup_fee",btnFee.getTag().toString());
            // Appends the passenger total once, so 2 adults, 1 child and 0 infants produce the
            // long date followed by " - 3 Penumpang"; tglStatus then blocks a second append on
            // later taps.
            if (tglStatus.equals("0")) {
                tglBerangkat = tglBerangkat + " - " + ((Integer.valueOf(tvDewasa.getText().toString())) + Integer.valueOf(tvAnak.getText().toString()) + Integer.valueOf(tvBayi.getText().toString())) + " Penumpang";
            }
            tglStatus = "1";
            // The loading indicator is hidden again in both onResponse and onErrorResponse.
            loading.showLoading("Tunggu...");

            // Stores the chosen values before sending, so they are in preferences whatever the
            // server answers.
            saveInformation(Dewasa,Anak,Bayi);

            JSONObject request = new JSONObject();
            try {
                // A fixed id plus the stored credentials go with every search. Counts are sent as
                // numbers, while the date, codes, fee and airline are sent as strings.
                request.put("id", "270002");
                request.put("username", customSharedPreferences.getPreferences("username"));
                request.put("password", customSharedPreferences.getPreferences("password"));

                request.put("type",input);
                request.put("jenis",input);
                request.put("confirm","0");
                request.put("asal", btnAsal.getTag().toString());
                request.put("tujuan", btnTujuan.getTag().toString());
                request.put("tanggal", btnTanggal.getText().toString());
                request.put("dewasa", Dewasa);
                request.put("anak", Anak);
                request.put("bayi", Bayi);
                request.put("markup_fee",btnFee.getTag().toString());
                request.put("maskapai",btnMaskapai.getTag().toString());

                // This activity is passed as both the success and error listener, so the reply
                // arrives in onResponse or onErrorResponse.
                RequestHelper.init(activities_pesawat_step_1.this, activities_home.ServerURL).sendRequest(request, this, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Centred long toast shared by all of btnLanjut's validation messages.
     */
    private void myToast(String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Any transport failure hides the loader and shows one fixed connection message, titled with
     * the toolbar text, whose OK button only dismisses it.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        loading.hideLoading();
        messageAlert.showMessage(
                "message_alert",
                toolbarTitle.getText().toString(),
                "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi",
                "",
                "OK",
                "center",
                drawables[0],
                drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    /**
     * The response is parsed from its string form. Status "0" shows the server's text and status
     * "1" moves on to step 2; any other status only hides the loader.
     */
    @Override
    public void onResponse(Object response) {
        loading.hideLoading();
        try {
            JSONObject dataResponse = new JSONObject(response.toString());
            switch (dataResponse.getString("status")){
                case "0" :
                    // Prefers the "info" field and falls back to "msg" when info is missing or
                    // JSON null.
                    if(!dataResponse.isNull("info")){
                        message.showMessage(
                                "message_alert",
                                toolbarTitle.getText().toString(),
                                dataResponse.getString("info"),
                                "",
                                "OK",
                                "center",
                                drawables[0],
                                drawables[1]);
                    }else{

                        message.showMessage(
                                "message_alert",
                                toolbarTitle.getText().toString(),
                                dataResponse.getString("msg"),
                                "",
                                "OK",
                                "center",
                                drawables[0],
                                drawables[1]);
                    }
                    break;
                case "1":
                    // The raw response is kept under a key named after this screen, and also
                    // passed directly to step 2 along with the long-form date.
                    customSharedPreferences.setPreferences("activities_pesawat_step_1",response.toString());
                    Intent passToStep2 = new Intent(this, activities_pesawat_step_2.class);
                    passToStep2.putExtra("TglBerangkat", tglBerangkat);
                    passToStep2.putExtra("Data", response.toString());
                    startActivity(passToStep2);
                    break;
            }
        } catch (JSONException e) {
            // A malformed reply is only logged, and the loader is already hidden by then.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
