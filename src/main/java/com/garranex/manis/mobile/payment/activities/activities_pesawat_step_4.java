/*
 * Collects the details of the booking contact and of each passenger for a flight booking, then
 * submits them. One row is inflated for the contact plus one per adult, child and infant, using
 * counts read from shared preferences. Tapping a row opens a Passenger dialog, which calls back
 * into setPassenger. The row's label and the infoPassenger map are both keyed by the row's index.
 * Once every row is filled, btnLanjut merges the stored step-2 flight selection with the collected
 * people into one request, and a successful reply opens step 5 with the same styling extras and
 * the raw response.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.message.Passenger;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.BitmapCache;
import com.garranex.manis.mobile.payment.volley.MySingleton;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_pesawat_step_4 extends activities_master
        implements View.OnClickListener, Response.Listener, Response.ErrorListener {
    /**
     * Static handle to the most recently created instance; objectDeclaration overwrites it on
     * every onCreate.
     */
    public static activities_pesawat_step_4 pesawat_step_4;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private Button btnLanjut,btnCopy;
    public CustomDrawable customDrawable;
    private CustomSharedPreferences customSharedPreferences;
    private RequestVolley requestVolley;
    public Typeface typeface;
    /**
     * Counts of adults, children and infants; together with the contact row they fix how many rows
     * exist and how many btnLanjut must find filled.
     */
    private int Dewasa,Anak,Bayi;
    private BitmapCache bitmapCache;
    private LinearLayout linearStep,linearPassenger,background;
    private Passenger passenger;
    /**
     * Keys are row indexes as strings: "0" is the contact and "1".."n" are passengers, in row
     * order; a key is replaced whenever its row is entered again.
     */
    public HashMap<String,JSONObject>infoPassenger = new HashMap<String,JSONObject>();
    private Message message;
    private Loading loading;
    /**
     * Button backgrounds for the two buttons of every message dialog, built once in
     * getInformation.
     */
    private Drawable[] drawable = new Drawable[2];

    /**
     * The colour strings go through Color.parseColor, which throws IllegalArgumentException on a
     * missing or malformed value.
     */
    public String ColorDefault,ColorPressed,Color3D,ColorTextHint,ColorText,BackgroundUrl,BackgroundType,Data;
    private String TAG = activities_pesawat_step_4.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // objectDeclaration must run first: it reads the intent extras and builds the rows that
        // objectStyling and objectAction depend on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pesawat_step_4);
        objectDeclaration();
        objectStyling();
        objectAction();
    }

    private void devPassenger(){
        JSONObject contacts = new JSONObject();
        try {
            contacts.put("title","Mr");
            contacts.put("idnumber","0000000000000000");
            contacts.put("firstname","Andi");
            contacts.put("lastname","Pratama");
            contacts.put("mobilephone","080000000000");
            contacts.put("email","passenger@mail.example");
            contacts.put("birthdate","1990-01-01");
            infoPassenger.put("0",contacts);
            infoPassenger.put("1",contacts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void objectDeclaration(){
        pesawat_step_4 = this;
        // The "menu" preferences hold the passenger counts, login fields, markup fee and the
        // serialized step-2 request used by btnLanjut.
        customSharedPreferences = new CustomSharedPreferences(this.getApplicationContext(),"menu");
        requestVolley = new RequestVolley(this.getApplicationContext());
        customDrawable = new CustomDrawable();
        typeface = Typeface.createFromAsset(this.getAssets(), "calibri.otf");
        bitmapCache = new BitmapCache();
        passenger = new Passenger(this);
        message = new Message(this);
        loading = new Loading(this);
        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        linearStep = (LinearLayout) findViewById(R.id.linearStep);
        linearPassenger = (LinearLayout) findViewById(R.id.linearPassenger);
        btnLanjut = (Button) findViewById(R.id.btnLanjut);
        btnCopy = (Button) findViewById(R.id.btnCopy);
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the navigation inset as both the start and the end inset, so the custom title sits
        // between equal margins.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbarTitle.setText("Penumpang");
        // getInformation must precede buildPassenger, because the row loops read Dewasa, Anak and
        // Bayi.
        getInformation();
        buildPassenger();
    }

    private void getInformation(){
        Intent intent = getIntent();
        ColorDefault = intent.getStringExtra("ColorDefault");
        ColorPressed = intent.getStringExtra("ColorPressed");
        Color3D = intent.getStringExtra("Color3D");
        ColorTextHint = intent.getStringExtra("ColorTextHint");
        ColorText = intent.getStringExtra("ColorText");
        BackgroundUrl = intent.getStringExtra("BackgroundUrl");
        BackgroundType = intent.getStringExtra("BackgroundType");
        // The preferences hold strings; Integer.valueOf throws NumberFormatException if a count is
        // missing or not numeric.
        Dewasa = Integer.valueOf(customSharedPreferences.getPreferences("pesawat_dewasa"));
        Anak = Integer.valueOf(customSharedPreferences.getPreferences("pesawat_anak"));
        Bayi = Integer.valueOf(customSharedPreferences.getPreferences("pesawat_bayi"));
        // Two separate instances are built with no target view, one per dialog button.
        drawable[0] = customDrawable.ButtonDrawable(null,30,Color3D,ColorPressed,ColorDefault);
        drawable[1] = customDrawable.ButtonDrawable(null,30,Color3D,ColorPressed,ColorDefault);
    }

    /**
     * Rows are appended as contact, adults, children, infants, so a row's number equals its child
     * index in linearPassenger. For example, Dewasa=2, Anak=1 and Bayi=0 give numbers 0 to 3,
     * shown as 1 to 4.
     */
    private void buildPassenger(){
        Integer number=0;
        addPassenger(number,"Kontak Pemesan");
        for(int x=0;x<Dewasa;x++){
            number = number+1;
            addPassenger(number,"Penumpang Dewasa");
        }
        for(int y=0;y<Anak;y++){
            number = number+1;
            addPassenger(number,"Penumpang Anak");
        }
        for(int z=0;z<Bayi;z++){
            number = number+1;
            addPassenger(number,"Penumpang Bayi");
        }
    }

    private void addPassenger(Integer number,String passengerType){
        View view = getLayoutInflater().inflate(R.layout.rows_pesawat_step_4,null);
        LinearLayout LPass = (LinearLayout) view.findViewById(R.id.lPassenger);
        TextView tvNumber = (TextView) view.findViewById(R.id.tvNumber);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        ImageView ivStatus = (ImageView) view.findViewById(R.id.ivStatus);

        // The tag encodes "index#label", e.g. "2#Penumpang Dewasa"; lPassenger splits it back
        // apart.
        LPass.setTag(number+"#"+passengerType);
        // The shown number is 1-based; the stored index stays 0-based.
        tvNumber.setText(String.valueOf(number+1));
        tvName.setText(passengerType);

        // Every row shares the id lPassenger, so onClick tells the rows apart only by this tag.
        LPass.setOnClickListener(this);
        linearPassenger.addView(view);
    }

    @SuppressWarnings("deprecation")
    private void objectStyling(){
        // Status bar colouring exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            btnLanjut.setBackground(customDrawable.ButtonDrawable(btnLanjut,30,Color3D,ColorPressed,ColorDefault));
            btnCopy.setBackground(customDrawable.ButtonDrawable(btnCopy,30,Color3D,ColorPressed,ColorDefault));
        } else {
            btnLanjut.setBackgroundDrawable(customDrawable.ButtonDrawable(btnLanjut,30,Color3D,ColorPressed,ColorDefault));
            btnCopy.setBackgroundDrawable(customDrawable.ButtonDrawable(btnCopy,30,Color3D,ColorPressed,ColorDefault));
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        linearStep.setBackgroundColor(Color.parseColor(ColorDefault));

        // "-" means no background image; the layout default is kept.
        if(!BackgroundUrl.equals("-")){
            // On a cache miss the image is fetched through the shared Volley ImageLoader and
            // stored before being applied. A failed load leaves the default background.
            if(bitmapCache.getBitmap(BackgroundUrl)==null){
                MySingleton.getInstance(this).getImageLoader().get(BackgroundUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if(response.getBitmap()!=null){
                            bitmapCache.addBitmap(BackgroundUrl,response.getBitmap());
                            applyBackground();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

            } else {
                applyBackground();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void applyBackground(){
        BitmapDrawable bitmapDrawable;
        if(!BackgroundType.equals("pattern")){
            // For non-pattern images, the top-left part is cropped to at most the screen size. A
            // 2000x1000 image on a 1080x1920 screen becomes 1080x1000.
            int width = Math.min(getResources().getDisplayMetrics().widthPixels, bitmapCache.getBitmap(BackgroundUrl).getWidth());
            int height = Math.min(getResources().getDisplayMetrics().heightPixels, bitmapCache.getBitmap(BackgroundUrl).getHeight());
            Bitmap resizeBitmap = Bitmap.createBitmap(bitmapCache.getBitmap(BackgroundUrl),0,0,width,height);
            bitmapDrawable = new BitmapDrawable(getResources(),resizeBitmap);
        } else {
            // Pattern images keep their size and repeat in both directions to fill the view.
            bitmapDrawable = new BitmapDrawable(getResources(),bitmapCache.getBitmap(BackgroundUrl));
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        // Below API 16 the background image is not applied.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            background.setBackground(bitmapDrawable);
        }
    }

    private void objectAction(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnLanjut.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnLanjut:
                btnLanjut();
                break;
            case R.id.btnCopy:
                btnCopy();
                break;
            case R.id.lPassenger:
                // The tag was set in addPassenger as "index#label".
                String tag = v.getTag().toString();
                lPassenger(tag);
                break;
        }
    }

    /**
     * A row still showing its default label has not been filled, since setPassenger and btnCopy
     * replace it with the person's name. The loop covers the contact row as well: with 2 adults
     * and 1 child, penumpang is 3, rows 0 to 3 are checked, and count must reach 4. The first
     * unfilled row shows a toast and stops the check.
     */
    private void btnLanjut(){
        Integer penumpang = Dewasa+Anak+Bayi;
        Integer count = 0;
        for(int x=0;x<=penumpang;x++){
            TextView textView = (TextView) linearPassenger.getChildAt(x).findViewById(R.id.tvName);
            if(textView.getText().toString().equals("Kontak Pemesan")||textView.getText().toString().equals("Penumpang Dewasa")||textView.getText().toString().equals("Penumpang Anak")||textView.getText().toString().equals("Penumpang Bayi")){
                Toast toast = Toast.makeText(this.getApplicationContext(), "Silahkan isi semua data", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            } else {
                count = count+1;
            }
        }

        // The request is sent only when every row passed.
        if(count==penumpang+1){
            try {
                // Each step-2 field is a '#'-joined list with one entry per flight segment. The
                // loop runs over the airline entries, so every other field needs at least that
                // many entries or indexing throws.
                JSONObject objPesawatStep2 = new JSONObject(customSharedPreferences.getPreferences("pesawat_step_2_request"));
                JSONObject segmentsHelp;
                JSONArray segments = new JSONArray();
                JSONArray contacts = new JSONArray();
                JSONArray passengers = new JSONArray();
                // '#' is escaped because split takes a regex; String.split also drops trailing
                // empty entries.
                String[] airline_ = objPesawatStep2.getString("airline").split("\\#");
                String[] flightid_ = objPesawatStep2.getString("flightid").split("\\#");
                String[] flightnumber_ = objPesawatStep2.getString("flightnumber").split("\\#");
                String[] classid_ = objPesawatStep2.getString("classid").split("\\#");
                String[] class_ = objPesawatStep2.getString("classcode").split("\\#");
                String[] origin_ = objPesawatStep2.getString("origin").split("\\#");
                String[] destination_ = objPesawatStep2.getString("destination").split("\\#");
                String[] departDate_ = objPesawatStep2.getString("depart_date").split("\\#");
                String[] departTime_ = objPesawatStep2.getString("depart_time").split("\\#");
                String[] arriveDate_ = objPesawatStep2.getString("arrive_date").split("\\#");
                String[] arriveTime_ = objPesawatStep2.getString("arrive_time").split("\\#");
                for(int x=0;x<airline_.length;x++){
                    segmentsHelp = new JSONObject();
                    segmentsHelp.put("airline",airline_[x]);
                    segmentsHelp.put("flightid",flightid_[x]);
                    segmentsHelp.put("flightnumber",flightnumber_[x]);
                    segmentsHelp.put("classid",classid_[x]);
                    segmentsHelp.put("class",class_[x]);
                    segmentsHelp.put("origin",origin_[x]);
                    segmentsHelp.put("destination",destination_[x]);
                    segmentsHelp.put("departdate",departDate_[x]);
                    segmentsHelp.put("departtime",departTime_[x]);
                    segmentsHelp.put("arrivedate",arriveDate_[x]);
                    segmentsHelp.put("arrivetime",arriveTime_[x]);
                    segmentsHelp.put("Num","0");
                    // Seq is the segment's 0-based position in the '#' lists.
                    segmentsHelp.put("Seq",x);
                    segments.put(segmentsHelp);
                }
                // key "0" is the contact, keys "1".."n" are the passengers
                contacts.put(infoPassenger.get("0"));
                // infoPassenger's size counts the contact key, so this reads keys "1" to size-1;
                // the keys must be contiguous for each get to return an entry.
                for(int x=1;x<infoPassenger.size();x++){
                    passengers.put(infoPassenger.get(String.valueOf(x)));
                }
                // The loading indicator is hidden in both onResponse and onErrorResponse.
                loading.showLoading("Silahkan tunggu...");
                JSONObject request = new JSONObject();
                request.put("id","270002");
                request.put("confirm","2");
                request.put("username",customSharedPreferences.getPreferences("username"));
                request.put("password",customSharedPreferences.getPreferences("password"));
                request.put("dewasa",customSharedPreferences.getPreferences("pesawat_dewasa"));
                request.put("anak",customSharedPreferences.getPreferences("pesawat_anak"));
                request.put("bayi",customSharedPreferences.getPreferences("pesawat_bayi"));
                request.put("segments",segments);
                request.put("contacts",contacts);
                request.put("passengers",passengers);
                request.put("markup_fee",customSharedPreferences.getPreferences("markup_fee"));
                // This activity is both the success listener and the error listener for the
                // request.
                RequestHelper.init(this, activities_home.ServerURL).sendRequest(request, this, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void lPassenger(String tag){
        String[] tags = tag.split("\\#");
        // Passes the row index and its default label to the dialog, which later reports back
        // through setPassenger with the same index.
        passenger.show(Integer.valueOf(tags[0]),tags[1]);
    }

    /**
     * params holds, in order: index, title, idnumber, firstname, lastname, birthdate, mobilephone,
     * email and type_. Fewer than nine values throws ArrayIndexOutOfBoundsException, and a
     * non-numeric index throws NumberFormatException.
     */
    public void setPassenger(String... params){
        Integer index = Integer.valueOf(params[0]);

        JSONObject data = new JSONObject();
        try {
            data.put("type","1");
            data.put("title",params[1]);
            data.put("idnumber",params[2]);
            data.put("firstname",params[3]);
            data.put("lastname",params[4]);
            data.put("birthdate",params[5]);
            data.put("mobilephone",params[6]);
            data.put("email",params[7]);
            data.put("type_",params[8]);
            // A fresh object replaces any earlier entry for this row rather than editing it.
            infoPassenger.put(params[0],data);

            TextView name = (TextView) linearPassenger.getChildAt(index).findViewById(R.id.tvName);
            ImageView image = (ImageView) linearPassenger.getChildAt(index).findViewById(R.id.ivStatus);
            // The label becomes e.g. "Mr. John Smith", which no longer matches a default label, so
            // btnLanjut counts the row as filled.
            name.setText(params[1]+". "+params[3]+" "+params[4]);
            // getIdentifier resolves the drawable by name at runtime and returns 0 if no such
            // drawable exists.
            image.setImageResource(this.getResources().getIdentifier("message_success", "drawable", this.getPackageName()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the contact into row 1, the first adult row, only after the contact has been entered.
     * Both keys then hold the same JSONObject. Because setPassenger stores a new object,
     * re-entering either row separates them.
     */
    private void btnCopy(){
        if(infoPassenger.get("0")!=null){
            try {
                JSONObject data = infoPassenger.get("0");
                TextView name = (TextView) linearPassenger.getChildAt(1).findViewById(R.id.tvName);
                ImageView image = (ImageView) linearPassenger.getChildAt(1).findViewById(R.id.ivStatus);
                name.setText(data.getString("title")+". "+data.getString("firstname")+" "+data.getString("lastname"));
                image.setImageResource(this.getResources().getIdentifier("message_success", "drawable", this.getPackageName()));
                infoPassenger.put("1",data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        loading.hideLoading();
        message.showMessage("message_alert",toolbarTitle.getText().toString(),"Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawable[0], drawable[1]);
    }

    @Override
    public void onResponse(Object response) {
        loading.hideLoading();
        try{
            JSONObject dataResponse = new JSONObject(response.toString());
            // Status "0" shows the server's "info" text if present, otherwise "msg"; "1" moves to
            // step 5; any other status only hides the loading indicator.
            switch(dataResponse.getString("status")){
                case "0":
                    if(!dataResponse.isNull("info")){
                        message.showMessage("message_alert",toolbarTitle.getText().toString(),dataResponse.getString("info"), "", "OK", "center", drawable[0], drawable[1]);
                    } else {
                        message.showMessage("message_alert",toolbarTitle.getText().toString(),dataResponse.getString("msg"), "", "OK", "center", drawable[0], drawable[1]);
                    }
                    break;
                case "1":
                    Intent intent = new Intent(this,activities_pesawat_step_5.class);
                    intent.putExtra("ColorDefault", ColorDefault);
                    intent.putExtra("ColorPressed", ColorPressed);
                    intent.putExtra("Color3D", Color3D);
                    intent.putExtra("ColorTextHint", ColorTextHint);
                    intent.putExtra("ColorText", ColorText);
                    intent.putExtra("BackgroundUrl", BackgroundUrl);
                    intent.putExtra("BackgroundType", BackgroundType);
                    // The full raw response is passed on so step 5 can read the booking result.
                    intent.putExtra("Data", response.toString());
                    startActivity(intent);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply falls through to the generic error dialog.
            onErrorResponse(new VolleyError(e));
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes this step with the custom transition instead of the default back animation.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
