/*
 * Runs the login screen: it reads a JSON blob saved under the "menu" preference for theme colours,
 * server details and call-center contacts, styles every view from it, then sends credentials to
 * the server and opens the home screen on success. onCreate calls declarationPage, stylishPage and
 * operationObject in that order, because styling parses the colour strings and footer text that
 * declarationPage fills in. The server URL is kept in btnLogin's tag and read by both the login
 * and the reset requests. The login reply comes back through onResponse into handleResponse, which
 * checks the service field set just before sending. Colours, drawables, the typeface and several
 * buttons are public static fields.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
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
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_call_center;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.others.EmailValidation;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.BitmapCache;
import com.garranex.manis.mobile.payment.volley.MySingleton;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the Volley listener for the login request; the
 * forget/reset dialog uses separate anonymous listeners instead.
 */
public class activities_login extends AppCompatActivity implements View.OnClickListener, Response.Listener, Response.ErrorListener {

    private Loading loading;
    public static ConstraintLayout background;
    public static Typeface typeface;
    private Toolbar toolbar;
    private TextView toolbarTitle, tvAddress, tvPrivacy;
    private NetworkImageView networkImageView;
    /**
     * togglePassword and TogglePassword are both bound to R.id.togglePassword, so they refer to
     * the same view.
     */
    private ImageView usernameLogo, passwordLogo, togglePassword, TogglePassword;
    private EditText username, password;
    private CheckBox cbPrivacy;
    public static Button btnLogin, btnRegister, btnForget,btnImei, btnCallCenter;
    public static CustomDrawable customDrawable;
    /**
     * Hex colour strings taken from the theme JSON or from preference overrides, turned into ints
     * with Color.parseColor wherever they are used.
     */
    public static String ColorDefault, ColorPressed, Color3D, ColorTextHint, ColorText;
    /**
     * A BackgroundURL of "-" means no background image; a BackgroundType of "pattern" tiles the
     * image, and any other value crops it. TextCreated fills the footer.
     */
    public static String BackgroundURL, BackgroundType, TextCreated;
    /**
     * Button drawables handed to every Message dialog as its negative and positive button
     * backgrounds.
     */
    public static Drawable DrawableNegative, DrawablePositive;
    private Message message;
    private LinearLayout linearLayout;
    private CustomSharedPreferences customSharedPreferences;
    private RequestVolley requestVolley;
    private BitmapCache bitmapCache;
    private EmailValidation emailValidation;
    private TextView created;
    /**
     * Set to "login" just before the login request; handleResponse only stores the session and
     * opens the home screen when it holds that value.
     */
    private String service;

    private adapter_call_center adaptercallcenter;
    /**
     * Filled from the "CallCenter" array in declarationPage and wrapped once in adaptercallcenter.
     */
    private List<JSONObject> ListCallCenter = new ArrayList<>();
    private BottomSheetDialog ActionSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_login);

        // Starts with a black status bar; stylishPage recolours it with Color3D once the theme has
        // been read.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);
        }

        try {
            // Deletes the current Firebase instance ID when the screen opens; an IOException is
            // only printed and does not stop setup.
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Order matters: stylishPage and operationObject use the views, colours and TextCreated
        // that declarationPage assigns.
        declarationPage();
        stylishPage();
        operationObject();
    }

    /**
     * Creates the helpers, binds the views, clears any saved credentials and parses the stored
     * "menu" JSON into theme fields, the toolbar title, the server URL and the call-center list.
     */
    private void declarationPage() {
        requestVolley = new RequestVolley(this);
        emailValidation = new EmailValidation();
        customDrawable = new CustomDrawable();
        message = new Message(this);
        bitmapCache = new BitmapCache();
        // Loaded once from the app assets and kept static, then applied to nearly every text view
        // here and in the reset dialog.
        typeface = Typeface.createFromAsset(getAssets(), "contm.ttf");
        loading = new Loading(this);

        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        linearLayout = findViewById(R.id.linearLayout);
        TogglePassword = findViewById(R.id.togglePassword);
        networkImageView = findViewById(R.id.networkImageView);
        usernameLogo = findViewById(R.id.usernameLogo);
        passwordLogo = findViewById(R.id.passwordLogo);
        togglePassword = findViewById(R.id.togglePassword);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        tvPrivacy = findViewById(R.id.tvPrivacy);
        cbPrivacy = findViewById(R.id.cbPrivacy);
        btnLogin = findViewById(R.id.btnLogin);
        btnRegister = findViewById(R.id.btnRegister);
        btnForget = findViewById(R.id.btnForget);
        btnImei = findViewById(R.id.btnImei);
        btnCallCenter = findViewById(R.id.btnCallCenter);
        tvAddress = findViewById(R.id.tvAddress);
        created = findViewById(R.id.created);

        // Opens the preference store named "menu"; the same store also holds a key called "menu"
        // with the server configuration JSON.
        customSharedPreferences = new CustomSharedPreferences(this, "menu");
        // Clears the stored credentials each time this screen opens; handleResponse writes them
        // back only after a successful login.
        customSharedPreferences.setPreferences("username", null);
        customSharedPreferences.setPreferences("password", null);

        try {
            // Expected shape: "theme" and "server" are JSON strings that are parsed a second time,
            // and "CallCenter" is an array. Any missing key throws JSONException, which skips the
            // rest of this block.
            JSONObject jsonObject = new JSONObject(customSharedPreferences.getPreferences("menu"));
            JSONObject ThemeData = new JSONObject(jsonObject.getString("theme"));
            JSONObject ServerData = new JSONObject(jsonObject.getString("server"));
            JSONArray CallCenterData = jsonObject.getJSONArray("CallCenter");

            ColorDefault = ThemeData.getString("ColorDefault");
            ColorPressed = ThemeData.getString("ColorPressed");
            Color3D = ThemeData.getString("Color3D");
            BackgroundURL = ThemeData.getString("BackgroundURL");
            BackgroundType = ThemeData.getString("BackgroundType");
            ColorTextHint = ThemeData.getString("ColorTextHint");
            ColorText = ThemeData.getString("ColorText");

            // When the "customColor" preference is "yes", three saved colours replace the theme's.
            // applyStylishASW writes these, so its colours take effect the next time this screen
            // is created.
            if (customSharedPreferences.getPreferences("customColor") != null) {
                if (customSharedPreferences.getPreferences("customColor").equals("yes")) {
                    ColorDefault = customSharedPreferences.getPreferences("ColorDefault");
                    ColorPressed = customSharedPreferences.getPreferences("ColorPressed");
                    Color3D = customSharedPreferences.getPreferences("Color3D");
                }
            }

            // A hint colour of "system" means reuse the button colours, e.g. ColorDefault
            // "#1C6063" becomes the hint colour and ColorPressed "#2D989D" the text colour.
            if (ColorTextHint.equals("system")) {
                ColorTextHint = ColorDefault;
                ColorText = ColorPressed;
            }

            // The title is kept on the toolbar but drawn transparent, so toolbarTitle can show it
            // in the custom typeface; dialogs later read it back with toolbar.getTitle().
            toolbar.setTitle(ServerData.getString("name"));
            toolbar.setTitleTextColor(Color.TRANSPARENT);
            toolbar.setContentInsetsAbsolute(0, 0);
            toolbarTitle.setVisibility(View.VISIBLE);
            toolbarTitle.setText(ServerData.getString("name"));
            TextCreated = ServerData.getString("created");
            // btnLogin's tag carries the server URL that login() and the reset request pass to
            // RequestHelper.init.
            btnLogin.setTag(ServerData.getString("serverUrl"));
            btnRegister.setVisibility(ServerData.getString("registerStatus").equals("yes") ? View.VISIBLE : View.GONE);
            // Looks the drawable up by name, so "no_image" must exist as a drawable resource or
            // the id is 0.
            networkImageView.setDefaultImageResId(getResources().getIdentifier("no_image", "drawable", getPackageName()));

            // "-" marks an absent logo, and an external URL wins over an internal one. E.g.
            // logoEksternal "-" with logoInternal "logo_a" resolves "logo_a" as a drawable; a
            // result of 0 (not found) keeps the "no_image" default.
            if (!ServerData.getString("logoInternal").equals("-") || !ServerData.getString("logoEksternal").equals("-")) {
                if (!ServerData.getString("logoEksternal").equals("-")) {
                    networkImageView.setImageUrl(ServerData.getString("logoEksternal"), MySingleton.getInstance(this).getImageLoader());
                } else {
                    /** Memberi gambar dari nama gambar */
                    int logoInternal;
                    logoInternal = getResources().getIdentifier(ServerData.getString("logoInternal"), "drawable", getPackageName());
                    if (logoInternal != 0) {
                        networkImageView.setDefaultImageResId(logoInternal);
                    }
                }
            }

            // Also keeps the server URL in preferences, separate from the button tag.
            customSharedPreferences.setPreferences("serverUrl", ServerData.getString("serverUrl"));

            for (int i = 0; i < CallCenterData.length(); i++) {
                JSONObject DataCallCenter = CallCenterData.getJSONObject(i);
                ListCallCenter.add(DataCallCenter);
            }
            // Built once here and reused by every CallCenter() bottom sheet.
            adaptercallcenter = new adapter_call_center(this, ListCallCenter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating: at density 2.0,
     * 25 dp gives 50.5, stored as 50; at 1.5, 10 dp gives 15.5, stored as 15.
     */
    private int dpToPixel(int pix){
        float scale = getResources().getDisplayMetrics().density;
        return (int) (pix * scale + 0.5f);
    }

    /**
     * Applies the parsed theme: status bar and toolbar colours, field and button backgrounds, icon
     * tints, typefaces and text colours, then loads the background image and sets the footer.
     */
    private void stylishPage() {
        // Built with corner value 80 and kept static for the Message dialogs shown by
        // explainPermissions and handleResponse.
        DrawableNegative = customDrawable.ButtonDrawable(btnLogin, 80, Color3D, ColorPressed, ColorDefault);
        DrawablePositive = customDrawable.ButtonDrawable(btnLogin, 80, Color3D, ColorPressed, ColorDefault);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.setStatusBarColor(Color.parseColor(Color3D));
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.setStatusBarColor(Color.parseColor(Color3D));
        }

        // View.setBackground exists only from API 16; older devices fall back to
        // setBackgroundDrawable with the same drawables.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            username.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            password.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnLogin.setBackground(customDrawable.ButtonDrawable(btnLogin, 50, Color3D, ColorPressed, ColorDefault));
            btnRegister.setBackground(customDrawable.ButtonDrawable(btnRegister, 50, Color3D, ColorPressed, ColorDefault));
            btnForget.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnImei.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnCallCenter.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            created.setBackground(customDrawable.FooterDrawable(ColorDefault));
        } else {
            username.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            password.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnLogin.setBackgroundDrawable(customDrawable.ButtonDrawable(btnLogin, 50, Color3D, ColorPressed, ColorDefault));
            btnRegister.setBackgroundDrawable(customDrawable.ButtonDrawable(btnRegister, 50, Color3D, ColorPressed, ColorDefault));
            btnForget.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnImei.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnCallCenter.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            created.setBackgroundDrawable(customDrawable.FooterDrawable(ColorDefault));
        }
        username.setPadding(dpToPixel(25), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        password.setPadding(dpToPixel(25), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        // The toggle starts with the "eye_off" icon; onClick relies on the view's tag matching it,
        // and code sets that tag only inside onClick.
        TogglePassword.setImageResource(getResources().getIdentifier("eye_off", "mipmap", getPackageName()));
        // SRC_ATOP tints only the icon's opaque pixels with ColorPressed.
        usernameLogo.setColorFilter(Color.parseColor(ColorPressed), android.graphics.PorterDuff.Mode.SRC_ATOP);
        passwordLogo.setColorFilter(Color.parseColor(ColorPressed), android.graphics.PorterDuff.Mode.SRC_ATOP);
        togglePassword.setColorFilter(Color.parseColor(ColorPressed), android.graphics.PorterDuff.Mode.SRC_ATOP);

        toolbarTitle.setTypeface(typeface, Typeface.BOLD);
        username.setTypeface(typeface);
        password.setTypeface(typeface);
        btnLogin.setTypeface(typeface, Typeface.BOLD);
        tvPrivacy.setTypeface(typeface, Typeface.BOLD);
        cbPrivacy.setTypeface(typeface);
        btnRegister.setTypeface(typeface, Typeface.BOLD);
        btnForget.setTypeface(typeface, Typeface.BOLD);
        btnImei.setTypeface(typeface, Typeface.BOLD);
        btnCallCenter.setTypeface(typeface, Typeface.BOLD);
        tvAddress.setTypeface(typeface);
        username.setHintTextColor(Color.parseColor(ColorTextHint));
        username.setTextColor(Color.parseColor(ColorText));
        password.setHintTextColor(Color.parseColor(ColorTextHint));
        password.setTextColor(Color.parseColor(ColorText));
        btnForget.setTextColor(Color.parseColor(ColorText));
        btnCallCenter.setTextColor(Color.parseColor(ColorText));
        btnLogin.setTextColor(Color.parseColor("#FFFFFF"));
        btnRegister.setTextColor(Color.parseColor("#FFFFFF"));
        tvAddress.setTextColor(Color.parseColor("#FFFFFF"));
        created.setTextColor(Color.parseColor("#FFFFFF"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(5);
        }

        // Packages whose name contains "asw" show the address line and get a separate look in
        // applyStylishASW.
        if (getApplication().getPackageName().contains("asw")) {
            tvAddress.setVisibility(View.VISIBLE);
        }

        // With a URL, the bitmap is taken from BitmapCache or fetched with Volley's ImageLoader.
        // Every outcome, including failure, calls applyBackground so the "asw" styling is still
        // applied; a "-" URL skips applyBackground entirely.
        if (!BackgroundURL.equals("-")) {
            if (bitmapCache.getBitmap(BackgroundURL) == null) {

                MySingleton.getInstance(this).getImageLoader().get(BackgroundURL, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {

                        // Volley's ImageLoader first calls this immediately with a null bitmap
                        // when it has nothing cached, then again when the download ends; the
                        // non-"asw" path of applyBackground returns early while the cache is still
                        // empty.
                        if (response.getBitmap() != null) {
                            bitmapCache.addBitmap(BackgroundURL, response.getBitmap());
                            applyBackground();
                        } else {
                            applyBackground();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        applyBackground();
                    }
                });
            } else {
                applyBackground();
            }
        }
        // An empty creation text hides the footer, though its text is still set below.
        if (TextCreated.equals("")) {
            created.setVisibility(View.GONE);
        }
        created.setText(TextCreated);

        // One package-name marker additionally shows the forgot-password button.
        if(getPackageName().contains("bebospay")){
            btnForget.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For non-"asw" packages, turns the cached background bitmap into the layout background:
     * cropped from the top-left corner to at most the screen size, or tiled when the type is
     * "pattern". It is applied only on API 16 and above.
     */
    private void applyBackground() {
        if (getPackageName().contains("asw")) {
            applyStylishASW();
        } else {
            BitmapDrawable bitmapDrawable;
            if (!BackgroundType.equals("pattern")) {
                // Nothing to crop when the background image could not be loaded
                if (bitmapCache.getBitmap(BackgroundURL) == null) {
                    return;
                }
                // Crop size is the smaller of screen and bitmap in each direction: a 1080x1920
                // screen with a 1440x900 image gives a 1080x900 crop taken from the origin.
                int width = Math.min(getResources().getDisplayMetrics().widthPixels, bitmapCache.getBitmap(BackgroundURL).getWidth());
                int height = Math.min(getResources().getDisplayMetrics().heightPixels, bitmapCache.getBitmap(BackgroundURL).getHeight());

                Bitmap resizeBitmap = Bitmap.createBitmap(bitmapCache.getBitmap(BackgroundURL), 0, 0, width, height);
                bitmapDrawable = new BitmapDrawable(getResources(), resizeBitmap);
            } else {
                bitmapDrawable = new BitmapDrawable(getResources(), bitmapCache.getBitmap(BackgroundURL));
                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                background.setBackground(bitmapDrawable);
            }
        }
    }

    /**
     * Picks the "asw" look from the "asw_theme" preference. A null value or "yellow" gives the
     * yellow background and saves teal override colours read by declarationPage on the next
     * launch; any other value gives the green background. Both cases use dark #303030 buttons,
     * hide the toolbar and footer, and whiten icons and text.
     */
    private void applyStylishASW() {
        if (getPackageName().contains("asw")) {
            if (customSharedPreferences.getPreferences("asw_theme") != null
                    && !customSharedPreferences.getPreferences("asw_theme").equals("yellow")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btnLogin.setBackground(customDrawable.ButtonDrawable(btnLogin, 50, "#303030", "#303030", "#303030"));
                    btnRegister.setBackground(customDrawable.ButtonDrawable(btnRegister, 50, "#303030", "#303030", "#303030"));
                    background.setBackground(ContextCompat.getDrawable(this, R.drawable.asw_bg_green));
                } else {
                    btnLogin.setBackgroundDrawable(customDrawable.ButtonDrawable(btnLogin, 50, "#303030", "#303030", "#303030"));
                    btnRegister.setBackgroundDrawable(customDrawable.ButtonDrawable(btnRegister, 50, "#303030", "#303030", "#303030"));
                    background.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.asw_bg_green));
                }
            } else {
                // These values feed the "customColor" override in declarationPage, so they
                // recolour the theme only when the screen is next created.
                customSharedPreferences.setPreferences("customColor", "yes");
                customSharedPreferences.setPreferences("ColorDefault", "#1C6063");
                customSharedPreferences.setPreferences("ColorPressed", "#2D989D");
                customSharedPreferences.setPreferences("Color3D", "#144547");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btnLogin.setBackground(customDrawable.ButtonDrawable(btnLogin, 50, "#303030", "#303030", "#303030"));
                    btnRegister.setBackground(customDrawable.ButtonDrawable(btnRegister, 50, "#303030", "#303030", "#303030"));
                    background.setBackground(ContextCompat.getDrawable(this, R.drawable.asw_bg_yellow));
                } else {
                    btnLogin.setBackgroundDrawable(customDrawable.ButtonDrawable(btnLogin, 50, "#303030", "#303030", "#303030"));
                    btnRegister.setBackgroundDrawable(customDrawable.ButtonDrawable(btnRegister, 50, "#303030", "#303030", "#303030"));
                    background.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.asw_bg_yellow));
                }
            }

            toolbar.setVisibility(View.GONE);
            networkImageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            usernameLogo.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            passwordLogo.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            username.setTextColor(Color.parseColor("#F0F0F0"));
            password.setTextColor(Color.parseColor("#F0F0F0"));
            username.setHintTextColor(Color.parseColor("#F0F0F0"));
            password.setHintTextColor(Color.parseColor("#F0F0F0"));
            btnForget.setTextColor(Color.parseColor("#F0F0F0"));
            btnImei.setTextColor(Color.parseColor("#F0F0F0"));
            btnCallCenter.setTextColor(Color.parseColor("#F0F0F0"));
            created.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the click handlers. The privacy text opens a web page chosen by package-name
     * marker, with a default link when no marker matches.
     */
    private void operationObject() {
        TogglePassword.setOnClickListener(this);
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String link = "https://vendor-one.example/kebijakan-privasi";
                if(getPackageName().contains("jespay")){
                    link = "http://www.vendor-two.example/kebijakan-privasi";
                }
                else if(getPackageName().contains("bebospay")){
                    link = "https://vendor-three.example/term-and-condition";
                }

                // Opens the link with ACTION_VIEW so whichever app handles web links shows it,
                // then plays the app's own transition animation.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(i);
                overridePendingTransition(R.anim.all_in, R.anim.all_out);
            }
        });
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnForget.setOnClickListener(this);
        btnImei.setOnClickListener(this);
        btnCallCenter.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; the togglePassword id covers both toggle fields because they are
        // the same view.
        switch (view.getId()) {
            case R.id.btnRegister:
                register();
                break;

            case R.id.togglePassword:
                // Swaps the tag and the icon, then the input type: plain text shows the password
                // and the password variation masks it. The typeface is set again after each change
                // because setInputType can replace it.
                if (TogglePassword.getTag().toString().equals("eye_off")) {
                    TogglePassword.setTag("eye");
                    TogglePassword.setImageResource(getResources().getIdentifier("eye", "mipmap", getPackageName()));
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    password.setTypeface(typeface);
                } else {
                    TogglePassword.setTag("eye_off");
                    TogglePassword.setImageResource(getResources().getIdentifier("eye_off", "mipmap", getPackageName()));
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password.setTypeface(typeface);
                }
                break;
            case R.id.btnLogin:
                btnLogin();
                break;
            case R.id.btnForget:
                forgetReset("forget");
                break;
            case R.id.btnImei:
                forgetReset("imei");
                break;
            case R.id.btnCallCenter:
                CallCenter();
                break;
        }
    }

    /**
     * Checks in order: a non-empty username, a non-empty password, the ticked privacy checkbox,
     * and on API 23+ the phone-state permission. Asking for the permission does not send the
     * login; the user must tap again after granting it.
     */
    private void btnLogin() {
        if (username.getText().toString().equals("")) {
            username.requestFocus();
            username.setError("Masukan username / no handphone");
        } else if (password.getText().toString().equals("")) {
            password.requestFocus();
            password.setError("Masukan kata sandi anda");
        } else if(!cbPrivacy.isChecked()){
            Toast.makeText(getApplicationContext(),"Anda belum membaca kebijakan privasi",Toast.LENGTH_SHORT).show();
        }  else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        } else {
            login();
        }
    }

    /**
     * Marks the pending request as "login", shows the loading indicator and posts id "1" with the
     * username, password and saved "token" to the URL in btnLogin's tag. onResponse or
     * onErrorResponse hides the indicator.
     */
    private void login() {
        service = "login";
        loading.showLoading("Tunggu...");
        JSONObject auth = new JSONObject();
        try {
            auth.put("id", "1");
            auth.put("username", username.getText().toString());
            auth.put("password", password.getText().toString());
            auth.put("token", customSharedPreferences.getPreferences("token"));

            RequestHelper.init(this, btnLogin.getTag().toString()).sendRequest(auth, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the registration screen, passing the raw "menu" JSON and the current theme values as
     * extras so it can style itself the same way.
     */
    private void register() {
        Intent intent = new Intent(this, activities_register.class);
        intent.putExtra("menu", customSharedPreferences.getPreferences("menu"));
        intent.putExtra("Color3D", Color3D);
        intent.putExtra("ColorPressed", ColorPressed);
        intent.putExtra("ColorDefault", ColorDefault);
        intent.putExtra("ColorTextHint", ColorTextHint);
        intent.putExtra("ColorText", ColorText);
        intent.putExtra("BackgroundURL", BackgroundURL);
        intent.putExtra("BackgroundType", BackgroundType);
        startActivity(intent);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    /**
     * Shows a dialog for a password or IMEI reset. A type of "imei" preselects the IMEI option and
     * retitles the dialog; any other type keeps the layout's defaults. The request is posted to
     * the same server URL as login.
     */
    private void forgetReset(String type) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        // Inflated without a parent, because AlertDialog.Builder.setView attaches it later.
        final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activities_login_forget_reset, null, false);
        FrameLayout frameLayout = view.findViewById(R.id.frameHeader);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        final RadioGroup rgType = view.findViewById(R.id.rgType);
        RadioButton rbPassword = view.findViewById(R.id.rbPassword);
        RadioButton rbImei = view.findViewById(R.id.rbImei);
        final EditText etUsername = view.findViewById(R.id.etUsername);
        final EditText etPin = view.findViewById(R.id.etPin);
        Button btnReset = view.findViewById(R.id.btnReset);

        frameLayout.setBackgroundColor(Color.parseColor(ColorDefault));
        tvTitle.setTypeface(typeface);
        etUsername.setTypeface(typeface);
        etPin.setTypeface(typeface);
        btnReset.setTypeface(typeface);

        if(type.equals("imei")){
            rbImei.setChecked(true);
            tvTitle.setText("Reset Imei");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            etUsername.setBackground(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            // The reset button's drawable is built against btnLogin, reusing its style with corner
            // value 50.
            btnReset.setBackground(customDrawable.ButtonDrawable(btnLogin, 50, Color3D, ColorPressed, ColorDefault));
        } else {
            etUsername.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            btnReset.setBackgroundDrawable(customDrawable.ButtonDrawable(btnLogin, 50, Color3D, ColorPressed, ColorDefault));
        }

        alertBuilder.setView(view);
        final AlertDialog alertDialog = alertBuilder.create();
        // A transparent window background lets the inflated layout's own shape and header colour
        // show without the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at click time so it reflects the radio option selected when the button
                // is pressed.
                final RadioButton rb = view.findViewById(rgType.getCheckedRadioButtonId());

                if(etUsername.getText().toString().isEmpty()){
                    Toast.makeText(getApplicationContext(),"Isi username dahulu",Toast.LENGTH_SHORT).show();
                }
                else if(etPin.getText().toString().isEmpty()){
                    Toast.makeText(getApplicationContext(),"Isi pin transaksi dahulu",Toast.LENGTH_SHORT).show();
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                }
                else {
                    try {
                        JSONObject reset = new JSONObject();
                        // Request id "19003" with confirm "0"; "jenis" takes the selected radio
                        // button's tag, and the "password" field carries the entered PIN.
                        reset.put("id", "19003");
                        reset.put("confirm", "0");
                        reset.put("jenis", rb.getTag().toString());
                        reset.put("username", etUsername.getText().toString());
                        reset.put("password", etPin.getText().toString());
                        reset.put("token", customSharedPreferences.getPreferences("token"));

                        RequestHelper.init(activities_login.this, btnLogin.getTag().toString()).sendRequest(reset, new Response.Listener() {
                            @Override
                            public void onResponse(Object reps) {
                                try {
                                    JSONObject response = new JSONObject(reps.toString());
                                    // Status "1" shows the server's info text longer and closes
                                    // the dialog; any other status shows it briefly and leaves the
                                    // dialog open for another attempt.
                                    if(response.getString("status").equals("1")){
                                        Toast.makeText(getApplicationContext(),response.getString("info"),Toast.LENGTH_LONG).show();
                                        alertDialog.dismiss();
                                    }
                                    else{
                                        Toast.makeText(getApplicationContext(),response.getString("info"),Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed reset request is only logged; the user gets no message.
                                Log.d("Kikuk",String.valueOf(error.getMessage()));
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }




            }
        });

    }

    /**
     * Builds a new bottom sheet on each tap and shows the shared call-center adapter in its list.
     */
    private void CallCenter() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);

        View view = getLayoutInflater().inflate(R.layout.helpers_call_center, null);
        ListView listCallCenter = view.findViewById(R.id.callCenter);

        listCallCenter.setAdapter(adaptercallcenter);

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * Code 1 comes from the login and reset buttons; code 2 gets a message about call permission.
     * Neither path repeats the original request after permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                explainPermissions(permissions, grantResults, "permission_phone", "Konfirmasi", "Untuk masuk, kami perlu ijin anda untuk membaca informasi device, ijinkan sekarang ?");
                break;
            }
            case 2: {
                explainPermissions(permissions, grantResults, "permission_phone", "Konfirmasi", "Ijin dibutuhkan untuk melakukan panggilan, ijinkan sekarang ?");
            }
        }
    }

    /**
     * Does nothing when permission was granted. Otherwise, on API 23+ where the system will no
     * longer show a rationale (the user chose not to be asked again), it offers to open the app's
     * settings page; in every other case it shows a plain alert and returns focus to the username
     * field.
     */
    private void explainPermissions(String[] permissions, int[] grantResults, String imagePermission, String titlePermission, String messagePermission) {
        /** Check if the request is cancelled, the result arrays are empty */
        if (permissions.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
                message.intentPositive(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                message.imagePermission(imagePermission);
                message.showMessage("message_denied", titlePermission, messagePermission, "Jangan", "Iya", "left", DrawableNegative, DrawablePositive);
            } else {
                message.focusPositive(username);
                message.showMessage("message_alert", toolbar.getTitle().toString(), "Berikan ijin kepada kami supaya aplikasi kami berjalan dengan baik", "", "OK", "left", DrawableNegative, DrawablePositive);
            }
        }
    }

    /**
     * Hides the soft keyboard and the loading indicator, then parses the raw Volley reply as JSON;
     * a reply that is not JSON is only printed.
     */
    @Override
    public void onResponse(Object response) {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        loading.hideLoading();

        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            handleResponse(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A network or server error only hides the indicator; no message is shown.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        loading.hideLoading();
    }

    /**
     * Status "0" shows the server's "msg", or "info" when "msg" is null. Status "1" after a login
     * saves the session and opens the home screen; any other status is ignored.
     */
    private void handleResponse(JSONObject jsonObject) {
        Log.d("LoginPage", jsonObject.toString());
        try {
            switch (jsonObject.getString("status")) {
                case "0":
                    message.focusPositive(username);
                    if (!jsonObject.isNull("msg")) {
                        message.showMessage("message_alert", toolbar.getTitle().toString(), jsonObject.getString("msg"), "", "OK", "center", DrawableNegative, DrawablePositive);
                    } else {
                        message.showMessage("message_alert", toolbar.getTitle().toString(), jsonObject.getString("info"), "", "OK", "center", DrawableNegative, DrawablePositive);
                    }
                    break;
                case "1":
                    if(service.equals("login")) {
                        // "va" is cleared first so a value left by an earlier session cannot
                        // survive when this reply has none.
                        customSharedPreferences.setPreferences("va",null);
                        customSharedPreferences.setPreferences("username", username.getText().toString());
                        customSharedPreferences.setPreferences("password", password.getText().toString());
                        customSharedPreferences.setPreferences("NameUser", jsonObject.getString("name"));
                        customSharedPreferences.setPreferences("Balance", jsonObject.getString("saldo"));
                        // The same "saldo" value is stored under both "Balance" and "saldo".
                        customSharedPreferences.setPreferences("saldo", jsonObject.getString("saldo"));

                        if(!jsonObject.isNull("va")){
                            customSharedPreferences.setPreferences("va",jsonObject.getString("va"));
                        }
                        if(!jsonObject.isNull("berita")){
                            customSharedPreferences.setPreferences("berita",jsonObject.getString("berita"));
                        }
                        else{
                            customSharedPreferences.setPreferences("berita",null);
                        }

                        Intent intent = new Intent(this, activities_home.class);
                        startActivity(intent);
                        // Finishing removes the login screen from the back stack, so Back from
                        // home does not return here.
                        finish();
                    }
                     else{
                         // A status "1" reply for any service other than login only shows its info
                         // text.
                         Toast.makeText(getApplicationContext(),jsonObject.getString("info"),Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
