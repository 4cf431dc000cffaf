/*
 * Runs a registration form whose colours, font and background image come from the launching
 * Intent, then checks the input and builds a JSON request from it. onCreate calls
 * objectDeclaration, stylishPage and objectAction in that order: the first reads the extras and
 * binds the views, the second styles those views, and the third sends every tap to onClick. The
 * address buttons open Address_ with request codes 1 to 3, and onActivityResult writes the chosen
 * code into the button's tag and the name into its text. The autoNik icon posts the typed nik to a
 * URL read from the "menu" extra, and handleResponse fills the birth and address fields from the
 * reply. The shared requestCode field tells handleResponse which request the reply belongs to.
 * registerHandler checks each field in turn and asks for the phone-state permission before
 * register builds the request.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.accounts.Account;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.manager.Accounts;
import com.garranex.manis.mobile.payment.manager.Telephony;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.EmailValidation;
import com.garranex.manis.mobile.payment.volley.BitmapCache;
import com.garranex.manis.mobile.payment.volley.MySingleton;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity listens to clicks on its own views and also receives the Volley reply from the nik
 * lookup. Response.Listener is used as a raw type, so onResponse receives a plain Object.
 */
public class activities_register_old extends AppCompatActivity implements View.OnClickListener, Response.Listener, Response.ErrorListener{

    private RequestVolley requestVolley;
    private Telephony telephoneManager;
    private Accounts accountManager;
    /**
     * Set to 1 just before the nik lookup is sent; handleResponse fills fields only when it holds
     * 1. The request codes for the address screens are separate method parameters and never change
     * this field.
     */
    private int requestCode;
    /**
     * Holds the downloaded background bitmap under its URL. stylishPage reads it back to build the
     * page background.
     */
    private BitmapCache bitmapCache;

    private Message message;
    private CustomDrawable customDrawable;

    private EmailValidation emailValidation;

    private Toolbar toolbar;
    private TextView toolbarTitle;

    private ConstraintLayout background;

    private TextView divider1;
    private TextView divider2;
    private TextView textGol;

    private EditText username;
    private EditText password;
    private EditText pin;
    private EditText email;
    private ImageView autoAccount;

    private EditText nik;
    private ImageView autoNik;
    private EditText nama;
    private EditText tempat_lahir;
    private Button tanggal_lahir;
    private Switch jenis_kelamin;

    private RadioGroup golongan_darah;
    private Button provinsi;
    private Button kabupaten;
    private Button kecamatan;

    private EditText kelurahan;
    private EditText alamat;
    private Spinner agama;
    /**
     * Index 0 is the prompt entry; registerHandler rejects any selection whose text still equals
     * it.
     */
    private String[] stringAgama = {"Agama", "Islam", "Kristen", "Hindu", "Buddha", "Konghucu"};
    private Spinner status;
    /**
     * Same scheme as stringAgama: index 0 is the prompt that registerHandler refuses.
     */
    private String[] stringStatus = {"Status Perkawinan", "Belum Kawin", "Kawin", "janda", "Duda"};

    private EditText pekerjaan;

    private Button btnRegister;

    /**
     * Taken once in objectDeclaration; the date picker opens on this date while no birth date has
     * been chosen.
     */
    private Calendar calendar;

    /**
     * All colour extras are passed to Color.parseColor, so each must be a "#RRGGBB" or "#AARRGGBB"
     * string. ColorDefault must be the six-digit form, because stylishPage puts an alpha byte in
     * front of it.
     */
    private String Color3D;
    private String ColorPressed;
    private String ColorDefault;
    private String ColorText;
    private String ColorTextHint;

    private Typeface typeface;

    /**
     * The value "-" means no background image; BackgroundType "pattern" tiles the image, and any
     * other value crops it to the screen.
     */
    private String BackgroundURL;
    private String BackgroundType;

    /**
     * Both are passed to every Message dialog as the drawables for its two buttons.
     */
    private Drawable DrawableNegative;
    private Drawable DrawablePositive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before objectDeclaration, because every findViewById there
        // depends on it.
        setContentView(R.layout.activities_register_old);

        // setStatusBarColor exists only from API 21, hence the version guard.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(Color.BLACK);
        }

        // Set Variable
        // ----------------------------------------------------------------------------------------------------

        objectDeclaration();

        // Set page style
        // ----------------------------------------------------------------------------------------------------

        stylishPage();

        // Set object action
        // ----------------------------------------------------------------------------------------------------

        objectAction();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed finishes with its own home transition; the fade set after it is requested
        // for the same exit. Returning true tells the support library that the up navigation was
        // handled.
        onBackPressed();

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        return true;
    }

    // ---------------------------------------------------------------------------------------------------- //

    private void objectDeclaration() {
        // The helpers are created before any view work. ColorTextHint, BackgroundURL and
        // BackgroundType are dereferenced directly later, so the launching Intent must carry all
        // three.
        telephoneManager = new Telephony(getApplicationContext());
        accountManager = new Accounts(this);
        requestVolley = new RequestVolley(this);
        message = new Message(this);
        customDrawable = new CustomDrawable();
        emailValidation = new EmailValidation();
        bitmapCache = new BitmapCache();

        calendar = Calendar.getInstance();

        // Loaded once and shared by every text view that stylishPage restyles.
        typeface = Typeface.createFromAsset(getAssets(), "calibri.otf");

        Intent data = getIntent();

        Color3D = data.getStringExtra("Color3D");
        ColorPressed = data.getStringExtra("ColorPressed");
        ColorDefault = data.getStringExtra("ColorDefault");
        ColorTextHint = data.getStringExtra("ColorTextHint");
        ColorText = data.getStringExtra("ColorText");
        BackgroundURL = data.getStringExtra("BackgroundURL");
        BackgroundType = data.getStringExtra("BackgroundType");

        // With the "system" hint value, the hint takes ColorDefault and the typed text takes
        // ColorPressed, both overriding the ColorText and ColorTextHint extras. For example,
        // ColorDefault "#2196F3" and ColorPressed "#1976D2" give hints in "#2196F3" and text in
        // "#1976D2".
        if(ColorTextHint.equals("system")) {
            ColorTextHint = ColorDefault;
            ColorText = ColorPressed;
        }

        // Declaring Object
        // ----------------------------------------------------------------------------------------------------

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        background = (ConstraintLayout) findViewById(R.id.background);

        divider1 = (TextView) findViewById(R.id.divider1);
        divider2 = (TextView) findViewById(R.id.divider2);

        textGol = (TextView) findViewById(R.id.textGol);

        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        pin = (EditText) findViewById(R.id.pin);
        email = (EditText) findViewById(R.id.email);
        autoAccount = (ImageView) findViewById(R.id.autoAccount);

        nik = (EditText) findViewById(R.id.nik);
        autoNik = (ImageView) findViewById(R.id.autoNik);
        nama = (EditText) findViewById(R.id.nama);
        tempat_lahir = (EditText) findViewById(R.id.tempat_lahir);
        tanggal_lahir = (Button) findViewById(R.id.tanggal_lahir);
        jenis_kelamin = (Switch) findViewById(R.id.jenis_kelamin);

        golongan_darah = (RadioGroup) findViewById(R.id.golongan_darah);

        provinsi = (Button) findViewById(R.id.provinsi);
        kabupaten = (Button) findViewById(R.id.kabupaten);
        kecamatan = (Button) findViewById(R.id.kecamatan);

        kelurahan = (EditText) findViewById(R.id.kelurahan);
        alamat = (EditText) findViewById(R.id.alamat);

        agama = (Spinner) findViewById(R.id.agama);
        status = (Spinner) findViewById(R.id.status);

        pekerjaan = (EditText) findViewById(R.id.pekerjaan);

        btnRegister = (Button) findViewById(R.id.btnRegister);

        try {
            // The "menu" extra is JSON. settings.autoNik is stored as the tag of the autoNik icon,
            // and autoNik() later uses that tag as the request URL. If parsing fails, only a stack
            // trace is printed and the tag stays as the layout left it.
            JSONObject objectJSON = new JSONObject(data.getStringExtra("menu"));
            JSONObject mainObject = objectJSON.getJSONObject("settings");

            autoNik.setTag(mainObject.getString("autoNik"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Action Bar
        // ----------------------------------------------------------------------------------------------------

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground was added in API 16, so the toolbar colour is applied only from Jelly
            // Bean on.
            toolbar.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
        }

        toolbar.setTitle("Pendaftaran");
        // The toolbar's own title is drawn transparent and toolbarTitle shows the visible text,
        // which stylishPage gives the custom typeface. The toolbar title is still read as the
        // heading of every alert dialog.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(R.mipmap.arrow_back);

        // Both the start and end insets take the width reserved beside the navigation icon, so the
        // content gets the same margin on each side.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());

        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("Pendaftaran");

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // setElevation takes pixels, not dp, so the shadow depth changes with screen density.
            toolbar.setElevation(5);
        }

        // The arrow leads straight to onBackPressed, so it finishes with the home transition, not
        // the fade used by onSupportNavigateUp.
        toolbar.setNavigationOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Memasukan array agama pada spinner
        // ----------------------------------------------------------------------------------------------------

        ArrayAdapter<String> adapterAgama = new ArrayAdapter<String>(this, R.layout.helpers_spinner, stringAgama);
        // The collapsed spinner uses helpers_spinner and the open list uses the platform dropdown
        // row.
        adapterAgama.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        agama.setAdapter(adapterAgama);
        agama.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Runs on every selection, including the first one at position 0 when the adapter is
            // attached, and recolours the collapsed row with ColorText. It casts the row view to
            // TextView, so the item layout's root must be a TextView.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setTextColor(Color.parseColor(ColorText));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Memasukan array status pada spinner
        // ----------------------------------------------------------------------------------------------------

        ArrayAdapter<String> adapterStatus = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, stringStatus);
        // Unlike agama, the collapsed view here uses the platform dropdown row and the open list
        // uses helpers_spinner.
        adapterStatus.setDropDownViewResource(R.layout.helpers_spinner);

        status.setAdapter(adapterStatus);
        status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setTextColor(Color.parseColor(ColorText));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Keeps the soft keyboard closed when the form opens, even if a text field receives focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Converts dp to pixels and rounds by adding 0.5 before truncating. For example, at density
     * 1.5, 7 dp gives 10.5 + 0.5 = 11.0, which becomes 11 px.
     */
    private int dpToPixel(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Setting a background drawable can replace a view's padding with the drawable's own, so
     * stylishPage calls this after the backgrounds are set in both API branches.
     */
    private void setPadding() {
        // The dividers get 16 dp on every side. The input rows get 7 dp left, 10 dp top and
        // bottom, and 25 dp right; the wider right edge leaves room beside the field.
        divider1.setPadding(dpToPixel(16), dpToPixel(16), dpToPixel(16), dpToPixel(16));
        divider2.setPadding(dpToPixel(16), dpToPixel(16), dpToPixel(16), dpToPixel(16));

        username.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        password.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        pin.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        email.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));

        nik.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        nama.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        tempat_lahir.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        tanggal_lahir.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));

        jenis_kelamin.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        golongan_darah.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));

        provinsi.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        kabupaten.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        kecamatan.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));

        kelurahan.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        alamat.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        pekerjaan.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));

        btnRegister.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
    }

    private void stylishPage() {
        // Both branches apply identical drawables. setBackground exists from API 16, and older
        // devices use the deprecated setBackgroundDrawable.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // Puts the alpha byte E6 (230 of 255, about 90% opacity) in front of the colour. For
            // example, "#3F51B5" becomes "#E63F51B5".
            divider1.setBackground(new ColorDrawable(Color.parseColor("#E6" + ColorDefault.replace("#", ""))));
            divider2.setBackground(new ColorDrawable(Color.parseColor("#E6" + ColorDefault.replace("#", ""))));

            // Every field, including the agama and status spinners, gets an EditTextDrawable built
            // from ColorDefault and a fixed grey. setPadding does not touch the two spinners.
            username.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            password.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            pin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            email.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            nik.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            nama.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tempat_lahir.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tanggal_lahir.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            jenis_kelamin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            golongan_darah.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            provinsi.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            kabupaten.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            kecamatan.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            kelurahan.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            alamat.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            agama.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            status.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            pekerjaan.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            // The register button is the only view that gets ButtonDrawable, which uses all three
            // theme colours.
            btnRegister.setBackground(customDrawable.ButtonDrawable(btnRegister, 80, Color3D, ColorPressed, ColorDefault));

            setPadding();
        }
        else {
            divider1.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E6" + ColorDefault.replace("#", ""))));
            divider2.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E6" + ColorDefault.replace("#", ""))));

            username.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            password.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            pin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            email.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            nik.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            nama.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tempat_lahir.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tanggal_lahir.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            jenis_kelamin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            golongan_darah.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            provinsi.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            kabupaten.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            kecamatan.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            kelurahan.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            alamat.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            agama.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            status.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            pekerjaan.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            btnRegister.setBackgroundDrawable(customDrawable.ButtonDrawable(btnRegister, 80, Color3D, ColorPressed, ColorDefault));

            setPadding();
        }

        // Editable fields get both a hint colour and a text colour. The date, gender and address
        // buttons below get only a text colour.
        username.setHintTextColor(Color.parseColor(ColorTextHint));
        username.setTextColor(Color.parseColor(ColorText));

        password.setHintTextColor(Color.parseColor(ColorTextHint));
        password.setTextColor(Color.parseColor(ColorText));

        pin.setHintTextColor(Color.parseColor(ColorTextHint));
        pin.setTextColor(Color.parseColor(ColorText));

        email.setHintTextColor(Color.parseColor(ColorTextHint));
        email.setTextColor(Color.parseColor(ColorText));
        // SRC_ATOP keeps the icon's transparency and replaces its visible pixels with ColorText.
        autoAccount.setColorFilter(Color.parseColor(ColorText), PorterDuff.Mode.SRC_ATOP);

        nik.setHintTextColor(Color.parseColor(ColorTextHint));
        nik.setTextColor(Color.parseColor(ColorText));

        nama.setHintTextColor(Color.parseColor(ColorTextHint));
        nama.setTextColor(Color.parseColor(ColorText));

        tempat_lahir.setHintTextColor(Color.parseColor(ColorTextHint));
        tempat_lahir.setTextColor(Color.parseColor(ColorText));

        // tanggal_lahir, jenis_kelamin and the address buttons have no hint colour set; their
        // prompt is their own text.
        tanggal_lahir.setTextColor(Color.parseColor(ColorText));

        jenis_kelamin.setTextColor(Color.parseColor(ColorText));

        provinsi.setTextColor(Color.parseColor(ColorText));
        kabupaten.setTextColor(Color.parseColor(ColorText));
        kecamatan.setTextColor(Color.parseColor(ColorText));

        kelurahan.setHintTextColor(Color.parseColor(ColorTextHint));
        kelurahan.setTextColor(Color.parseColor(ColorText));

        alamat.setHintTextColor(Color.parseColor(ColorTextHint));
        alamat.setTextColor(Color.parseColor(ColorText));

        pekerjaan.setHintTextColor(Color.parseColor(ColorTextHint));
        pekerjaan.setTextColor(Color.parseColor(ColorText));

        textGol.setTextColor(Color.parseColor(ColorText));

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(5);
        }

        toolbarTitle.setTypeface(typeface);
        divider1.setTypeface(typeface);
        divider2.setTypeface(typeface);
        username.setTypeface(typeface);
        password.setTypeface(typeface);
        pin.setTypeface(typeface);
        email.setTypeface(typeface);
        nik.setTypeface(typeface);
        nama.setTypeface(typeface);
        tempat_lahir.setTypeface(typeface);
        tanggal_lahir.setTypeface(typeface);
        jenis_kelamin.setTypeface(typeface);
        provinsi.setTypeface(typeface);
        kabupaten.setTypeface(typeface);
        kecamatan.setTypeface(typeface);
        kelurahan.setTypeface(typeface);
        alamat.setTypeface(typeface);
        pekerjaan.setTypeface(typeface);
        textGol.setTypeface(typeface);
        btnRegister.setTypeface(typeface);

        // Built with the same arguments as the register button's background and handed to each
        // Message.showMessage call.
        DrawableNegative = customDrawable.ButtonDrawable(btnRegister, 80, Color3D, ColorPressed, ColorDefault);
        DrawablePositive = customDrawable.ButtonDrawable(btnRegister, 80, Color3D, ColorPressed, ColorDefault);

        // Load background image
        // ----------------------------------------------------------------------------------------------------

        if(!BackgroundURL.equals("-")) {
            // Volley's ImageLoader calls onResponse synchronously, with isImmediate set, before
            // get returns. If the shared cache already has the image, the bitmap reaches
            // bitmapCache in time for the lookup below. A later network reply only adds it to
            // bitmapCache.
            ImageLoader imageLoader = MySingleton.getInstance(this).getImageLoader();

            Drawable bitmapDrawable;

            imageLoader.get(BackgroundURL, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if(response.getBitmap() != null) {
                        bitmapCache.addBitmap(BackgroundURL, response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {

                }
            });

            // Non-pattern backgrounds are cropped from the top-left corner to the screen size, or
            // to the image's own size where it is smaller. With nothing cached, the drawable wraps
            // a null bitmap.
            if(!BackgroundType.equals("pattern")) {
                Bitmap bitmap = null;

                int deviceWidth = getResources().getDisplayMetrics().widthPixels;
                int deviceHeight = getResources().getDisplayMetrics().heightPixels;

                if(bitmapCache.getBitmap(BackgroundURL) != null) {
                    Log.d("Home", "width : " + deviceWidth);
                    Log.d("Home", "height : " + deviceHeight);
                    // Example: on a 1080×1920 screen, a 720×2400 image is cut from (0,0) to
                    // 720×1920.
                    bitmap = Bitmap.createBitmap(bitmapCache.getBitmap(BackgroundURL), 0, 0, Math.min(deviceWidth, bitmapCache.getBitmap(BackgroundURL).getWidth()), Math.min(deviceHeight, bitmapCache.getBitmap(BackgroundURL).getHeight()));
                }

                bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            }
            else {
                bitmapDrawable = new BitmapDrawable(getResources(), bitmapCache.getBitmap(BackgroundURL));
            }

            // The drawable is always a BitmapDrawable at this point, so the cast holds. REPEAT
            // tiles the image in both directions instead of stretching it.
            if(BackgroundType.equals("pattern")){
                ((BitmapDrawable) bitmapDrawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }

            // Below API 16 the drawable is built but never applied to the layout.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                background.setBackground(bitmapDrawable);
            }
        }
    }

    private void objectAction() {
        // Every listed view shares this activity as its listener, so each tap is routed by view id
        // in onClick. The spinners and the radio group handle their own input.
        autoAccount.setOnClickListener(this);
        autoNik.setOnClickListener(this);
        tanggal_lahir.setOnClickListener(this);
        jenis_kelamin.setOnClickListener(this);
        provinsi.setOnClickListener(this);
        kabupaten.setOnClickListener(this);
        kecamatan.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    private void development() {
        username.setText("6280000000000");
        password.setText("0000");
        pin.setText("0000");

        email.setText("user@mail.example");

        nik.setText("0000000000000000");
        nama.setText("Contoh Pengguna");
        tempat_lahir.setText("Bandung");
        tanggal_lahir.setText("1990-01-01");

        RadioButton radioButton = (RadioButton) findViewById(R.id.golongan_darah_0);
        radioButton.setChecked(true);

        provinsi.setTag("9");
        provinsi.setText("JAWA BARAT");

        kabupaten.setTag("60");
        kabupaten.setText("BANDUNG");

        kecamatan.setTag("JABABANDCIMEDBQ");
        kecamatan.setText("CIMEUNYAN");

        kelurahan.setText("MEKARMANIK");
        alamat.setText("Jl. Contoh No. 1");

        agama.setSelection(1);
        status.setSelection(1);
        pekerjaan.setText("Coder");
    }

    @Override
    public void onClick(View view) {
        // Each case matches one view registered in objectAction.
        switch (view.getId()) {
            case R.id.btnRegister :
                registerHandler();
                break;
            case R.id.autoAccount :
                autoAccount();
                break;
            case R.id.autoNik :
                autoNik();
                break;
            case R.id.tanggal_lahir :
                tanggal_lahir();
                break;
            case R.id.jenis_kelamin :
                // The Switch flips its own checked state; this case flips the label between the
                // two values. handleResponse keeps the same pairing: unchecked means "Laki-Laki"
                // and checked means "Perempuan".
                if(jenis_kelamin.getText().toString().equals("Laki-Laki")) {
                    jenis_kelamin.setText("Perempuan");
                }
                else {
                    jenis_kelamin.setText("Laki-Laki");
                }
                break;
            case R.id.provinsi :
                searchAddress("Provinsi", 1);
                break;
            case R.id.kabupaten :
                // An empty tag means no province is chosen yet, because onActivityResult clears
                // the child tags whenever a parent level changes. The tag must be non-null here,
                // or toString throws.
                if(!provinsi.getTag().toString().isEmpty()) {
                    searchAddress("Kota / Kabupaten", 2);
                }
                break;
            case R.id.kecamatan :
                // The district list opens only after a kabupaten code is stored, in the same way
                // as the check above.
                if(!kabupaten.getTag().toString().isEmpty()) {
                    searchAddress("Kecamatan", 3);
                }
                break;
        }
    }

    private void autoAccount() {
        // From Android M on, GET_ACCOUNTS is requested at run time with code 2. A grant does not
        // reopen the list; the next tap on the icon shows it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, 2);
            }
            else {
                showAccount();
            }
        }
        else {
            showAccount();
        }
    }

    private void showAccount() {
        // The account list is read once when the dialog opens, and both the adapter and the click
        // handler below use it.
        final List<Account> accounts = accountManager.readAccount();

        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.helpers_accounts, null);

        alertBuilder.setView(view);

        final AlertDialog alertDialog = alertBuilder.create();

        final ListView listAccounts = (ListView) view.findViewById(R.id.accounts);

        // Written with its full name because the adapter shares the simple name Accounts with the
        // manager class imported above.
        com.garranex.manis.mobile.payment.adapter.Accounts accountsAdapter = new com.garranex.manis.mobile.payment.adapter.Accounts(this, accounts);
        listAccounts.setAdapter(accountsAdapter);

        listAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a row closes the dialog and copies that account's name into the email
                // field.
                alertDialog.dismiss();

                email.setText(accounts.get(position).name);
            }
        });

        alertDialog.show();
    }

    private void autoNik() {
        // The nik must be present and exactly 16 characters long before a lookup is sent. For
        // example, "123456" has length 6 and only brings up the alert.
        if(nik.getText().toString().isEmpty()) {
            message.focusPositive(nik);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Nik belum diisi", "", "OK", "center", DrawableNegative, DrawablePositive);
        }
        else {
            if(nik.getText().toString().length() != 16) {
                message.focusPositive(nik);
                message.showMessage("message_alert", toolbar.getTitle().toString(), "Nik harus 16 digit", "", "OK", "center", DrawableNegative, DrawablePositive);
            }
            else {
                JSONObject request = new JSONObject();
                try {
                    request.put("nik", nik.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Set before sending so that handleResponse knows the reply comes from the nik
                // lookup and fills the form.
                requestCode = 1;

                // The URL is the tag stored from the "menu" settings in objectDeclaration. This
                // activity handles both the success and the error reply.
                requestVolley.sendRequest(autoNik.getTag().toString(), request, this, this);
            }
        }
    }

    private void tanggal_lahir() {
        int Year = 0;
        int Month = 0;
        int Day = 0;

        // The label "Tanggal Lahir" means no date has been chosen, so the picker starts on the
        // date captured in calendar.
        if(tanggal_lahir.getText().toString().equals("Tanggal Lahir")) {
            Year = calendar.get(Calendar.YEAR);
            Month = calendar.get(Calendar.MONTH);
            Day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        else {
            // Otherwise the text is split as year-month-day. Calendar months start at 0, so 1 is
            // subtracted: "1990-01-01" opens on year 1990, month 0, day 1.
            String[] Tanggal = tanggal_lahir.getText().toString().split("\\-");

            Year = Integer.valueOf(Tanggal[0]);
            Month = Integer.valueOf(Tanggal[1]) - 1;
            Day = Integer.valueOf(Tanggal[2]);
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The month is shifted back to 1-based and the parts are not zero-padded, so 5
                // March 1990 is stored as "1990-3-5". Integer.valueOf still reads this form on the
                // next open.
                tanggal_lahir.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }, Year, Month, Day);

        datePickerDialog.show();
    }

    private void searchAddress(String address, int requestCode) {
        // The current province and kabupaten codes go with the request so Address_ can narrow its
        // list. The requestCode parameter (1 provinsi, 2 kabupaten, 3 kecamatan) tells
        // onActivityResult which button to fill, and it hides the field of the same name.
        Intent intent = new Intent(this, Address_.class);
        intent.putExtra("name", address);
        intent.putExtra("id_provinsi", provinsi.getTag().toString());
        intent.putExtra("id_wilayah", kabupaten.getTag().toString());
        intent.putExtra("Color3D", Color3D);
        intent.putExtra("ColorPressed", ColorPressed);
        intent.putExtra("ColorDefault", ColorDefault);
        startActivityForResult(intent, requestCode);
    }

    private void registerHandler() {
        // Checks run in a fixed order, and only the first failure is reported. Text fields are
        // checked for empty text; buttons are checked against their prompt text; spinners are
        // checked against their index-0 entry. The radio group is checked for -1, which means
        // nothing is selected.
        int selectedGD = golongan_darah.getCheckedRadioButtonId();

        if(username.getText().toString().isEmpty()) {
            // Hands the failing field to focusPositive before the alert is shown.
            message.focusPositive(username);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "username belum diisi", "", "OK", "center", DrawableNegative, DrawablePositive);
        }
        else if(password.getText().toString().isEmpty()) {
            message.focusPositive(password);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Password belum diisi", "", "OK", "center", DrawableNegative, DrawablePositive);
        }
        else if(pin.getText().toString().isEmpty()) {
            message.focusPositive(pin);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Pin transaksi belum diisi", "", "OK", "center", DrawableNegative, DrawablePositive);
        }
        else if(email.getText().toString().isEmpty()) {
            message.focusPositive(email);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Email belum diisi", "", "OK", "center", DrawableNegative, DrawablePositive);
        }
        else if(!emailValidation.validate(email.getText().toString())) {
            message.focusPositive(email);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Email anda tidak valid", "", "OK", "center", DrawableNegative, DrawablePositive);
        }
        else if(nik.getText().toString().isEmpty()) {
            message.focusPositive(nik);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Nik belum diisi", "", "OK", "center", DrawableNegative, DrawablePositive);
        }
        else if(nama.getText().toString().isEmpty()) {
            message.focusPositive(nama);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Nama belum diisi", "", "OK", "center", DrawableNegative, DrawablePositive);
        }
        else if(tempat_lahir.getText().toString().isEmpty()) {
            message.focusPositive(tempat_lahir);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Tempat lahir belum diisi", "", "OK", "center", DrawableNegative, DrawablePositive);
        }
        else if(tanggal_lahir.getText().toString().equals("Tanggal Lahir")) {
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Tanggal lahir belum diiisi", "", "OK", "center", DrawableNegative, DrawablePositive);
        }
        else if(selectedGD == -1) {
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Golongan darah belum dipilih", "", "OK", "center", DrawableNegative, DrawablePositive);
        }
        else if(provinsi.getText().toString().equals("Provinsi")) {
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Provinsi belum dipilih", "", "OK", "center", DrawableNegative, DrawablePositive);
        }
        else if(kabupaten.getText().toString().equals("Kota / Kabupaten")) {
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Kabupaten belum dipilih", "", "OK", "center", DrawableNegative, DrawablePositive);
        }
        else if(kecamatan.getText().toString().equals("Kecamatan")) {
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Kecamatan belum dipilih", "", "OK", "center", DrawableNegative, DrawablePositive);
        }
        else if(kelurahan.getText().toString().isEmpty()) {
            message.focusPositive(kelurahan);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Kelurahan belum diisi", "", "OK", "center", DrawableNegative, DrawablePositive);
        }
        else if(alamat.getText().toString().isEmpty()) {
            message.focusPositive(alamat);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Alamat belum diisi", "", "OK", "center", DrawableNegative, DrawablePositive);
        }
        else if(agama.getSelectedItem().toString().equals("Agama")) {
            message.focusPositive(alamat);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Agama belum dipilih", "", "OK", "center", DrawableNegative, DrawablePositive);
        }
        else if(status.getSelectedItem().toString().equals("Status Perkawinan")) {
            message.focusPositive(alamat);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Status belum dipilih", "", "OK", "center", DrawableNegative, DrawablePositive);
        }
        else if(pekerjaan.getText().toString().isEmpty()) {
            message.focusPositive(pekerjaan);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Pekerjaan belum diisi", "", "OK", "center", DrawableNegative, DrawablePositive);
        }
        else {
            // Once every check passes, READ_PHONE_STATE is requested with code 1 on Android M and
            // later. register runs only when the permission is already held; after a grant, the
            // user taps the button again.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                }
                else {
                    register();
                }
            }
            else {
                register();
            }
        }
    }

    private void register() {
        // registerHandler has already ensured that a radio button is checked, so findViewById on
        // this id finds a RadioButton.
        int selectedGD = golongan_darah.getCheckedRadioButtonId();

        JSONObject request = new JSONObject();
        try {
            // If a put throws, the keys after it are skipped, but the partly filled object is
            // still cleaned and logged below.
            request.put("username", username.getText().toString());
            request.put("password", password.getText().toString());
            request.put("pin", pin.getText().toString());
            request.put("email", email.getText().toString());
            request.put("nik", nik.getText().toString());
            request.put("nama", nama.getText().toString());
            request.put("tempat_lahir", tempat_lahir.getText().toString());
            request.put("tanggal_lahir", tanggal_lahir.getText().toString());
            request.put("jenis_kelamin", jenis_kelamin.getText().toString());
            request.put("golongan_darah", ((RadioButton) findViewById(selectedGD)).getText().toString());
            // Each address level is sent twice: its code from the button tag and its display name
            // from the button text.
            request.put("provinsi", provinsi.getTag());
            request.put("nama_provinsi", provinsi.getText());
            request.put("kabupaten", kabupaten.getTag());
            request.put("nama_kabupaten", kabupaten.getText());
            request.put("kecamatan", kecamatan.getTag());
            request.put("nama_kecamatan", kecamatan.getText());
            request.put("kelurahan", kelurahan.getText());
            request.put("alamat", alamat.getText());
            request.put("agama", agama.getSelectedItem().toString());
            request.put("status_perkawinan", status.getSelectedItem().toString());
            request.put("pekerjaan", pekerjaan.getText());
            // getImei is available only from API 26; earlier releases use getDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                request.put("imei", telephoneManager.Information().getImei());
            }
            else {
                request.put("imei", telephoneManager.Information().getDeviceId());
            }
            request.put("callState", telephoneManager.Information().getCallState());
            request.put("dataActivity", telephoneManager.Information().getDataActivity());
            request.put("dataState", telephoneManager.Information().getDataState());
            request.put("deviceSoftwareVersion", telephoneManager.Information().getDeviceSoftwareVersion());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Keep credentials out of the log
        request.remove("password");
        request.remove("pin");

        Log.d("activities_register_old", "RequestVolley " + request.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An empty addressCode means nothing was chosen, so the form stays unchanged.
        if (!data.getStringExtra("addressCode").equals("")) {
            // Choosing a higher level resets every level below it to an empty tag and its prompt
            // text. For example, a new province clears kabupaten, so tapping kecamatan does
            // nothing until a new kabupaten is picked.
            if(requestCode == 1) {
                provinsi.setTag(data.getStringExtra("addressCode"));
                provinsi.setText(data.getStringExtra("addressText"));

                kabupaten.setTag("");
                kabupaten.setText("Kota / Kabupaten");

                kecamatan.setTag("");
                kecamatan.setText("Kecamatan");
            }
            else if(requestCode == 2) {
                kabupaten.setTag(data.getStringExtra("addressCode"));
                kabupaten.setText(data.getStringExtra("addressText"));

                kecamatan.setTag("");
                kecamatan.setText("Kecamatan");
            }
            else {
                kecamatan.setTag(data.getStringExtra("addressCode"));
                kecamatan.setText(data.getStringExtra("addressText"));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The codes match the requestPermissions calls: 1 is phone state for registration, and 2
        // is accounts for filling in the email.
        switch (requestCode) {
            case 1 :
                explainPermissions(permissions, grantResults, "permission_phone", "Konfirmasi", "Untuk daftar, kami perlu ijin anda untuk membaca informasi device, ijinkan sekarang ?");
                break;
            case 2 :
                explainPermissions(permissions, grantResults, "permission_contacts", "Konfirmasi", "Untuk membaca helpers_accounts, kami perlu ijin anda, ijinkan sekarang ?");
                break;
        }
    }

    private void explainPermissions(String[] permissions, int[] grantResults, String imagePermission, String titlePermission, String messagePermission) {
        // Only the first permission and its result are checked; the grant case does nothing.
        if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // permission was granted
        }
        else {
            // After a denial, a false rationale means the user chose not to be asked again. The
            // dialog then offers this app's settings page through the positive intent. Otherwise a
            // plain alert asks for the permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
                message.intentPositive(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                message.imagePermission(imagePermission);
                message.showMessage("message_denied", titlePermission, messagePermission, "Jangan", "Iya", "left", DrawableNegative, DrawablePositive);
            }
            else {
                message.focusPositive(username);
                message.showMessage("message_alert", toolbar.getTitle().toString(), "Berikan ijin kepada kami supaya aplikasi kami berjalan dengan baik", "", "OK", "left", DrawableNegative, DrawablePositive);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------------- //

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(Object o) {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(o.toString());
            handleResponse(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleResponse(JSONObject response) {
        try {
            // Only status "1" changes anything, and only for the nik lookup; every other status is
            // ignored. If a key is missing, getString throws part-way, and the fields already set
            // stay set.
            switch (response.getString("status")) {
                case "1" :
                    if(requestCode == 1) {
                        // tempat_lahir takes the kabupaten name from the reply. The checked state
                        // of the gender switch and its label are set together, so the toggle in
                        // onClick stays in step with them.
                        tempat_lahir.setText(response.getString("kabupatenText"));
                        tanggal_lahir.setText(response.getString("tanggalLahir"));

                        if(response.getString("jenisKelamin").equals("Laki-Laki")) {
                            jenis_kelamin.setChecked(false);
                            jenis_kelamin.setText("Laki-Laki");
                        }
                        else {
                            jenis_kelamin.setChecked(true);
                            jenis_kelamin.setText("Perempuan");
                        }

                        // The reply fills the codes and names of all three levels together, so no
                        // level is left reset as it would be after a manual pick.
                        provinsi.setTag(response.getString("provinsiCode"));
                        provinsi.setText(response.getString("provinsiText"));

                        kabupaten.setTag(response.getString("kabupatenCode"));
                        kabupaten.setText(response.getString("kabupatenText"));

                        kecamatan.setTag(response.getString("kecamatanCode"));
                        kecamatan.setText(response.getString("kecamatanText"));
                    }

                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------------------------------------- //

    @Override
    public void onBackPressed() {
        // Finishes without calling super. The home_in and home_out animations apply to every path
        // that ends up here, including the toolbar arrow.
        finish();

        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
