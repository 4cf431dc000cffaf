/*
 * Shows a registration form, checks its required fields and posts them as JSON through
 * RequestHelper once the phone-state permission is held. onCreate binds the views, shows or hides
 * fields by substrings of the package name, then styles everything from static fields of
 * activities_login, which must already be set because colours, font, drawables and the request
 * target are all read from there. The register button validates fields in order and sends the
 * request. The response status picks between an error alert and a success dialog that clears the
 * form and closes the screen, and a denied permission leads to an explanation or a prompt to open
 * the app's settings.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_register extends AppCompatActivity implements View.OnClickListener {
    private RequestVolley requestVolley;
    private Loading loading;
    private message_alert messageAlert;
    private Message message;
    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText etUpline,etName,etUsername,etPassword,etPin,etAddress;
    private Button btnRegister;

    /**
     * Order matters: objectDeclaration binds every view the later steps touch, objectsDefaults can
     * only adjust visibility after the upline rule has run, and clearForm runs last so the form
     * opens empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_register);
        objectDeclaration();
        objectsDefaults();
        objectStylish();
        objectAction();
        clearForm();
    }

    /**
     * Creates the helpers and binds the views. It hides the toolbar's own title in favour of the
     * custom title TextView, and gives the toolbar the same start and end inset so that title sits
     * evenly between the edges.
     */
    private void objectDeclaration() {
        requestVolley = new RequestVolley(this);
        loading = new Loading(this);
        messageAlert = new message_alert(this);
        message = new Message(this);

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        etUpline = (EditText) findViewById(R.id.etUpline);
        etName = (EditText) findViewById(R.id.etName);
        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etPin = (EditText) findViewById(R.id.etPin);
        etAddress = (EditText) findViewById(R.id.etAddress);
        btnRegister = (Button) findViewById(R.id.btnRegister);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(),toolbar.getContentInsetStartWithNavigation());
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("Pendaftaran");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //place else if product that need upline code
        if(getPackageName().contains("bumdes") || getPackageName().contains("beloket") ||
                getPackageName().contains("ojol") || getPackageName().contains("biller.pulsa")){
            etUpline.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each check is a separate if, so a package name matching several substrings gets every
     * matching change, and later blocks override earlier ones for the same field. A field set to
     * GONE here is skipped by the visibility-guarded checks in btnRegister, but its text, possibly
     * empty, is still sent.
     */
    private void objectsDefaults() {
        if(getPackageName().contains("auto.refill")) {
            etPassword.setVisibility(View.GONE);
            etPin.setVisibility(View.GONE);
            etAddress.setVisibility(View.VISIBLE);
        }
        if(getPackageName().contains("pt.shop") || getPackageName().contains("bom")) {
            etUpline.setVisibility(View.VISIBLE);
            etName.setVisibility(View.VISIBLE);
            etPassword.setVisibility(View.GONE);
            etPin.setVisibility(View.GONE);
            etAddress.setVisibility(View.VISIBLE);
        }
        if(getPackageName().contains("gallery") || getPackageName().contains("future")) {
            etUpline.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts dp to whole pixels with rounding to nearest: at density 1.5, 7dp gives 7*1.5+0.5 =
     * 11.0, so 11, and 25dp gives 37.5+0.5 = 38.0, so 38; at density 2.0, 7dp gives 14.5, which
     * truncates to 14.
     */
    private int dpToPixel(int dp) {
        float dpi = getResources().getDisplayMetrics().density;
        return (int)(dp*dpi+0.5f);
    }

    /**
     * Copies the login screen's look (colours, background, font and input drawables) so both
     * screens match; every value comes from static fields on activities_login.
     */
    private void objectStylish()
    {
        //toolbar
        toolbar.setBackgroundColor(Color.parseColor(activities_login.ColorDefault));
        // Status bar colour and view elevation exist only from Lollipop on; the elevation value is
        // in pixels, not dp.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(activities_login.Color3D));
            toolbar.setElevation(5);
        }
        //change background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(activities_login.background.getBackground());
            etUpline.setBackground(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault,"#B2B2B2"));
            etName.setBackground(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault,"#B2B2B2"));
            etUsername.setBackground(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault,"#B2B2B2"));
            etPassword.setBackground(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault,"#B2B2B2"));
            etPin.setBackground(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault,"#B2B2B2"));
            etAddress.setBackground(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault,"#B2B2B2"));
            btnRegister.setBackground(activities_login.customDrawable.ButtonDrawable(btnRegister,30, activities_login.Color3D, activities_login.ColorPressed, activities_login.ColorDefault));
        }
        else {
            background.setBackgroundDrawable(activities_login.background.getBackground());
            etUpline.setBackgroundDrawable(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault,"#B2B2B2"));
            etName.setBackgroundDrawable(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault,"#B2B2B2"));
            etUsername.setBackgroundDrawable(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault,"#B2B2B2"));
            etPassword.setBackgroundDrawable(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault,"#B2B2B2"));
            etPin.setBackgroundDrawable(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault,"#B2B2B2"));
            etAddress.setBackgroundDrawable(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault,"#B2B2B2"));
            btnRegister.setBackgroundDrawable(activities_login.customDrawable.ButtonDrawable(btnRegister,30, activities_login.Color3D, activities_login.ColorPressed, activities_login.ColorDefault));
        }
        //change font
        toolbarTitle.setTypeface(activities_login.typeface);
        etUpline.setTypeface(activities_login.typeface);
        etName.setTypeface(activities_login.typeface);
        etUsername.setTypeface(activities_login.typeface);
        etPassword.setTypeface(activities_login.typeface);
        etPin.setTypeface(activities_login.typeface);
        etAddress.setTypeface(activities_login.typeface);
        btnRegister.setTypeface(activities_login.typeface);
        //padding of the input fields
        etUpline.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        etName.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        etUsername.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        etPassword.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        etPin.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        etAddress.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
    }

    private void objectAction() {
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the register button is routed here; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.btnRegister:
                btnRegister();
                break;
            default:
                break;
        }
    }

    /**
     * Focus goes first so the error popup opens on the field the user must fix.
     */
    private void showError(EditText editText, String msg) {
        editText.requestFocus();
        editText.setError(msg);
    }

    /**
     * Checks run in field order and stop at the first empty one, so only one error shows at a
     * time. Name and username are always required, whereas password, PIN and address are required
     * only while visible.
     */
    private void btnRegister() {
        if(etName.getText().toString().equals("")) {
            showError(etName, "Isi nama dahulu");
        }
        else if(etUsername.getText().toString().equals("")) {
            showError(etUsername, "Isi username dahulu");
        }
        else if(etPassword.getText().toString().equals("") && etPassword.getVisibility() == View.VISIBLE) {
            showError(etPassword, "Isi password dahulu");
        } else if(etPin.getText().toString().equals("") && etPin.getVisibility() == View.VISIBLE) {
            showError(etPin, "Isi pin dahulu");
        } else if(etAddress.getText().toString().equals("") && etAddress.getVisibility() == View.VISIBLE) {
            showError(etAddress, "Alamat belum diisi");
        }
        else {
            // Below Marshmallow permissions are granted at install, so the request goes out at
            // once. Otherwise the permission is requested with code 1, and nothing is sent until
            // the user presses the button again after granting.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                loading.showLoading("Mohon tunggu");

                // Every field is sent, hidden ones included; the upline text fills both "username"
                // and "reg_upline".
                JSONObject request = new JSONObject();

                try {
                    request.put("id", "8888");
                    request.put("register_type", "register");
                    request.put("confirm", "1");
                    request.put("username", etUpline.getText().toString());
                    request.put("reg_upline", etUpline.getText().toString());
                    request.put("reg_name", etName.getText().toString());
                    request.put("reg_username", etUsername.getText().toString());
                    request.put("reg_password", etPassword.getText().toString());
                    request.put("reg_pin", etPin.getText().toString());
                    request.put("reg_address", etAddress.getText().toString());
                    //send request here
                    RequestHelper.init(this, activities_login.btnLogin.getTag().toString())
                            .sendRequest(request, new Response.Listener() {
                                        @Override
                                        public void onResponse(Object response) {
                                            try {
                                                // The keyboard and spinner are hidden before
                                                // parsing, so a malformed body that throws
                                                // JSONException still leaves the screen usable.
                                                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                                loading.hideLoading();
                                                String msg;
                                                //process response here
                                                JSONObject dataResponse = new JSONObject(response.toString());
                                                // "info" is preferred when present and non-null;
                                                // otherwise "msg" is read, and a body with neither
                                                // throws into the catch below.
                                                if(!dataResponse.isNull("info"))
                                                    msg = dataResponse.getString("info");
                                                else
                                                    msg = dataResponse.getString("msg");
                                                // Status "0" shows an alert whose OK only dismisses
                                                // it, so the user can correct the form. Status "1"
                                                // clears the form and shows a success dialog whose
                                                // OK also leaves the screen. Any other status only
                                                // hides the spinner and keyboard.
                                                switch (dataResponse.getString("status")) {
                                                    case "0":
                                                        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(),msg, "", "OK", "center", activities_login.btnLogin.getBackground(), activities_login.btnLogin.getBackground());
                                                        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                messageAlert.alertDialog.dismiss();
                                                            }
                                                        });
                                                        break;
                                                    case "1":
                                                        clearForm();
                                                        // Each "|" in the message becomes a line break, so
                                                        // "A|B" shows as two lines.
                                                        messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), msg.replace("|", "\r\n"), "", "OK", "center", activities_login.btnLogin.getBackground(), activities_login.btnLogin.getBackground());
                                                        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                messageAlert.alertDialog.dismiss();
                                                                onBackPressed();
                                                            }
                                                        });
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // On a network or server error the spinner is hidden
                                            // and nothing else is shown.
                                            loading.hideLoading();
                                        }
                                    }
                            );

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request made in btnRegister; nothing happens on a grant, since the
        // user resubmits by pressing the button.
        if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            if (permissions.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // When the rationale should be shown, the user can still be asked again, so a
                // plain explanation is enough. When it returns false after a denial, the system
                // will not prompt again, so the dialog offers to open this app's details page in
                // Settings instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions.length == 0 || shouldShowRequestPermissionRationale(permissions[0])) {
                    message.showMessage("message_alert", toolbar.getTitle().toString(), "Berikan ijin kepada kami supaya aplikasi kami berjalan dengan baik", "", "OK", "left", activities_login.DrawableNegative, activities_login.DrawablePositive);
                } else {
                    message.intentPositive(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + this.getPackageName()));
                    message.imagePermission("permission_phone");
                    message.showMessage("message_denied", toolbarTitle.getText().toString(), "Untuk masuk, kami perlu ijin anda untuk membaca informasi device, ijinkan sekarang ?", "Jangan", "Iya", "left", activities_login.DrawableNegative, activities_login.DrawablePositive);
                }
            }
        }
    }

    /**
     * Upline and address keep their text; only name, username, password and PIN are emptied.
     */
    private void clearForm() {
        etName.setText("");
        etUsername.setText("");
        etPassword.setText("");
        etPin.setText("");
    }

    /**
     * The toolbar's back arrow also comes here. The transition override is called right after
     * finish so the custom exit animation replaces the default one.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
