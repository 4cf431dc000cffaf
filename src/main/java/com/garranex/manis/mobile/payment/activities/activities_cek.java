/*
 * Splash screen that decides where the app starts. It animates a "Loading" label on a background
 * thread, then checks stored credentials: with a non-empty username and password it posts a login
 * request, and otherwise it fetches the menu configuration. The int REQUEST records which of the
 * two requests is in flight, and the shared onResponse branches on it. The menu reply opens either
 * the login or the update screen by comparing version codes, and the login reply opens home. On
 * Android M and later, login first needs READ_PHONE_STATE, and the permission result decides
 * whether to finish, point to settings or show a closing notice.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.information.AppVersion;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_cek extends AppCompatActivity implements Response.Listener,Response.ErrorListener{

    /**
     * Main-thread handler; the dot animation thread posts its label updates through it because
     * views may only be touched on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Set to 0 while the menu request is pending and 1 while the login request is pending, just
     * before each send, so onResponse knows how to parse the reply.
     */
    private int REQUEST;
    private String strLoading = "Loading...";
    /**
     * Number of dots currently shown, cycling 1 to 3; written by the animation thread and read by
     * the runnables it posts.
     */
    private int progress;
    private RequestVolley requestVolley;
    private CustomDrawable customDrawable;
    private CustomSharedPreferences customSharedPreferences;
    private ConstraintLayout background;
    private TextView loading;
    private Drawable drawableNegative, drawablePositive;
    private message_alert messageAlert;
    private Message message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_cek);

        requestVolley = new RequestVolley(this);
        // Preferences store named "menu", holding credentials, token, server URL, theme and the
        // cached menu reply.
        customSharedPreferences = new CustomSharedPreferences(this,"menu");
        customDrawable = new CustomDrawable();
        background = findViewById(R.id.background);
        drawableNegative = customDrawable.ButtonDrawable(null, 60, "#B32805", "#F83F10", "#DD2C00");
        drawablePositive = customDrawable.ButtonDrawable(null, 60, "#B32805", "#F83F10", "#DD2C00");

        messageAlert = new message_alert(this);
        message = new Message(this);
        loading = findViewById(R.id.loading);
        // Starts with the dots stripped: "Loading..." has length 10, so substring(0, 7) shows
        // "Loading".
        loading.setText(strLoading.substring(0,strLoading.length()-3));
        // Builds whose package name contains "asw" hide the label and show a themed splash image
        // instead.
        if(getPackageName().contains("asw")) {
            loading.setVisibility(View.GONE);

            // Green is used for any stored theme other than "yellow"; a missing theme falls to the
            // yellow branch.
            if(customSharedPreferences.getPreferences("asw_theme")!=null && !customSharedPreferences.getPreferences("asw_theme").equals("yellow")) {
                // setBackground exists only from Jelly Bean on; older versions need the deprecated
                // setBackgroundDrawable.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
                    background.setBackground(ContextCompat.getDrawable(this, R.drawable.asw_splash_green));
                else
                    background.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.asw_splash_green));
            }else {
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
                    background.setBackground(ContextCompat.getDrawable(this, R.drawable.asw_splash_yellow));
                else
                    background.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.asw_splash_yellow));
            }
        }

        // Animates the trailing dots of the loading text
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Keeps running until the activity finishes, because progress is reset to 0 after
                // reaching 3 and so is below 3 again at each check.
                while (progress <3 && !isFinishing()) {
                    progress += 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Shows 7 + progress characters: progress 1, 2 and 3 give "Loading.",
                            // "Loading.." and "Loading...".
                            loading.setText(strLoading.substring(0,(strLoading.length()-3)+progress));
                        }
                    });
                    try {
                        Thread.sleep(1000);
                        // Once the third dot has shown for a second, the cycle restarts from no
                        // added dots.
                        if (progress == 3)
                            progress=0;

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        // Called right after starting the thread so the network check runs while the animation
        // plays.
        checkLogin();
    }

    /**
     * Chooses between auto-login and the menu fetch from what was saved in the "menu" store.
     */
    private void checkLogin(){
        customSharedPreferences = new CustomSharedPreferences(this,"menu");
        if(customSharedPreferences.getPreferences("username")!=null && customSharedPreferences.getPreferences("password")!=null) {
            Log.d("activities_cek", "checkLogin if");
            String username = customSharedPreferences.getPreferences("username");
            String password = customSharedPreferences.getPreferences("password");
            // Stored but blank credentials are treated like missing ones: the menu is fetched,
            // which leads to the login screen.
            if(username.equals("")||password.equals(""))
                getMenu();
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without the phone-state permission no request is sent; the user's answer
                    // arrives in onRequestPermissionsResult with request code 1.
                    if (checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1);
                    } else {
                        JSONObject auth = new JSONObject();
                        try {
                            // id "1" selects the login operation; the stored token is sent along
                            // with the saved credentials.
                            auth.put("id", "1");
                            auth.put("username", username);
                            auth.put("password", password);
                            auth.put("token",customSharedPreferences.getPreferences("token"));
                            REQUEST = 1;
                            // Login goes to the server URL stored in preferences, unlike the menu
                            // request, which uses a manifest meta-data URL.
                            RequestHelper.init(this,customSharedPreferences.getPreferences("serverUrl")).sendRequest(auth, this, this);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                } else {
                    JSONObject auth = new JSONObject();
                    try {
                        auth.put("id", "1");
                        auth.put("username", username);
                        auth.put("password", password);
                        auth.put("token",customSharedPreferences.getPreferences("token"));
                        REQUEST = 1;
                        RequestHelper.init(this,customSharedPreferences.getPreferences("serverUrl")).sendRequest(auth, this, this);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }else {
            getMenu();
        }
    }

    /**
     * Requests the menu configuration, whose reply carries the server version code and the theme
     * colours read in onResponse.
     */
    private void getMenu()
    {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("service","menu");
            // The request object is handed to AppVersion before it is sent below.
            new AppVersion(getApplicationContext(),jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        REQUEST=0;
        // The menu endpoint is read from the manifest meta-data entry named "menu".
        Bundle bundle = applicationInfo.metaData;
        requestVolley.sendRequest(bundle.getString("menu"), jsonObject, this, this);
    }

    @Override
    public void onResponse(Object response) {
        Log.d("Page_Check", "response : " + response.toString());
        // REQUEST tells which reply this is; 0 means the menu configuration.
        if(REQUEST==0) {
            try {
                JSONObject core = new JSONObject(response.toString());
                JSONObject app = core.getJSONObject("server");
                // The update notice leads to login too, which reads the stored menu.
                customSharedPreferences.setPreferences("menu", response.toString());
                // An installed versionCode at least equal to the server's opens login, e.g. 12
                // against "12"; 11 against "12" opens the update screen.
                if (getPackageManager().getPackageInfo(getPackageName(), 0).versionCode >= Integer.valueOf(app.getString("versionCode"))) {
                    Intent intent = new Intent(this, activities_login.class);
                    startActivity(intent);
                    finish();
                } else {
                    // The update screen receives the server theme colours as extras.
                    JSONObject theme = core.getJSONObject("theme");
                    Intent intent = new Intent(this, activities_update.class);
                    intent.putExtra("ColorDefault", theme.getString("ColorDefault"));
                    intent.putExtra("ColorPressed", theme.getString("ColorPressed"));
                    intent.putExtra("Color3D", theme.getString("Color3D"));
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException | PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }else {
            try {
                // Login reply: name and balance are cached for the home screen, and "saldo" is
                // written under both "Balance" and "saldo".
                JSONObject responseLogin = new JSONObject(response.toString());
                customSharedPreferences .setPreferences("NameUser",responseLogin.getString("name"));
                customSharedPreferences .setPreferences("Balance",responseLogin.getString("saldo"));
                customSharedPreferences .setPreferences("saldo",responseLogin.getString("saldo"));
                // "va" is optional; when it is absent or JSON null, any value stored earlier is
                // left as it is.
                if(!responseLogin.isNull("va")) {
                    customSharedPreferences.setPreferences("va", responseLogin.getString("va"));
                }
                Intent intent = new Intent(this,activities_home.class);
                startActivity(intent);
                finish();
            }
            catch (JSONException e)
            {
                // A reply that cannot be read as a successful login falls back to the menu fetch,
                // which leads to the login screen.
                e.printStackTrace();
                getMenu();
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Network errors for either request end here; pressing OK finishes the splash screen.
        messageAlert.showMessage("message_alert", "Terjadi kesalahan", "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawableNegative, drawablePositive);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Request code 1 is the phone-state permission asked for in checkLogin.
                explainPermissions(permissions,grantResults,"permission_phone","Konfirmasi","Untuk masuk, kami perlu ijin anda untuk membaca informasi device, ijinkan sekarang ?");
                break;
            default:
                break;
        }
    }

    /**
     * Handles three outcomes: granted, denied with no rationale to be shown, or denied otherwise.
     */
    private void explainPermissions(String[] permissions,int[] grantResults,String imagePermission,String titlePermission,String messagePermission)
    {
        if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Granting does not resume the login; the activity closes and asks the user to open it
            // again so checkLogin runs with the permission.
            Toast.makeText(this,"Silahkan buka kembali",Toast.LENGTH_LONG).show();
            finish();
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])){
            message.intentPositive(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
            message.imagePermission(imagePermission);
            message.showMessage("message_denied",titlePermission,messagePermission,"Jangan","Iya","left", drawableNegative, drawablePositive);
        } else
        {
            // For a plain denial, exitApp is set up on the message before the closing notice is
            // shown.
            message.exitApp();
            message.showMessage("message_alert","Informasi","Ijin dibutuhkan untuk masuk ke aplikasi, aplikasi akan ditutup dan silahkan anda buka kembali","","OK","left", drawableNegative, drawablePositive);
        }
    }
}
