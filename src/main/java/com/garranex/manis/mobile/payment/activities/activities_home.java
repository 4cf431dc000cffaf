/*
 * Runs the home screen: it loads a cached menu JSON from shared preferences into static arrays,
 * builds the sidebar, toolbar and balance labels, styles the screen, and fills the header grid
 * with the main menu or one category at a time. onCreate calls objectDeclaration, objectStylish,
 * objectAction and intentReceiver in that order. objectStylish ends in addAdds, either at once or
 * after the background image loads, and addAdds adds the ad and news headers and then calls
 * loadMenu. Refresh chains two server calls through the static request field and then restarts the
 * activity. Each resume redraws an unread-count badge from the local messages table.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import com.google.firebase.messaging.FirebaseMessaging;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.Ads;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_home;
import com.garranex.manis.mobile.payment.adapter.adapter_listener;
import com.garranex.manis.mobile.payment.adapter.adapter_sidebar;
import com.garranex.manis.mobile.payment.information.AppVersion;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Database;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.MySingleton;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields used here but not declared in this class, such as context, toolbar, gridViewHF,
 * customSharedPreferences, the colour strings and bitmapCache, come from activities_master. Most
 * state is static, so the static load methods and the upgrade dialog can reach the grid, the
 * dialogs and the menu arrays without an instance. Each onCreate overwrites that state.
 */
public class activities_home extends activities_master implements View.OnClickListener, Response.Listener, Response.ErrorListener {
    /**
     * Log tag used by onResponse; intentReceiver logs under the inherited lower-case tag instead.
     */
    public static String Tag = "activities_home";
    /**
     * Set in objectDeclaration to the most recently created instance. The static
     * mlm_upgrade_bebospay builds its AlertDialog on it, because AlertDialog.Builder needs an
     * activity context to show a window.
     */
    public static AppCompatActivity appCompatActivity;
    /**
     * Shared alert helper: showMessage fills it, and its positive button and alertDialog are read
     * afterwards to attach the OK handler.
     */
    public static message_alert messageAlert;
    /**
     * Progress overlay shown before each server call and hidden by onResponse or onErrorResponse.
     */
    public static Loading loading;

    /**
     * Ticker container read by loadInformasi, which expects a TextView as its second child and an
     * integer string in its tag.
     */
    public static LinearLayout linearInfo;

    /**
     * Sidebar entries in array order, rebuilt by buildSidebar. objectDeclaration takes the toolbar
     * title from the first element, so the sidebar array must not be empty.
     */
    public static List<JSONObject> SidebarForAdapter;

    /**
     * Credentials and profile values copied from shared preferences in objectDeclaration;
     * checkSaldo sends Username and Password with the balance request.
     */
    public static String Username;
    public static String Password;
    public static String NameUser;
    public static String Created;
    /**
     * Base address for every RequestHelper call, taken from the server object's serverUrl value.
     */
    public static String ServerURL;
    /**
     * Balance string as stored by onResponse with thousands commas removed so Double.valueOf can
     * parse it; for example "1,250,000" is stored as "1250000".
     */
    public static String Balance;
    /**
     * Virtual account number shown in the sidebar; null hides that label.
     */
    public static String Va;
    /**
     * News lines from the berita preference, rotated in the ticker. When that preference is null,
     * objectDeclaration does not assign this field, so it keeps whatever value it already held.
     */
    public static JSONArray Informasi;
    /**
     * One array per category of the menu JSON, each read from its own key in objectDeclaration. A
     * category loader below turns the array into a grid.
     */
    public static JSONArray MainMenu;
    /**
     * MainMenu and MenuActive both refer to the same 'menu' array; loadMenu reads MenuActive.
     */
    public static JSONArray MenuActive;
    public static JSONArray Mlm;
    public static JSONArray Sidebar;
    public static JSONArray Multifinance;
    public static JSONArray asuransi;
    public static JSONArray Pasca;
    public static JSONArray TMoney;
    public static JSONArray Tv;
    public static JSONArray UangDigital;
    public static JSONArray Umroh;
    public static JSONArray SaldoOkesip;
    public static JSONArray internetPasca;
    /**
     * Image URLs for the ad pager; an empty array makes addAdds show only the news ticker.
     */
    public static JSONArray Ads;
    /**
     * Tells onResponse how to read the next reply: 0 means the menu download from ivRefresh, 1
     * means the balance check from checkSaldo. It must be set before the matching request is sent.
     */
    public static int request;
    /**
     * Next ad page to show. Because it is static, its position carries over to the next instance
     * after a restart; it wraps to 0 when it reaches the ad count.
     */
    public static int currentPage = 0;
    public static List<String> btName = new ArrayList<String>();
    public static List<String> btAddress = new ArrayList<String>();
    public String information;

    /**
     * The call order matters. objectDeclaration loads the menu arrays and inflates the toolbar
     * menu that later steps use, objectStylish needs the views looked up there and finally leads
     * to loadMenu, and intentReceiver runs last, after the screen is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_home);

        objectDeclaration();
        objectStylish();
        objectAction();
        intentReceiver();
    }

    /**
     * Redraws the unread badge each time the screen returns, so changes made to the messages table
     * while another screen was shown are reflected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        unreadNotification();
    }

    /**
     * Copies every extra of the launching intent into a string bundle and hands it to the
     * inherited notificationController through dataNotif. It then empties the intent's extras so
     * these values are not read again from the same intent. Nothing happens when the intent
     * carries no extras.
     */
    private void intentReceiver() {

        Bundle dataIntent = new Bundle();
        Intent i = getIntent();

        if (i.getExtras() != null) {
            for (String key : i.getExtras().keySet()) {
                Log.d(tag, "intent_ : " + key);
                dataIntent.putString(key, i.getStringExtra(key));
            }

            i.replaceExtras(new Bundle());
            dataNotif = dataIntent;
            notificationController();
        }

    }

    /**
     * Counts rows in messages whose read_ column is 'no'. When there are any, it paints a badge
     * with that count on a copy of the notification icon and sets it as the icon of the first
     * toolbar item; with none, it restores the plain icon.
     */
    private static void unreadNotification() {

        Database db = new Database(context);
        SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();
        Cursor c = sqLiteDatabase.rawQuery("select * from messages where read_=?", new String[]{"no"});

        int unreadNotif = c.getCount();

        if (unreadNotif > 0) {

            Drawable mDrawable = ContextCompat.getDrawable(context, R.mipmap.notification);
            Bitmap bitmap = ((BitmapDrawable) mDrawable).getBitmap();
            // The bitmap decoded from the resource is immutable, so the drawing happens on a
            // mutable copy with the same config.
            Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);

            Canvas canvas = new Canvas(mutableBitmap);

            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();

            Paint pStrock = new Paint(Paint.ANTI_ALIAS_FLAG);
            Paint pFill = new Paint(Paint.ANTI_ALIAS_FLAG);
            Paint pText = new Paint(Paint.ANTI_ALIAS_FLAG);

            pStrock.setColor(Color.BLACK);
            // The y coordinate reduces to 20, so the badge is centred 20 px in from the top-right
            // corner; on a 96 px wide icon that is (76, 20). A black disc of radius 20 under a red
            // disc of radius 17 leaves a 3 px dark rim.
            canvas.drawCircle(bitmapWidth - 20, bitmapHeight - (bitmapHeight - 20), 20f, pStrock);

            pFill.setColor(Color.RED);
            canvas.drawCircle(bitmapWidth - 20, bitmapHeight - (bitmapHeight - 20), 17f, pFill);

            pText.setColor(Color.WHITE);
            pText.setTextSize(17);
            pText.setTextAlign(Paint.Align.CENTER);
            pText.setFakeBoldText(true);
            // The count is centred horizontally on the badge's x; the baseline at 25 sits a few
            // pixels below the circle centre at 20, so 17 px digits look roughly centred
            // vertically.
            canvas.drawText(String.valueOf(unreadNotif), bitmapWidth - 20, 25f, pText);

            Drawable iconUnread = new BitmapDrawable(context.getResources(), mutableBitmap);
            // Item 0 of the menu inflated from R.menu.home in objectDeclaration receives the
            // badged icon.
            toolbar.getMenu().getItem(0).setIcon(iconUnread);

        } else {
            // Guards the case where the toolbar menu was never inflated, for example when
            // objectDeclaration stopped at a JSONException before inflateMenu.
            if (toolbar.getMenu().size() != 0)
                toolbar.getMenu().getItem(0).setIcon(R.mipmap.notification);
        }

    }

    /**
     * Marks one message as read by its id and then recounts, so the badge drops by one. An unknown
     * id updates no rows and the badge stays the same.
     */
    public static void readNotification(String IDMessage) {

        Database db = new Database(context);
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("read_", "yes");

        sqLiteDatabase.update("messages", contentValues, "id=?", new String[]{IDMessage});

        unreadNotification();
    }

    private void objectDeclaration() {

        // Subscribes to a push topic named after the application id, so one topic message reaches
        // every install of the same build.
        FirebaseMessaging.getInstance().subscribeToTopic(getPackageName());

        appCompatActivity = activities_home.this;

        messageAlert = new message_alert(this);
        loading = new Loading(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        frameBackground = (FrameLayout) findViewById(R.id.frameBackground);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        llBalance = (LinearLayout) findViewById(R.id.llBalance);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        btnDeposit = (Button) findViewById(R.id.btnDeposit);
        linearInfo = (LinearLayout) findViewById(R.id.linearInfo);
        gridViewHF = (GridViewWithHeaderAndFooter) findViewById(R.id.gridViewHF);
        tvCreated = (TextView) findViewById(R.id.tvCreated);
        frameProfile = (FrameLayout) findViewById(R.id.frameProfile);
        ivRefresh = (Button) findViewById(R.id.ivRefresh);

        nivSidebar = (NetworkImageView) findViewById(R.id.nivSidebar);
        tvVASidebar = (TextView) findViewById(R.id.tvVASidebar);
        tvBalanceSidebar = (TextView) findViewById(R.id.tvBalanceSidebar);
        tvNameSidebar = (TextView) findViewById(R.id.tvNameSidebar);
        lvSidebar = (ListView) findViewById(R.id.lvSidebar);

        /**
         * -------------------INFO--------------------
         * Call the menu that has been set to sharedPreferences
         */
        try {

            // The cached menu is one JSON object whose 'server' value is parsed again as its own
            // object. A malformed menu throws here and skips all of the setup below, including the
            // toolbar menu and the balance labels.
            String resourceMenu = customSharedPreferences.getPreferences("menu");
            JSONObject jsMenu = new JSONObject(resourceMenu);
            JSONObject server = new JSONObject(jsMenu.getString("server"));

            // 'system' means use the theme colours: the hint colour becomes ColorDefault and the
            // text colour becomes ColorPressed.
            if (ColorTextHint.equals("system")) {
                ColorTextHint = ColorDefault;
                ColorText = ColorPressed;
            }

            // The same 'system' substitution for the card icon colour, which loadMenu and the
            // category loaders pass to their adapters.
            if (IconCard.equals("system")) {
                IconCard = ColorDefault;
            }

            // The news list is optional; onResponse stores null when the server sends none.
            if (customSharedPreferences.getPreferences("berita") != null) {
                Informasi = new JSONArray(customSharedPreferences.getPreferences("berita"));
            }

            Username = customSharedPreferences.getPreferences("username");
            Password = customSharedPreferences.getPreferences("password");
            NameUser = customSharedPreferences.getPreferences("NameUser");
            Balance = customSharedPreferences.getPreferences("Balance");
            Va = customSharedPreferences.getPreferences("va");
            ServerURL = server.getString("serverUrl");
            Created = server.getString("created");

            // These two server values are copied into their own preferences so they can be read
            // without parsing the menu.
            customSharedPreferences.setPreferences("kelurahanUrl", server.getString("kelurahanUrl"));
            customSharedPreferences.setPreferences("developer", server.getString("developer"));

            // Every key read here must exist in the menu JSON; the first missing key throws and
            // skips the rest of objectDeclaration.
            MenuActive = jsMenu.getJSONArray("menu");
            MainMenu = jsMenu.getJSONArray("menu");
            Sidebar = jsMenu.getJSONArray("sidebar");
            Multifinance = jsMenu.getJSONArray("multifinance");
            Pasca = jsMenu.getJSONArray("pasca");
            internetPasca = jsMenu.getJSONArray("internet_pasca");
            Tv = jsMenu.getJSONArray("tv");
            SaldoOkesip = jsMenu.getJSONArray("saldo_okesip");
            asuransi = jsMenu.getJSONArray("asuransi");
            Ads = jsMenu.getJSONArray("ads");
            Umroh = jsMenu.getJSONArray("umroh");
            Mlm = jsMenu.getJSONArray("mlm");
            TMoney = jsMenu.getJSONArray("t_money");
            UangDigital = jsMenu.getJSONArray("uang_digital");

            // Both slots get the same rounded button background; showMessage receives them as its
            // last two arguments.
            drawables[0] = customDrawable.ButtonDrawable(null, 50, Color3D, ColorPressed, ColorDefault);
            drawables[1] = customDrawable.ButtonDrawable(null, 50, Color3D, ColorPressed, ColorDefault);

            if (Va == null)
                tvVASidebar.setVisibility(View.GONE);

            // Must run before the title is set below, because buildSidebar fills
            // SidebarForAdapter.
            buildIconSidebar(server);
            buildSidebar();

            //set toolbar menu
            toolbar.setTitle("Menu");
            // The toolbar's own title is made transparent; the visible title is the separate
            // toolbarTitle view.
            toolbar.inflateMenu(R.menu.home);
            toolbar.setTitleTextColor(Color.TRANSPARENT);
            toolbar.setNavigationIcon(R.mipmap.hamburger);
            toolbar.setContentInsetStartWithNavigation(0);
            // The hamburger icon only opens the drawer when it is closed; closing is left to the
            // drawer itself.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Handle the menu item
                    if (!drawerLayout.isDrawerOpen(Gravity.LEFT))
                        drawerLayout.openDrawer(Gravity.LEFT);
                }
            });

            //set toolbar title
            toolbarTitle.setText(SidebarForAdapter.get(0).getString("title"));
            // Two specific builds show the user's name instead of the first sidebar title.
            if (getPackageName().equals("com.garranex.manis.mobile.payment.laskar.muda") || getPackageName().equals("com.garranex.manis.mobile.payment.ok.sip")) {
                toolbarTitle.setText(NameUser);
            }
            // Builds whose application id contains auto.refill hide the deposit button.
            if (getPackageName().contains("auto.refill"))
                btnDeposit.setVisibility(View.GONE);

            toolbarTitle.setGravity(Gravity.LEFT);

            tvVASidebar.setText("Va : " + Va);
            // Balance is parsed as a double and shown through the inherited numberFormat after a
            // "Rp. " prefix; the same value fills both the sidebar and the main balance bar.
            tvBalanceSidebar.setText("Rp. " + numberFormat.format(Double.valueOf(Balance)));
            tvNameSidebar.setText(NameUser);
            tvBalance.setText("Rp. " + numberFormat.format(Double.valueOf(Balance)));
            tvCreated.setText(Created);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses the sidebar logo. One build always uses the launcher icon. Otherwise a logoEksternal
     * URL that is not '-' is loaded over the network and wins over logoInternal, which names a
     * drawable resolved by name at runtime. When both are '-', the view keeps what the layout
     * gives it.
     */
    private void buildIconSidebar(JSONObject server) {
        if (getPackageName().equals("com.garranex.manis.mobile.payment.ok.sip")) {
            nivSidebar.setDefaultImageResId(R.mipmap.ic_launcher);
        } else {
            try {
                if (!server.getString("logoInternal").equals("-") ||
                        !server.getString("logoEksternal").equals("-")) {
                    if (!server.getString("logoEksternal").equals("-")) {
                        nivSidebar.setImageUrl(server.getString("logoEksternal"), MySingleton.getInstance(this).getImageLoader());
                    } else {
                        // getIdentifier returns 0 for an unknown name, and in that case the
                        // default image is left alone.
                        int resId = getResources().getIdentifier(server.getString("logoInternal"), "drawable", getPackageName());
                        if (resId != 0)
                            nivSidebar.setDefaultImageResId(resId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the sidebar array into a new list in order; the list feeds both the drawer adapter
     * and the toolbar title. A non-object entry throws, leaving the list partly filled and the
     * adapter unset.
     */
    private void buildSidebar() {

        //add mData sidebar
        SidebarForAdapter = new ArrayList<JSONObject>();
        try {

            for (int x = 0; x < Sidebar.length(); x++) {
                JSONObject data = Sidebar.getJSONObject(x);
                SidebarForAdapter.add(data);
            }

            //set the mData sidebar
            lvSidebar.setAdapter(new adapter_sidebar(activities_home.this, SidebarForAdapter));
            // A null divider removes the ListView's default separators between entries.
            lvSidebar.setDivider(null);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies theme colours and fonts, then sets up the background. Every branch of the background
     * handling ends in addAdds, which builds the grid headers and loads the menu.
     */
    private void objectStylish() {

        /**
         * -------------------INFO--------------------
         * Change the style and color of the layout objects
         */

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar colour and elevation need Lollipop; on older versions they are
            // skipped.
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            llBalance.setElevation(5);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toolbar.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
        }

        llBalance.setBackgroundColor(Color.parseColor(ColorDefault));

        // '-' means no background image. When the image is not in bitmapCache, addAdds may run
        // only later from the image callback, after onCreate has returned, which leaves the grid
        // empty until then.
        if (!BackgroundURL.equals("-")) {
            if (bitmapCache.getBitmap(BackgroundURL) == null) {
                MySingleton.getInstance(this).getImageLoader().get(BackgroundURL, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley first calls back immediately with a null bitmap while the
                        // download is pending; that call is ignored. The later call with the real
                        // bitmap caches it and applies it.
                        if (response.getBitmap() != null) {
                            bitmapCache.addBitmap(BackgroundURL, response.getBitmap());
                            applyBackground();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed download still builds the headers and the menu, only without a
                        // background.
                        addAdds();
                    }
                });
            } else
                applyBackground();
        } else
            addAdds();

        toolbarTitle.setTypeface(typeface, Typeface.BOLD);
        tvBalance.setTypeface(typeface);
        btnDeposit.setTypeface(typeface);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            frameProfile.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
            tvCreated.setBackground(customDrawable.FooterDrawable(ColorDefault));
        } else {
            frameProfile.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));
            tvCreated.setBackgroundDrawable(customDrawable.FooterDrawable(ColorDefault));
        }

    }

    /**
     * Builds the background from the cached bitmap. A 'pattern' type tiles the image in both
     * directions. Any other type crops the top-left corner to at most the screen size: a 1440x2560
     * image on a 1080x1920 screen gives a 1080x1920 crop, while a 720x1280 image is kept whole.
     */
    private void applyBackground() {
        BitmapDrawable dBackground;

        if (!BackgroundType.equals("pattern")) {
            int width = Math.min(getResources().getDisplayMetrics().widthPixels, bitmapCache.getBitmap(BackgroundURL).getWidth());
            int height = Math.min(getResources().getDisplayMetrics().heightPixels, bitmapCache.getBitmap(BackgroundURL).getHeight());
            Bitmap resizeBitmap = Bitmap.createBitmap(bitmapCache.getBitmap(BackgroundURL), 0, 0, width, height);
            dBackground = new BitmapDrawable(getResources(), resizeBitmap);
        } else {
            dBackground = new BitmapDrawable(getResources(), bitmapCache.getBitmap(BackgroundURL));
            dBackground.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }

        // The background is set only on Jelly Bean and later; addAdds follows either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            frameBackground.setBackground(dBackground);
        }

        addAdds();
    }

    private void objectAction() {

        /**
         * -------------------INFO--------------------
         * Attach the listeners of the layout objects
         */

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Handle the menu item
                switch (item.getItemId()) {
                    // Opens the notification list only when the messages table has any rows, read
                    // or not; otherwise a short centred toast says there are none.
                    case R.id.notification:
                        Database db = new Database(context);
                        SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();
                        Cursor c = sqLiteDatabase.rawQuery("select * from messages", null);

                        if (c.getCount() > 0) {

                            Intent i = new Intent(context, activities_notifikasi.class);
                            i.putExtra("input", "notification");
                            i.putExtra("title", "Notifikasi");
                            i.putExtra("systemMenu", "notification");
                            i.putExtra("description", "");
                            i.putExtra("descriptionUpdate", "");
                            startActivity(i);
                            overridePendingTransition(R.anim.all_in, R.anim.all_out);

                        } else {

                            Toast toast = Toast.makeText(getApplicationContext(), "Tidak ada notifikasi", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                        }
                        break;
                    case R.id.printer:
                        // A link held by activities_printer's static bluetoothSerial counts as
                        // connected, and then only the toast is shown.
                        if (activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()) {

                            Toast toast = Toast.makeText(getApplicationContext(), "Anda sedang terhubung", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                        } else {

                            // With Bluetooth on, the printer screen opens and this screen
                            // finishes; NO_HISTORY keeps the printer screen out of the back stack.
                            // With Bluetooth off, it is only enabled, and the item must be tapped
                            // again to continue.
                            if (bluetoothSerial.isEnabled()) {

                                Intent i = new Intent(activities_home.this, activities_printer.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(i);
                                activities_home.this.finish();
                                overridePendingTransition(R.anim.all_in, R.anim.all_out);

                            } else {

                                bluetoothSerial.enable();

                            }

                        }
                        break;
                }

                // Every item counts as handled, including ids not listed above.
                return true;
            }
        });

        ivRefresh.setOnClickListener(this);
        btnDeposit.setOnClickListener(this);

        tvCreated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + Created));
                startActivity(i);

            }
        });

    }

    /**
     * Shared handler for the two views registered with this class in objectAction, dispatched by
     * view id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ivRefresh:
                ivRefresh();
                break;
            case R.id.btnDeposit:
                btnDeposit();
                break;
        }

    }

    /**
     * Starts the refresh chain. It sets request to 0 and posts {"service":"menu"} to the URL in
     * the 'menu' manifest meta-data. onResponse stores the reply as the new menu and then calls
     * checkSaldo. The same object is first passed to AppVersion.
     */
    private void ivRefresh() {

        //Get Info App Version
        loading.showLoading("Tunggu...");
        JSONObject version = new JSONObject();
        try {
            version.put("service", "menu");
            new AppVersion(getApplicationContext(), version);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Get Meta Data
        ApplicationInfo ai = null;
        try {
            ai = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //Request Menu
        request = 0;
        Bundle bundle = ai.metaData;
        requestVolley.sendRequest(bundle.getString("menu"), version, this, this);

    }

    /**
     * Opens the deposit screen with the input, title, systemMenu and description values of each
     * sidebar entry whose systemMenu is 'deposit'; status records whether any entry matched.
     * Without a match it uses defaults: input and systemMenu 'deposit', title 'DEPOSIT', and empty
     * descriptions.
     */
    private void btnDeposit() {

        boolean status = false;

        /**
         * Get value from sidebar menu
         */
        try {

            for (int x = 0; x < Sidebar.length(); x++) {
                JSONObject data = Sidebar.getJSONObject(x);
                if (data.getString("systemMenu").equals("deposit")) {
                    status = true;
                    Intent i = new Intent(activities_home.this, activities_deposit.class);
                    i.putExtra("input", data.getString("input"));
                    i.putExtra("title", data.getString("title"));
                    i.putExtra("systemMenu", data.getString("systemMenu"));
                    i.putExtra("description", data.getString("description"));
                    // A matching entry that lacks any of these keys throws, which also skips the
                    // default launch below.
                    i.putExtra("descriptionUpdate", data.getString("descriptionUpdate"));
                    startActivity(i);
                    overridePendingTransition(R.anim.all_in, R.anim.all_out);
                }
            }

            if (!status) {
                Intent i = new Intent(activities_home.this, activities_deposit.class);
                i.putExtra("input", "deposit");
                i.putExtra("title", "DEPOSIT");
                i.putExtra("systemMenu", "deposit");
                i.putExtra("description", "");
                i.putExtra("descriptionUpdate", "");
                startActivity(i);
                overridePendingTransition(R.anim.all_in, R.anim.all_out);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the ad array as strings in order. An entry that getString rejects is logged and
     * dropped, so the list can be shorter than the array.
     */
    private List<String> getAds() {

        List<String> mData = new ArrayList<String>();

        for (int x = 0; x < Ads.length(); x++) {
            try {

                mData.add(Ads.getString(x));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mData;

    }

    /**
     * Adds the grid headers and then fills the grid through loadMenu. With ads, one header holds
     * the ad pager plus the ticker when there is news. Without ads, the ticker alone is added when
     * there is news; with neither, no header is added. A Timer fires after 5 s and then every 10
     * s, posting the rotation to a Handler so the views change on the main thread.
     */
    private void addAdds() {

        if (Ads.length() > 0) {

            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            // Inflated with a null parent because the view is given to the grid as a header
            // instead of being attached here.
            View viewAds = inflater.inflate(R.layout.helpers_ads, null);
            final ViewPager vpAds = (ViewPager) viewAds.findViewById(R.id.vpAds);
            LinearLayout llInformation = (LinearLayout) viewAds.findViewById(R.id.linearInformation);
            // The Ads adapter receives the URL list and the shared bitmap cache.
            vpAds.setAdapter(new Ads(getApplicationContext(), getAds(), bitmapCache));

            View viewInformation = inflater.inflate(R.layout.helpers_information, null);
            LinearLayout llInformationChild = (LinearLayout) viewInformation.findViewById(R.id.linearInfo);
            final TextView tvInfo = (TextView) viewInformation.findViewById(R.id.tvInfo);
            llInformationChild.setBackgroundColor(Color.parseColor(Color3D));

            // The ticker is nested inside the ads header only when there is news; otherwise it is
            // built but never shown.
            if (Informasi != null && Informasi.length() > 0) {
                llInformation.addView(viewInformation);
            }

            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {

                    if (Informasi != null && Informasi.length() > 0) {
                        // The TextView's tag holds the index of the next line to show, so it must
                        // hold an integer string before the first tick. With 3 lines the tag goes
                        // 0, 1, 2, 3; at 3 the index wraps to 0, item 0 is shown again and the tag
                        // becomes 1.
                        int indexInformation = Integer.valueOf(tvInfo.getTag().toString());
                        try {

                            if (indexInformation == Informasi.length())
                                indexInformation = 0;

                            tvInfo.setText(Informasi.getString(indexInformation));
                            tvInfo.setTag(indexInformation + 1);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // currentPage is the page to show next: with 3 ads the pager shows 0, 1, 2 and
                    // then resets to 0. getAds rebuilds the list on every tick to get the current
                    // ad count.
                    if (currentPage == getAds().size()) {
                        currentPage = 0;
                    }
                    vpAds.setCurrentItem(currentPage++, true);
                }
            };

            // The header is added before loadMenu sets the grid adapter at the end of this method.
            gridViewHF.addHeaderView(viewAds);
            Timer timer = new Timer();
            // The delay is 5000 ms and the period 10000 ms. The timer runs on its own thread, so
            // it only posts to the handler created on the main thread.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 5000, 10000);

        } else {

            // Without ads, the ticker becomes the grid's only header, and only when there is news.
            if (Informasi != null && Informasi.length() > 0) {

                View viewInformation = getLayoutInflater().inflate(R.layout.helpers_information, null);
                LinearLayout llInformationChild = (LinearLayout) viewInformation.findViewById(R.id.linearInfo);
                final TextView tvInfo = (TextView) viewInformation.findViewById(R.id.tvInfo);
                llInformationChild.setBackgroundColor(Color.parseColor(Color3D));

                gridViewHF.addHeaderView(viewInformation);
                final Handler handler = new Handler();
                final Runnable update = new Runnable() {
                    @Override
                    public void run() {

                        if (Informasi != null && Informasi.length() > 0) {
                            // The same tag-based rotation and wrap to 0 as in the ads branch.
                            int indexInformation = Integer.valueOf(tvInfo.getTag().toString());
                            try {

                                if (indexInformation == Informasi.length())
                                    indexInformation = 0;

                                tvInfo.setText(Informasi.getString(indexInformation));
                                tvInfo.setTag(indexInformation + 1);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                };
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(update);
                    }
                }, 5000, 10000);

            }

        }

        // Runs on every path, so the main menu appears whether or not any header was added.
        loadMenu();

    }

    /**
     * Rotates the news lines through the TextView at child index 1 of linearInfo, using
     * linearInfo's tag as the next index and wrapping to 0 as addAdds does. The timer posts after
     * 5 s and then every 10 s; nothing is scheduled when there is no news.
     */
    private void loadInformasi() {

        if (Informasi != null && Informasi.length() > 0) {

            final Handler informasiHandler = new Handler();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    int indexInformation = Integer.valueOf(linearInfo.getTag().toString());
                    try {

                        if (indexInformation == Informasi.length())
                            indexInformation = 0;

                        final TextView tvTicker = (TextView) linearInfo.getChildAt(1);
                        tvTicker.setText(Informasi.getString(indexInformation));
                        linearInfo.setTag(indexInformation + 1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            };

            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    informasiHandler.post(runnable);
                }
            }, 5000, 10000);

        }

    }

    /**
     * Fills the grid with the main menu entries from MenuActive in order, skipping entries that
     * cannot be read. Being static, it needs no instance and works from the static gridViewHF and
     * context, so it can replace a category view with the main menu again.
     */
    public static void loadMenu() {

        List<JSONObject> dataMenu = new ArrayList<JSONObject>();

        for (int x = 0; x < MenuActive.length(); x++) {
            try {

                JSONObject data = MenuActive.getJSONObject(x);
                dataMenu.add(data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A null LayoutMenu becomes 'Box' and keeps that value for later loads.
        if (LayoutMenu == null) {
            LayoutMenu = "Box";
        }

        // Each call builds a new adapter, replacing whatever the grid showed; the header views
        // added by addAdds are kept.
        gridViewHF.setAdapter(new adapter_activities_home(context, dataMenu, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    /**
     * Works like loadMenu but for the mlm entries, and its adapter reports a tapped entry through
     * adapter_listener to ALControllers. The other category loaders pass no listener.
     */
    public static void loadMlm() {

        List<JSONObject> dataMenu = new ArrayList<JSONObject>();

        for (int x = 0; x < Mlm.length(); x++) {
            try {
                JSONObject data = Mlm.getJSONObject(x);
                dataMenu.add(data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (LayoutMenu == null) {
            LayoutMenu = "Box";
        }

        gridViewHF.setAdapter(new adapter_activities_home(context, dataMenu, IconCard, ColorDefault, LayoutMenu, customDrawable, new adapter_listener() {
            @Override
            public void result(Object o) {
                try {
                    // The reported object is cast to JSONObject, so the adapter must pass the
                    // tapped entry's JSON.
                    ALControllers((JSONObject) o);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Routes a tapped mlm entry by its 'id' string. Only '20005' opens the upgrade dialog, and any
     * other id does nothing. A missing id throws to the caller's catch.
     */
    private static void ALControllers(JSONObject resource) throws JSONException {

        String id = resource.getString("id");
        switch (id) {
            case "20005":
                mlm_upgrade_bebospay(resource);
                break;
        }

    }

    /**
     * Shows a dialog listing the upgrade choices taken from the entry's 'info' string, together
     * with a PIN field. The upgrade action posts id 20005 with confirm '2', the PIN and the chosen
     * type to ServerURL. It then shows the server's reply in a snackbar, or the error in an alert.
     */
    private static void mlm_upgrade_bebospay(final JSONObject resource) throws JSONException {

        AlertDialog.Builder builder = new AlertDialog.Builder(appCompatActivity);
        View layout = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_upgrade_bebospay, null, false);
        FrameLayout frameHeader = (FrameLayout) layout.findViewById(R.id.frameHeader);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
        ImageView ivClose = (ImageView) layout.findViewById(R.id.ivClose);
        final RadioGroup rgUpgrade = (RadioGroup) layout.findViewById(R.id.rgUpgrade);
        final EditText etPin = (EditText) layout.findViewById(R.id.etPin);
        TextView tvUpgrade = (TextView) layout.findViewById(R.id.tvUpgrade);

        frameHeader.setBackgroundColor(Color.parseColor(ColorDefault));
        tvTitle.setTypeface(typeface);
        etPin.setTypeface(typeface);

        tvTitle.setTextColor(Color.WHITE);
        ivClose.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // split takes a regex, so the pipe is escaped; 'silver|gold' gives two options. A trailing
        // pipe adds no empty option, because split drops trailing empty strings.
        String[] upgrade = resource.getString("info").split("\\|");

        RadioGroup.LayoutParams btParam = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // A 1-pixel bottom margin leaves a gap between the white rows.
        btParam.bottomMargin = 1;

        for (int x = 0; x < upgrade.length; x++) {

            RadioButton radioButton = new RadioButton(context);
            radioButton.setLayoutParams(btParam);
            radioButton.setBackgroundColor(Color.WHITE);
            radioButton.setTypeface(typeface);
            radioButton.setTextColor(Color.parseColor("#303030"));
            // The label is upper-cased for display, while the tag keeps the lower-cased value sent
            // as 'jenis': 'Gold' shows GOLD and sends 'gold'.
            radioButton.setText(upgrade[x].toUpperCase());
            radioButton.setTag(upgrade[x].toLowerCase());
            // 16 dp of vertical padding, converted to pixels by the inherited dpToPixel.
            radioButton.setPadding(0, dpToPixel(16), 0, dpToPixel(16));

            rgUpgrade.addView(radioButton);

        }

        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();
        // The dialog's default window background is made transparent, so only the inflated layout
        // is drawn.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();

            }
        });

        tvUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // RadioGroup gives each added button an id. -1 means nothing is selected yet, and
                // this is checked before the PIN.
                int id = rgUpgrade.getCheckedRadioButtonId();

                if (id == -1) {
                    Toast.makeText(context, "Jenis upgrade belum dipilih", Toast.LENGTH_SHORT).show();
                } else {
                    if (etPin.getText().toString().isEmpty()) {
                        Toast.makeText(context, "Masukan pin terlebih dahulu", Toast.LENGTH_SHORT).show();
                    } else {
                        try {

                            // The selected button's tag supplies the upgrade type.
                            RadioButton radioButton = (RadioButton) rgUpgrade.findViewById(id);
                            JSONObject request = new JSONObject();
                            request.put("id", "20005");
                            request.put("confirm", "2");
                            request.put("pin", etPin.getText().toString());
                            request.put("jenis", radioButton.getTag().toString());

                            RequestHelper.init(context, ServerURL)
                                    .sendRequest(request, new Response.Listener() {

                                        @Override
                                        public void onResponse(Object response) {

                                            try {

                                                // The dialog closes on any reply before the body is
                                                // parsed, so a malformed reply closes it without
                                                // showing a snackbar.
                                                alertDialog.dismiss();

                                                JSONObject objResponse = new JSONObject(response.toString());
                                                // LENGTH_INDEFINITE keeps the server's info text
                                                // visible until OK is tapped; the snackbar is
                                                // anchored to the inherited frameBackground view.
                                                final Snackbar snackbar = Snackbar.make(frameBackground, objResponse.getString("info"), Snackbar.LENGTH_INDEFINITE);
                                                snackbar.setAction("OK", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        snackbar.dismiss();
                                                    }
                                                });

                                                snackbar.show();

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // The upgrade dialog closes first, then the shared
                                            // alert shows the error's message with a single OK
                                            // button that only dismisses it.
                                            alertDialog.dismiss();
                                            messageAlert.showMessage("message_alert", "Terjadi Kesalahan", error.getMessage(), "", "OK", "center", drawables[0], drawables[1]);
                                            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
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

            }
        });

    }

    /**
     * Shows the multifinance entries in the grid with the same steps as loadMenu and no tap
     * listener.
     */
    public static void loadMultifinance() {
        List<JSONObject> dataMultifinance = new ArrayList<JSONObject>();

        for (int x = 0; x < Multifinance.length(); x++) {
            try {

                JSONObject data = Multifinance.getJSONObject(x);
                dataMultifinance.add(data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (LayoutMenu == null) {
            LayoutMenu = "Box";
        }

        gridViewHF.setAdapter(new adapter_activities_home(context, dataMultifinance, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    /**
     * Shows the pasca entries, built and laid out the same way as the main menu.
     */
    public static void loadPasca() {

        List<JSONObject> dataPasca = new ArrayList<JSONObject>();

        for (int x = 0; x < Pasca.length(); x++) {
            try {

                JSONObject data = Pasca.getJSONObject(x);
                dataPasca.add(data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (LayoutMenu == null) {
            LayoutMenu = "Box";
        }

        gridViewHF.setAdapter(new adapter_activities_home(context, dataPasca, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    /**
     * Shows the internet_pasca entries, built the same way as the other category loaders.
     */
    public static void loadInternetPasca() {

        List<JSONObject> dataInternetPasca = new ArrayList<JSONObject>();

        for (int x = 0; x < internetPasca.length(); x++) {
            try {

                JSONObject data = internetPasca.getJSONObject(x);
                dataInternetPasca.add(data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (LayoutMenu == null) {
            LayoutMenu = "Box";
        }

        gridViewHF.setAdapter(new adapter_activities_home(context, dataInternetPasca, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    /**
     * Shows the tv entries; unreadable entries are skipped and LayoutMenu falls back to 'Box'.
     */
    public static void loadTV() {

        List<JSONObject> dataTV = new ArrayList<JSONObject>();

        for (int x = 0; x < Tv.length(); x++) {
            try {

                JSONObject data = Tv.getJSONObject(x);
                dataTV.add(data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (LayoutMenu == null) {
            LayoutMenu = "Box";
        }

        gridViewHF.setAdapter(new adapter_activities_home(context, dataTV, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    /**
     * Shows the saldo_okesip entries with the shared adapter and theme colours.
     */
    public static void loadSaldoOkeSip() {

        List<JSONObject> dataSaldo = new ArrayList<JSONObject>();

        for (int x = 0; x < SaldoOkesip.length(); x++) {
            try {

                JSONObject data = SaldoOkesip.getJSONObject(x);
                dataSaldo.add(data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (LayoutMenu == null) {
            LayoutMenu = "Box";
        }

        gridViewHF.setAdapter(new adapter_activities_home(context, dataSaldo, IconCard, ColorDefault, LayoutMenu, customDrawable));

    }

    /**
     * Shows the asuransi entries; the method name matches the field it reads.
     */
    public static void asuransi() {

        List<JSONObject> dataAsuransi = new ArrayList<JSONObject>();

        for (int x = 0; x < asuransi.length(); x++) {
            try {

                JSONObject data = asuransi.getJSONObject(x);
                dataAsuransi.add(data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (LayoutMenu == null) {
            LayoutMenu = "Box";
        }

        gridViewHF.setAdapter(new adapter_activities_home(context, dataAsuransi, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    /**
     * Shows the umroh entries with the same adapter setup.
     */
    public static void loadUmroh() {

        List<JSONObject> dataUmroh = new ArrayList<JSONObject>();

        for (int x = 0; x < Umroh.length(); x++) {
            try {

                JSONObject data = Umroh.getJSONObject(x);
                dataUmroh.add(data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (LayoutMenu == null) {
            LayoutMenu = "Box";
        }

        gridViewHF.setAdapter(new adapter_activities_home(context, dataUmroh, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    /**
     * Shows the t_money entries with the same adapter setup.
     */
    public static void loadTMoney() {

        List<JSONObject> dataTMoney = new ArrayList<JSONObject>();

        for (int x = 0; x < TMoney.length(); x++) {
            try {

                JSONObject data = TMoney.getJSONObject(x);
                dataTMoney.add(data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (LayoutMenu == null) {
            LayoutMenu = "Box";
        }

        gridViewHF.setAdapter(new adapter_activities_home(context, dataTMoney, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    /**
     * Shows the uang_digital entries with the same adapter setup.
     */
    public static void loadUangDigital() {

        List<JSONObject> dataUangDigital = new ArrayList<JSONObject>();

        for (int x = 0; x < UangDigital.length(); x++) {
            try {

                JSONObject data = UangDigital.getJSONObject(x);
                dataUangDigital.add(data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (LayoutMenu == null) {
            LayoutMenu = "Box";
        }

        gridViewHF.setAdapter(new adapter_activities_home(context, dataUangDigital, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    /**
     * Second step of the refresh chain. It sets request to 1 and posts id 10001 with the stored
     * username, password and push token to ServerURL. onResponse then updates the stored profile
     * and restarts the screen.
     */
    private void checkSaldo() {

        /**
         * -------------------INFO--------------------
         * Request update data
         */

        request = 1;
        loading.showLoading("Tunggu...");
        // This local JSONObject shadows the static request field for the rest of the method; the
        // field was already set to 1 above.
        JSONObject request = new JSONObject();

        try {

            request.put("id", "10001");
            request.put("username", Username);
            request.put("password", Password);
            request.put("token", customSharedPreferences.getPreferences("token"));

            RequestHelper.init(activities_home.this, ServerURL)
                    .sendRequest(request, this, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Handles the replies of both refresh steps according to request. A parse failure in either
     * step is only logged, leaving the loading overlay hidden and the screen unchanged.
     */
    @Override
    public void onResponse(final Object response) {

        loading.hideLoading();

        Log.d(Tag, response.toString());

        try {

            switch (request) {
                case 0:
                    // The menu reply is stored whole, so the next onCreate reads it through
                    // objectDeclaration. The balance request follows at once.
                    JSONObject objResponse = new JSONObject(response.toString());

                    //Save menu to sharedPreferences
                    customSharedPreferences.setPreferences("menu", objResponse.toString());

                    // checkSaldo shows the loading overlay again, because it was just hidden
                    // above.
                    checkSaldo();
                    break;
                case 1:

                    JSONObject jsSaldo = new JSONObject(response.toString());

                    // A status of '1' means the balance check succeeded.
                    if (jsSaldo.getString("status").equals("1")) {

                        customSharedPreferences.setPreferences("NameUser", jsSaldo.getString("name"));
                        // Thousands commas are removed before storing, so '1,250,000' becomes
                        // '1250000', which Double.valueOf in objectDeclaration can parse.
                        customSharedPreferences.setPreferences("Balance", jsSaldo.getString("saldo").replace(",", ""));
                        // A missing or JSON-null va clears the stored value, which hides the VA
                        // label after the restart. A null berita clears its preference, so
                        // objectDeclaration then leaves Informasi unchanged.
                        if (!jsSaldo.isNull("va"))
                            customSharedPreferences.setPreferences("va", jsSaldo.getString("va"));
                        else
                            customSharedPreferences.setPreferences("va", null);
                        if (!jsSaldo.isNull("berita"))
                            customSharedPreferences.setPreferences("berita", jsSaldo.getString("berita"));
                        else
                            customSharedPreferences.setPreferences("berita", null);

                        // Restarts the activity so onCreate rebuilds everything from the updated
                        // preferences; finish removes this instance.
                        Intent i = new Intent(activities_home.this, activities_home.class);
                        startActivity(i);
                        finish();
                    } else {

                        String message = "";

                        // The message comes from 'info' when present and non-null, otherwise from
                        // 'msg'.
                        if (jsSaldo.isNull("info"))
                            message = jsSaldo.getString("msg");
                        else
                            message = jsSaldo.getString("info");

                        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), message, "", "OK", "center", drawables[0], drawables[1]);
                        // Even after a failure, OK restarts the screen, so the menu stored in step
                        // 0 is still loaded.
                        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                messageAlert.alertDialog.dismiss();
                                Intent i = new Intent(activities_home.this, activities_home.class);
                                startActivity(i);
                                finish();
                            }
                        });

                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A network failure in either refresh step only hides the loading overlay. No message is
     * shown, and request keeps its value until the next refresh sets it.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        loading.hideLoading();

    }

}
