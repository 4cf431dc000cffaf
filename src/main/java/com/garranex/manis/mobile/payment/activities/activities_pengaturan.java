/*
 * Shows the app's settings screen, where the user saves a PIN, changes the PIN or password through
 * server requests, chooses the menu layout and the back-to-menu option, and sets the button
 * colors. onCreate runs four steps in order: read the intent, bind views and restore saved
 * choices, paint the views, then attach listeners. Every setting is kept in
 * customSharedPreferences, the store inherited from the base activity, and the same keys are read
 * back on the next open. Color changes go two ways: a preset list for some package-name variants,
 * or three custom colors mixed with RGB seek bars in a dialog for the rest.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks through onClick below; the checkbox, radio groups, reset, default
 * and navigation controls use their own anonymous listeners instead.
 */
public class activities_pengaturan extends activities_master implements View.OnClickListener {
    private String tag = "activities_pengaturan";
    private LinearLayout background, linearListColor;
    /**
     * Static, and read by the server-response handlers as the title of their alert dialogs.
     */
    private static TextView toolbarTitle;
    private Toolbar toolbar;
    private String title;

    private EditText etPin, etPinOld, etPinNew, etPassOld, etPassNew, etPassPin;
    private TextView tvPin, tvChangeMenu, tvPass, tvMenu, tvColor, tvColor_, tvColorCode;
    private Button btnPin, btnChangePin, btnChangePass, btnMenu, btnWarna1, btnWarna2, btnWarna3, btnWarnaSimpan, btnWarnaDefault, btnDeveloper;
    private CheckBox checkBoxBack;
    private FrameLayout framePreview;
    private SeekBar seekBarRed, seekBarGreen, seekBarBlue;
    private RadioGroup rgMenu, rgAswTheme;
    /**
     * Holds "btnWarna1", "btnWarna2" or "btnWarna3". onClick sets it just before colorPic, and
     * both setColorToButton and the dialog's OK handler branch on it, so it must be set before any
     * seek bar moves.
     */
    private String colorPicSelected;

    private CardView cvAswTheme;
    private RadioButton rbAswYellow, rbAswGreen;

    /**
     * Progress indicator shown while a PIN or password request is in flight; both the success and
     * the error callbacks hide it.
     */
    private Loading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pengaturan);
        // Must run before objectDeclaration, because the title read here is put into toolbarTitle
        // there.
        getInformation();
        objectDeclaration();
        // Painting needs the views that objectDeclaration has just bound, and it ends by restoring
        // the theme radio group before objectAction attaches that group's listener.
        objectStylish();
        // Listeners come last, so the restoring setChecked calls made earlier do not fire them and
        // write back to the preferences.
        objectAction();
    }

    private void getInformation() {
        // The caller passes the screen title as the "title" extra; it becomes the text of the
        // custom toolbar title.
        title = getIntent().getStringExtra("title");
    }

    private void objectDeclaration() {
        // requestVolley, messageAlert and loading are bound to this activity; the response
        // handlers below use messageAlert and loading.
        requestVolley = new RequestVolley(this);
        messageAlert = new message_alert(this);
        loading = new Loading(this);

        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);

        etPin = findViewById(R.id.etPin);
        tvPin = findViewById(R.id.tvPin);
        btnPin = findViewById(R.id.btnPin);
        tvChangeMenu = findViewById(R.id.tvChangeMenu);
        etPinOld = findViewById(R.id.etPinOld);
        etPinNew = findViewById(R.id.etPinNew);
        btnChangePin = findViewById(R.id.btnChangePin);
        tvPass = findViewById(R.id.tvPass);
        etPassOld = findViewById(R.id.etPassOld);
        etPassNew = findViewById(R.id.etPassNew);
        etPassPin = findViewById(R.id.etPassPin);
        btnChangePass = findViewById(R.id.btnChangePass);
        checkBoxBack = findViewById(R.id.checkBoxBack);
        tvMenu = findViewById(R.id.tvMenu);
        rgMenu = findViewById(R.id.rgMenu);
        RadioButton rbBox = findViewById(R.id.rbBox);
        RadioButton rbCircle = findViewById(R.id.rbCircle);
        btnMenu = findViewById(R.id.btnMenu);
        tvColor = findViewById(R.id.tvColor);
        btnWarna1 = findViewById(R.id.btnWarna1);
        btnWarna2 = findViewById(R.id.btnWarna2);
        btnWarna3 = findViewById(R.id.btnWarna3);
        btnWarnaSimpan = findViewById(R.id.btnWarnaSimpan);
        btnWarnaDefault = findViewById(R.id.btnWarnaDefault);
        linearListColor = findViewById(R.id.linearListColor);
        tvColor_ = findViewById(R.id.tvColor_);

        cvAswTheme = findViewById(R.id.cvAswTheme);
        rgAswTheme = findViewById(R.id.rgAswTheme);
        rbAswYellow = findViewById(R.id.rbAswYellow);
        rbAswGreen = findViewById(R.id.rbAswGreen);

        btnDeveloper = findViewById(R.id.btnDeveloper);

        // The toolbar's own title is made transparent because the separate toolbarTitle TextView
        // shows the text.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Both the start and end insets are set to the navigation start inset, so the title area
        // lines up with the back arrow.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);
        // Prefills the PIN field with the value btnPin last saved under "pin".
        etPin.setText(customSharedPreferences.getPreferences("pin"));
        // Keeps the keyboard closed when the screen opens, even though the first view is an input
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //check backToMenu
        if (customSharedPreferences.getPreferences("backToMenu") == null || customSharedPreferences.getPreferences("backToMenu").equals("No")) {
            // A missing or "No" value unchecks the box. Any other stored value leaves it as the
            // layout sets it.
            checkBoxBack.setChecked(false);
        }

        //check layoutMenu
        if (customSharedPreferences.getPreferences("layoutMenu") == null || customSharedPreferences.getPreferences("layoutMenu").equals("Box")) {
            // A missing value or "Box" selects the box option; any other stored value selects the
            // circle. btnMenu stores the checked radio button's label, so the box button's label
            // must read "Box" for this check to match.
            rbBox.setChecked(true);
        } else {
            rbCircle.setChecked(true);
        }

        // check developer
        if (customSharedPreferences.getPreferences("developer").equals("")) {
            ((CardView) btnDeveloper.getParent()).setVisibility(View.GONE);
        }

        // preset color list or custom color picker, depending on the app variant
        if (getPackageName().contains("asw") || getPackageName().contains("mixpay")) {
            ((CardView) linearListColor.getParent().getParent()).setVisibility(View.VISIBLE);
            ((CardView) tvColor.getParent().getParent()).setVisibility(View.GONE);
            // Preset branch: the card holding the palette list is shown and the custom-picker card
            // is hidden.
            buildLinearListColor();
        } else {
            ((CardView) linearListColor.getParent().getParent()).setVisibility(View.GONE);
            ((CardView) tvColor.getParent().getParent()).setVisibility(View.VISIBLE);
            // Custom branch: the preset card is hidden and the three color buttons show the saved
            // custom colors, if there are any.
            setCustomColor();
        }

        // For package names containing this marker the whole PIN card is hidden. The lookup goes
        // two parents up from tvPin to reach the CardView.
        if (getPackageName().contains("ajpays")){
            ((CardView) tvPin.getParent().getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * The three arrays are parallel: index i gives one palette's normal, pressed and 3D color. A
     * Reset button is added first, then one button per palette, each drawn in its own colors and
     * labeled with its normal color.
     */
    private void buildLinearListColor() {
        final String[] cDefault = {"#5BA7FD", "#3AC59C", "#FF4364", "#FF6600", "#303030"};
        final String[] cPressed = {"#2F8DF9", "#33AD88", "#EF3C5D", "#E76107", "#404040"};
        final String[] c3D = {"#0667D6", "#268266", "#C52643", "#C45206", "#505050"};

        LinearLayout.LayoutParams lpReset = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Button btnReset = new Button(activities_pengaturan.this);
        btnReset.setLayoutParams(lpReset);
        btnReset.setTextColor(Color.WHITE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // The Reset button itself is drawn with the theme colors that are current now
            // (Color3D, ColorPressed, ColorDefault).
            btnReset.setBackground(customDrawable.ButtonDrawable(btnReset, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            //noinspection deprecation
            btnReset.setBackgroundDrawable(customDrawable.ButtonDrawable(btnReset, 30, Color3D, ColorPressed, ColorDefault));
        }
        btnReset.setText("Reset");
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset sets "customColor" to "no" and starts the home screen with
                // CLEAR_TASK|NEW_TASK, so every open screen is dropped and rebuilt.
                customSharedPreferences.setPreferences("customColor", "no");
                Intent intent = new Intent(activities_pengaturan.this, activities_home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        linearListColor.addView(btnReset);

        // With five entries per array this adds five palette buttons below Reset, tagged 0 to 4.
        for (Integer i = 0; i < cDefault.length; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            final Button button = new Button(activities_pengaturan.this);
            button.setLayoutParams(layoutParams);
            button.setTextColor(Color.WHITE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackground(customDrawable.ButtonDrawable(button, 30, c3D[i], cPressed[i], cDefault[i]));
            } else {
                //noinspection deprecation
                button.setBackgroundDrawable(customDrawable.ButtonDrawable(button, 30, c3D[i], cPressed[i], cDefault[i]));
            }
            // The tag stores the index so the click handler can find its palette again. For
            // example, the third button has tag 2 and saves cDefault[2], cPressed[2] and c3D[2].
            button.setTag(i);
            button.setText(cDefault[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All three color keys and the "yes" flag are written before the home screen
                    // restarts, so the restart already reads the new palette.
                    customSharedPreferences.setPreferences("customColor", "yes");
                    customSharedPreferences.setPreferences("ColorDefault", cDefault[Integer.valueOf(button.getTag().toString())]);
                    customSharedPreferences.setPreferences("ColorPressed", cPressed[Integer.valueOf(button.getTag().toString())]);
                    customSharedPreferences.setPreferences("Color3D", c3D[Integer.valueOf(button.getTag().toString())]);

                    // Same task-clearing restart as Reset, so every screen is rebuilt with the
                    // chosen palette.
                    Intent intent = new Intent(activities_pengaturan.this, activities_home.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            linearListColor.addView(button);
        }
    }

    /**
     * Runs only when "customColor" is "yes". It rebuilds each button's hex code from the decimal
     * components that setColorToButton saved under btnWarna{n}Red/Green/Blue, then paints and
     * labels the button with that code.
     */
    private void setCustomColor() {
        /*Custom Color*/
        if (customSharedPreferences.getPreferences("customColor") != null && customSharedPreferences.getPreferences("customColor").equals("yes")) {
            String[] customRed = new String[3];
            String[] customGreen = new String[3];
            String[] customBlue = new String[3];
            for (int i = 1; i <= 3; i++) {
                // Each stored decimal is turned into hex with a leading "0", so a single-digit
                // value still gives two characters.
                customRed[i - 1] = "0" + Integer.toHexString(Integer.valueOf(customSharedPreferences.getPreferences("btnWarna" + i + "Red")));
                customGreen[i - 1] = "0" + Integer.toHexString(Integer.valueOf(customSharedPreferences.getPreferences("btnWarna" + i + "Green")));
                customBlue[i - 1] = "0" + Integer.toHexString(Integer.valueOf(customSharedPreferences.getPreferences("btnWarna" + i + "Blue")));

                // Keeps only the last two characters. For example, 5 gives "05" and stays "05",
                // while 200 gives "0c8" and becomes "c8".
                customRed[i - 1] = customRed[i - 1].substring(customRed[i - 1].length() - 2, customRed[i - 1].length());
                customGreen[i - 1] = customGreen[i - 1].substring(customGreen[i - 1].length() - 2, customGreen[i - 1].length());
                customBlue[i - 1] = customBlue[i - 1].substring(customBlue[i - 1].length() - 2, customBlue[i - 1].length());
            }
            // Index 0 belongs to btnWarna1, 1 to btnWarna2 and 2 to btnWarna3, matching the loop's
            // i - 1.
            String btn1Color = "#" + customRed[0] + customGreen[0] + customBlue[0];
            btnWarna1.setBackgroundColor(Color.parseColor(btn1Color));
            btnWarna1.setText(btn1Color);

            String btn2Color = "#" + customRed[1] + customGreen[1] + customBlue[1];
            btnWarna2.setBackgroundColor(Color.parseColor(btn2Color));
            btnWarna2.setText(btn2Color);

            String btn3Color = "#" + customRed[2] + customGreen[2] + customBlue[2];
            btnWarna3.setBackgroundColor(Color.parseColor(btn3Color));
            btnWarna3.setText(btn3Color);
        }
    }

    /**
     * The toolbar, status bar, fields and buttons take their colors from the base activity's color
     * strings (ColorDefault, ColorPressed, Color3D, ColorText, ColorTextHint) and its typeface.
     * The status bar color and toolbar elevation are set only on Lollipop and later.
     */
    private void objectStylish() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        // The toolbar uses the normal color and the status bar above uses the 3D color.
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // Copies the background of activities_home's static frameBackground, so that view must
            // already be set when this screen opens.
            background.setBackground(activities_home.frameBackground.getBackground());
            // Input fields get a drawable built from the normal theme color and a fixed gray.
            // Buttons get ButtonDrawable with the 3D, pressed and normal colors.
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnPin.setBackground(customDrawable.ButtonDrawable(btnPin, 30, Color3D, ColorPressed, ColorDefault));
            etPinOld.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPinNew.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnChangePin.setBackground(customDrawable.ButtonDrawable(btnChangePin, 30, Color3D, ColorPressed, ColorDefault));
            etPassOld.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPassNew.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPassPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnChangePass.setBackground(customDrawable.ButtonDrawable(btnChangePass, 30, Color3D, ColorPressed, ColorDefault));
            btnMenu.setBackground(customDrawable.ButtonDrawable(btnMenu, 30, Color3D, ColorPressed, ColorDefault));
            btnWarnaSimpan.setBackground(customDrawable.ButtonDrawable(btnWarnaSimpan, 30, Color3D, ColorPressed, ColorDefault));
            btnWarnaDefault.setBackground(customDrawable.ButtonDrawable(btnWarnaDefault, 30, Color3D, ColorPressed, ColorDefault));
            btnDeveloper.setBackground(customDrawable.ButtonDrawable(btnDeveloper, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            //noinspection deprecation
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            //noinspection deprecation
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            //noinspection deprecation
            btnPin.setBackgroundDrawable(customDrawable.ButtonDrawable(btnPin, 30, Color3D, ColorPressed, ColorDefault));
            //noinspection deprecation
            etPinOld.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            //noinspection deprecation
            etPinNew.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            //noinspection deprecation
            btnChangePin.setBackgroundDrawable(customDrawable.ButtonDrawable(btnChangePin, 30, Color3D, ColorPressed, ColorDefault));
            //noinspection deprecation
            etPassOld.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            //noinspection deprecation
            etPassNew.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            //noinspection deprecation
            etPassPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            //noinspection deprecation
            btnChangePass.setBackgroundDrawable(customDrawable.ButtonDrawable(btnChangePass, 30, Color3D, ColorPressed, ColorDefault));
            //noinspection deprecation
            btnMenu.setBackgroundDrawable(customDrawable.ButtonDrawable(btnMenu, 30, Color3D, ColorPressed, ColorDefault));
            //noinspection deprecation
            btnWarnaSimpan.setBackgroundDrawable(customDrawable.ButtonDrawable(btnWarnaSimpan, 30, Color3D, ColorPressed, ColorDefault));
            //noinspection deprecation
            btnWarnaDefault.setBackgroundDrawable(customDrawable.ButtonDrawable(btnWarnaDefault, 30, Color3D, ColorPressed, ColorDefault));
            //noinspection deprecation
            btnDeveloper.setBackgroundDrawable(customDrawable.ButtonDrawable(btnDeveloper, 30, Color3D, ColorPressed, ColorDefault));
        }

        // dpToPixel turns dp into pixels, giving the PIN field 10dp of vertical and 1dp of
        // horizontal padding.
        etPin.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));

        tvPin.setTypeface(typeface);
        tvChangeMenu.setTypeface(typeface);
        tvPass.setTypeface(typeface);
        checkBoxBack.setTypeface(typeface);
        tvMenu.setTypeface(typeface);
        tvColor.setTypeface(typeface);
        tvColor_.setTypeface(typeface);

        // Hint and text colors come from the theme strings; Color.parseColor needs them in
        // "#RRGGBB" or "#AARRGGBB" form.
        etPin.setHintTextColor(Color.parseColor(ColorTextHint));
        etPin.setTextColor(Color.parseColor(ColorText));
        etPin.setTypeface(typeface);

        etPinOld.setHintTextColor(Color.parseColor(ColorTextHint));
        etPinOld.setTextColor(Color.parseColor(ColorText));
        etPinOld.setTypeface(typeface);

        etPinNew.setHintTextColor(Color.parseColor(ColorTextHint));
        etPinNew.setTextColor(Color.parseColor(ColorText));
        etPinNew.setTypeface(typeface);

        etPassOld.setHintTextColor(Color.parseColor(ColorTextHint));
        etPassOld.setTextColor(Color.parseColor(ColorText));
        etPassOld.setTypeface(typeface);

        etPassNew.setHintTextColor(Color.parseColor(ColorTextHint));
        etPassNew.setTextColor(Color.parseColor(ColorText));
        etPassNew.setTypeface(typeface);

        etPassPin.setHintTextColor(Color.parseColor(ColorTextHint));
        etPassPin.setTextColor(Color.parseColor(ColorText));
        etPassPin.setTypeface(typeface);

        btnPin.setTypeface(typeface);
        btnChangePin.setTypeface(typeface);
        btnChangePass.setTypeface(typeface);
        btnMenu.setTypeface(typeface);
        btnWarna1.setTypeface(typeface);
        btnWarna2.setTypeface(typeface);
        btnWarna3.setTypeface(typeface);
        btnWarnaSimpan.setTypeface(typeface);
        btnWarnaDefault.setTypeface(typeface);

        // Called last so the theme radio button is checked before objectAction attaches the
        // group's listener.
        objectsStylishAsw();
    }

    /**
     * Only for package names containing this marker: a missing or "yellow" asw_theme checks the
     * yellow button, and any other value checks the green one. Every other variant hides the theme
     * card.
     */
    private void objectsStylishAsw() {
        if (getPackageName().contains("asw")) {
            if (customSharedPreferences.getPreferences("asw_theme") != null && !customSharedPreferences.getPreferences("asw_theme").equals("yellow")) {
                rbAswGreen.setChecked(true);
            } else {
                rbAswYellow.setChecked(true);
            }
        } else {
            cvAswTheme.setVisibility(View.GONE);
        }
    }

    /**
     * Plain buttons go through this activity's onClick. The checkbox, the default-color button and
     * the theme group use their own listeners, which write to the preferences as soon as they
     * fire.
     */
    private void objectAction() {
        btnPin.setOnClickListener(this);
        btnChangePin.setOnClickListener(this);
        btnChangePass.setOnClickListener(this);

        checkBoxBack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stored as "Yes" or "No", the values that the restore check in objectDeclaration
                // compares against.
                String s = isChecked ? "Yes" : "No";
                customSharedPreferences.setPreferences("backToMenu", s);
            }
        });
        btnWarna1.setOnClickListener(this);
        btnWarna2.setOnClickListener(this);
        btnWarna3.setOnClickListener(this);
        btnWarnaSimpan.setOnClickListener(this);
        btnWarnaDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the custom-color flag and rebuilds this screen. setCustomColor then skips
                // the saved custom colors because the flag is no longer "yes".
                customSharedPreferences.setPreferences("customColor", null);
                recreate();
            }
        });

        btnMenu.setOnClickListener(this);

        rgAswTheme.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked button's tag, not its label, is saved as asw_theme, and
                // objectsStylishAsw compares it with "yellow".
                RadioButton rb = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
                customSharedPreferences.setPreferences("asw_theme", rb.getTag().toString());

                // The "yellow" tag writes one fixed set of three colors and any other tag writes
                // the other set. Both also set "customColor" to "yes". Nothing is recreated here,
                // so this screen keeps its current colors.
                if (rb.getTag().toString().equals("yellow")) {
                    customSharedPreferences.setPreferences("customColor", "yes");
                    customSharedPreferences.setPreferences("ColorDefault", "#F7B61E");
                    customSharedPreferences.setPreferences("ColorPressed", "#FAC956");
                    customSharedPreferences.setPreferences("Color3D", "#CB9107");
                } else {
                    customSharedPreferences.setPreferences("customColor", "yes");
                    customSharedPreferences.setPreferences("ColorDefault", "#1C6063");
                    customSharedPreferences.setPreferences("ColorPressed", "#2D989D");
                    customSharedPreferences.setPreferences("Color3D", "#144547");
                }
            }
        });

        btnDeveloper.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. The three color buttons first record which slot is being edited,
        // then open the picker.
        switch (view.getId()) {
            case R.id.btnPin:
                btnPin();
                break;
            case R.id.btnChangePin:
                btnChangePin();
                break;
            case R.id.btnChangePass:
                btnChangePass();
                break;
            case R.id.btnWarna1:
                // Must be set before colorPic, because the seek bar listener and the OK handler
                // branch on it.
                colorPicSelected = "btnWarna1";
                colorPic();
                break;
            case R.id.btnWarna2:
                colorPicSelected = "btnWarna2";
                colorPic();
                break;
            case R.id.btnWarna3:
                colorPicSelected = "btnWarna3";
                colorPic();
                break;
            case R.id.btnWarnaSimpan:
                btnWarnaSimpan();
                break;
            case R.id.btnMenu:
                btnMenu();
                break;
            case R.id.btnDeveloper:
                btnDeveloper();
                break;
        }
    }

    private void btnPin() {
        // Saves the field text as it is, with no check, so an empty field stores an empty PIN.
        customSharedPreferences.setPreferences("pin", etPin.getText().toString());
        Toast.makeText(getApplicationContext(), "Pin tersimpan", Toast.LENGTH_SHORT).show();
    }

    private void btnChangePin() {
        // Checks the old PIN, then the new one. The first empty field gets focus and an error, and
        // no request is sent.
        if (etPinOld.getText().toString().equals("")) {
            etPinOld.requestFocus();
            etPinOld.setError("Masukan pin lama anda");
        } else if (etPinNew.getText().toString().equals("")) {
            etPinNew.requestFocus();
            etPinNew.setError("Masukan pin baru anda");
        } else {
            // Shown before the request is built. Both callbacks hide it, but if building the JSON
            // fails the catch below does not.
            loading.showLoading("Mohon tunggu...");
            JSONObject request = new JSONObject();
            try {
                // The request carries a fixed numeric id together with the old and new PIN.
                // RequestHelper sends it to the server URL held by activities_home.
                request.put("id", "10003");
                request.put("pinlama", etPinOld.getText().toString());
                request.put("pinbaru", etPinNew.getText().toString());
                RequestHelper.init(activities_pengaturan.this, activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        loading.hideLoading();
                        try {
                            JSONObject objResponse = new JSONObject(response.toString());
                            // Shows "info" when it is present and not null, and otherwise falls
                            // back to "msg".
                            String info = objResponse.isNull("info") ? objResponse.getString("msg") : objResponse.getString("info");
                            messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), info, "", "OK", "center", drawables[0], drawables[1]);
                            // The alert's positive button only dismisses it.
                            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    messageAlert.alertDialog.dismiss();
                                }
                            });

                            // Only a status of "1" clears both PIN fields. Any other status leaves
                            // them filled so the user can retry.
                            if (objResponse.getString("status").equals("1")) {
                                etPinOld.setText("");
                                etPinNew.setText("");
                            }
                        } catch (JSONException e) {
                            // If parsing fails the spinner is already hidden, and no alert may
                            // appear, depending on where the parse stopped.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or server error shows the same fixed retry message in the
                        // alert dialog.
                        loading.hideLoading();
                        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
                        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                messageAlert.alertDialog.dismiss();
                            }
                        });
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void btnChangePass() {
        // Checks the old password, the new password, then the transaction PIN, in that order. The
        // first empty one stops the request.
        if (etPassOld.getText().toString().equals("")) {
            etPassOld.requestFocus();
            etPassOld.setError("Masukan password lama anda");
        } else if (etPassNew.getText().toString().equals("")) {
            etPassNew.requestFocus();
            etPassNew.setError("Masukan password baru anda");
        } else if (etPassPin.getText().toString().equals("")) {
            etPassPin.requestFocus();
            etPassPin.setError("Masukan pin transaksi anda");
        } else {
            loading.showLoading("Mohon tunggu");
            JSONObject request = new JSONObject();
            try {
                // Same flow as the PIN change, with a different fixed id and three fields: old
                // password, new password and PIN.
                request.put("id", "10007");
                request.put("passwordlama", etPassOld.getText().toString());
                request.put("passwordbaru", etPassNew.getText().toString());
                request.put("pin", etPassPin.getText().toString());
                RequestHelper.init(activities_pengaturan.this, activities_home.ServerURL).sendRequest(request, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        loading.hideLoading();
                        try {
                            JSONObject objResponse = new JSONObject(response.toString());
                            String info = objResponse.isNull("info") ? objResponse.getString("msg") : objResponse.getString("info");
                            messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), info, "", "OK", "center", drawables[0], drawables[1]);
                            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    messageAlert.alertDialog.dismiss();
                                }
                            });

                            // Only status "1" clears the three fields.
                            if (objResponse.getString("status").equals("1")) {
                                etPassOld.setText("");
                                etPassNew.setText("");
                                etPassPin.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.hideLoading();
                        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
                        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                messageAlert.alertDialog.dismiss();
                            }
                        });
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void btnMenu() {
        int selected = rgMenu.getCheckedRadioButtonId();
        // Saves the checked radio button's label, so the stored value is whatever text the layout
        // gives that button.
        customSharedPreferences.setPreferences("layoutMenu", ((RadioButton) findViewById(selected)).getText().toString());
        Toast.makeText(getApplicationContext(), "Menu tersimpan", Toast.LENGTH_SHORT).show();
        // Rebuilds the screen so the new menu layout is loaded; context comes from the base
        // activity.
        context.recreate();
    }

    // color[0] is the packed color, color[1..3] are its red, green and blue values
    private void setColorToButton(String hexCode, int... color) {
        // Slot 1 saves as ColorDefault, slot 2 as ColorPressed, and anything else as Color3D. Each
        // call also saves the three decimal components that setCustomColor reads back. This runs
        // on every seek bar change, so the values are saved while dragging, not only on OK.
        if (colorPicSelected.equals("btnWarna1")) {
            btnWarna1.setBackgroundColor(color[0]);
            btnWarna1.setText(hexCode);

            customSharedPreferences.setPreferences("ColorDefault", hexCode);
            customSharedPreferences.setPreferences("btnWarna1Red", String.valueOf(color[1]));
            customSharedPreferences.setPreferences("btnWarna1Green", String.valueOf(color[2]));
            customSharedPreferences.setPreferences("btnWarna1Blue", String.valueOf(color[3]));
        } else if (colorPicSelected.equals("btnWarna2")) {
            btnWarna2.setBackgroundColor(color[0]);
            btnWarna2.setText(hexCode);

            customSharedPreferences.setPreferences("ColorPressed", hexCode);
            customSharedPreferences.setPreferences("btnWarna2Red", String.valueOf(color[1]));
            customSharedPreferences.setPreferences("btnWarna2Green", String.valueOf(color[2]));
            customSharedPreferences.setPreferences("btnWarna2Blue", String.valueOf(color[3]));
        } else {
            btnWarna3.setBackgroundColor(color[0]);
            btnWarna3.setText(hexCode);

            customSharedPreferences.setPreferences("Color3D", hexCode);
            customSharedPreferences.setPreferences("btnWarna3Red", String.valueOf(color[1]));
            customSharedPreferences.setPreferences("btnWarna3Green", String.valueOf(color[2]));
            customSharedPreferences.setPreferences("btnWarna3Blue", String.valueOf(color[3]));
        }
    }

    /**
     * One listener is shared by all three seek bars. Each change re-reads all three, so moving any
     * bar gives the full current color.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Each progress value is shifted up by one before conversion. For example, progress 9
            // becomes 10, which is "a" in hex.
            String strRed = "0" + Integer.toHexString(seekBarRed.getProgress() + 1);
            String strGreen = "0" + Integer.toHexString(seekBarGreen.getProgress() + 1);
            String strBlue = "0" + Integer.toHexString(seekBarBlue.getProgress() + 1);

            // Pads to two hex digits the same way setCustomColor does, so "0a" stays "0a" and
            // "0c8" becomes "c8".
            strRed = strRed.substring(strRed.length() - 2, strRed.length());
            strGreen = strGreen.substring(strGreen.length() - 2, strGreen.length());
            strBlue = strBlue.substring(strBlue.length() - 2, strBlue.length());
            String hexCode = "#" + strRed + strGreen + strBlue;

            // The preview is painted from the hex string first; the packed color is then read back
            // from its ColorDrawable.
            framePreview.setBackgroundColor(Color.parseColor(hexCode));
            // The label shows the shifted decimal components next to the hex code, for example
            // "RGB (10,20,30) - #0a141e".
            tvColorCode.setText("RGB (" + (seekBarRed.getProgress() + 1) + "," + (seekBarGreen.getProgress() + 1) + "," + (seekBarBlue.getProgress() + 1) + ") - " + hexCode);

            int colorRedForButton = seekBarRed.getProgress() + 1;
            int colorGreenForButton = seekBarGreen.getProgress() + 1;
            int colorBlueForButton = seekBarBlue.getProgress() + 1;
            int colorForButton = ((ColorDrawable) framePreview.getBackground()).getColor();
            // Passes the packed color first, then red, green and blue, in the order
            // setColorToButton expects.
            setColorToButton(hexCode, colorForButton, colorRedForButton, colorGreenForButton, colorBlueForButton);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Each call inflates a new picker and points the framePreview, tvColorCode and seek bar fields
     * at it, so the shared seek bar listener always works on the dialog that is open now.
     */
    private void colorPic() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activities_pengaturan.this);
        View view = getLayoutInflater().inflate(R.layout.helpers_color, null);

        framePreview = view.findViewById(R.id.framePreview);
        tvColorCode = view.findViewById(R.id.tvColorCode);
        seekBarRed = view.findViewById(R.id.seekBarRed);
        seekBarGreen = view.findViewById(R.id.seekBarGreen);
        seekBarBlue = view.findViewById(R.id.seekBarBlue);

        seekBarRed.setOnSeekBarChangeListener(onSeekBarChangeListener);
        seekBarGreen.setOnSeekBarChangeListener(onSeekBarChangeListener);
        seekBarBlue.setOnSeekBarChangeListener(onSeekBarChangeListener);
        alertBuilder.setView(view);
        // Cancel only dismisses. Any colors already saved while dragging stay in the preferences.
        alertBuilder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // OK repaints the chosen slot's button from the preview color; the label and
                // preferences were already set by setColorToButton while the user dragged.
                if (colorPicSelected.equals("btnWarna1")) {
                    btnWarna1.setBackgroundColor(((ColorDrawable) framePreview.getBackground()).getColor());
                } else if (colorPicSelected.equals("btnWarna2")) {
                    btnWarna2.setBackgroundColor(((ColorDrawable) framePreview.getBackground()).getColor());
                } else {
                    btnWarna3.setBackgroundColor(((ColorDrawable) framePreview.getBackground()).getColor());
                }
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = alertBuilder.create();
        // Touching outside does not close the dialog; only Batal or OK does.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void btnWarnaSimpan() {
        // A button still showing its placeholder label ("Warna 1", "Warna 2" or "Warna 3") has not
        // been given a color by setColorToButton or setCustomColor, so saving is refused until all
        // three are set.
        if (btnWarna1.getText().toString().equals("Warna 1") || btnWarna2.getText().toString().equals("Warna 2") || btnWarna3.getText().toString().equals("Warna 3")) {
            Toast toast = Toast.makeText(getApplicationContext(), "Warna belum diatur semua", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // The colors are already in the preferences; saving sets the flag to "yes" and
            // rebuilds the screen to show them.
            customSharedPreferences.setPreferences("customColor", "yes");
            recreate();
        }
    }

    private void btnDeveloper() {
        // Opens the stored "developer" string as a URI with ACTION_VIEW. The button is only shown
        // when that string is not empty.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(customSharedPreferences.getPreferences("developer")));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The toolbar's back arrow also ends here. The screen closes with the home enter and exit
        // animations.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
