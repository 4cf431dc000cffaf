/*
 * Collects a phone number, amount, date and transaction PIN, sends them to the server as one JSON
 * request, and shows the result in the shared message dialog. onCreate finds the views first, then
 * fills defaults from the launching Intent and the current date, then styles the views, then
 * attaches listeners, and each later step uses views found in the first. A tap on process checks
 * the three text fields, builds the request and passes it to request(). request() posts it to the
 * server URL held by activities_home and, on status "1", hands the reply to onRequest, which can
 * write a receipt to the Bluetooth link held by activities_printer before returning to the menu.
 * The date button doubles as the date field: its yyyy-MM-dd text is both sent to the server and
 * parsed again by the picker.
 */
package com.garranex.manis.mobile.payment.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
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
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_advice extends activities_master
{
    /**
     * Filled from the launching Intent in objectsDefaultIntent; className holds the simple class
     * name and serves as the log tag.
     */
    private String
        className,
        intentSystemMenu,
        intentInput,
        intentTitle;
    private Loading loading;
    private Toolbar toolbar;
    private TextView
            toolbarTitle;
    private LinearLayout background;
    private EditText
            etNumber,
            etNominal,
            etPin;
    private ImageView
            ivHistory,
            ivContacts;
    private Button
            btnTanggal,
            btnProcess;
    /**
     * Rebuilt on each valid tap of the process button and passed to request(), which hands the
     * same object to onRequest so that method can read back its confirm flag.
     */
    private JSONObject request;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must run before objectsDeclaration, because findViewById only finds views once this
        // layout is inflated.
        setContentView(R.layout.activities_advice);

        // Order matters: the default, style and action steps all use the view fields assigned by
        // objectsDeclaration.
        objectsDeclaration();
        objectsDefault();
        objectsStylish();
        objectsAction();
    }

    private void objectsDeclaration()
    {
        loading     = new Loading(this);
        background  = findViewById(R.id.background);
        toolbar     = findViewById(R.id.toolbar);
        toolbarTitle= findViewById(R.id.toolbarTitle);
        etNumber    = findViewById(R.id.etNumber);
        etNominal   = findViewById(R.id.etNominal);
        btnTanggal  = findViewById(R.id.btnTanggal);
        etPin       = findViewById(R.id.etPin);
        ivHistory   = findViewById(R.id.ivHistory);
        ivContacts  = findViewById(R.id.ivContacts);
        btnProcess  = findViewById(R.id.btnProcess);

        className   = getClass().getSimpleName();
    }

    private void objectsDefault()
    {
        objectsDefaultIntent();
        objectsDefaultToolbar();
        objectsDefaultBtnTanggal();
    }

    private void objectsDefaultIntent()
    {
        Intent intent = getIntent();

        // Each getStringExtra returns null when the caller did not put that key.
        intentSystemMenu = intent.getStringExtra("systemMenu");
        intentInput      = intent.getStringExtra("input");
        intentTitle      = intent.getStringExtra("title");
    }

    private void objectsDefaultToolbar()
    {
        // The built-in title is hidden because the separate toolbarTitle view shows the title
        // instead.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the inset-with-navigation value for both the start and end insets, so the content
        // area is padded equally on both sides.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                onBackPressed();
            }
        });

        toolbarTitle.setText(intentTitle);
    }

    private void objectsDefaultBtnTanggal()
    {
        Calendar calendar = Calendar.getInstance();
        String
                aDay = String.valueOf(calendar.get(Calendar.DATE)),
                Tanggal = "";

        // Pads a one-digit day to two digits, so day 7 becomes "07".
        if(aDay.length() == 1)
        {
            aDay = "0" + aDay;
        }

        // Calendar months start at 0, so one is added and %02d pads it; month index 2 becomes
        // "03", giving the yyyy-MM-dd text that btnTanggal() later splits.
        Tanggal = calendar.get(Calendar.YEAR) + "-" + String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1) + "-" + aDay;
        btnTanggal.setText(Tanggal);
    }

    private void objectsStylish()
    {
        objectsStylishForm();
    }

    private void objectsStylishForm()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Status bar colour and toolbar elevation are only set on Lollipop and later.
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        // setBackground needs Jelly Bean or later; older versions take the same drawables through
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // Reuses the background of the static activities_home.frameBackground view, so that
            // view must already be set by the home screen.
            background.setBackground(activities_home.frameBackground.getBackground());
            etNumber.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNominal.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTanggal.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            btnProcess.setBackground(customDrawable.ButtonDrawable(btnProcess, 30, Color3D, ColorPressed, ColorDefault));
        }
        else
        {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etNumber.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNominal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTanggal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            btnProcess.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProcess, 30, Color3D, ColorPressed, ColorDefault));
        }

        // dpToPixel turns the dp values into pixels, so the spacing looks the same across screen
        // densities.
        etNumber.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etNominal.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        btnTanggal.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etPin.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));

        etNumber.setHintTextColor(Color.parseColor(ColorTextHint));
        etNumber.setTextColor(Color.parseColor(ColorText));
        etNumber.setTypeface(typeface);

        etNominal.setHintTextColor(Color.parseColor(ColorTextHint));
        etNominal.setTextColor(Color.parseColor(ColorText));
        etNominal.setTypeface(typeface);

        btnTanggal.setHintTextColor(Color.parseColor(ColorTextHint));
        btnTanggal.setTextColor(Color.parseColor(ColorText));
        btnTanggal.setTypeface(typeface);

        etPin.setHintTextColor(Color.parseColor(ColorTextHint));
        etPin.setTextColor(Color.parseColor(ColorText));
        etPin.setTypeface(typeface);

        btnProcess.setTypeface(typeface);
    }

    private void objectsAction()
    {
        btnTanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnTanggal();
            }
        });

        btnProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first empty field is reported, checked in the order number, amount,
                // PIN; the date needs no check because its button always has text.
                if(etNumber.getText().toString().isEmpty()) Toast.makeText(getApplicationContext(), "Nomor belum diisi", Toast.LENGTH_SHORT).show();
                else if(etNominal.getText().toString().isEmpty()) Toast.makeText(getApplicationContext(), "Nominal belum diisi", Toast.LENGTH_SHORT).show();
                else if(etPin.getText().toString().isEmpty()) Toast.makeText(getApplicationContext(), "Pin Transaksi belum diisi", Toast.LENGTH_SHORT).show();
                else
                {
                    try
                    {
                        // The loading indicator is hidden again in both the success and error
                        // callbacks of request().
                        loading.showLoading("Tunggu...");
                        request = new JSONObject();
                        // Fixed id sent with every request built on this screen.
                        request.put("id", "70015");
                        // Read back by onRequest, which shows the result dialog only when this
                        // flag is not "0".
                        request.put("confirm", "1");
                        request.put("msisdn", etNumber.getText().toString());
                        request.put("nominal", etNominal.getText().toString());
                        // The date goes out as the button's current text, in yyyy-MM-dd form.
                        request.put("tanggal", btnTanggal.getText().toString());
                        request.put("pin", etPin.getText().toString());
                        request(request);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void btnTanggal()
    {
        final Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Relies on the button text having the yyyy-MM-dd form written by objectsDefaultBtnTanggal
        // or onDateSet; split gives year, month and day in that order.
        String[] date = btnTanggal.getText().toString().split("\\-");

        // the shown month is 1-based, Calendar months are 0-based
        calendar.set(Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1, Integer.valueOf(date[2]));

        // The picker opens on the date currently shown on the button rather than on today's date.
        DatePickerDialog dialog = new DatePickerDialog(activities_advice.this, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d)
            {
                Calendar cal = Calendar.getInstance();
                // The picker reports a zero-based month, the same as Calendar, so no adjustment is
                // needed; picking the third month's ninth day formats to "...-03-09".
                cal.set(y, m, d);

                btnTanggal.setText(simpleDateFormat.format(cal.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }

    private void request(final JSONObject request)
    {
        // RequestHelper is set up with this activity and the server URL from activities_home;
        // exactly one of the two listeners below handles the outcome.
        RequestHelper.init(activities_advice.this, activities_home.ServerURL).sendRequest(request, new Response.Listener()
        {
            @Override
            public void onResponse(Object response)
            {
                // Hidden first so the indicator goes away whether or not the reply parses.
                loading.hideLoading();
                JSONObject objResponse;

                try
                {
                    // The reply arrives as a plain Object and is parsed from its string form.
                    objResponse = new JSONObject(response.toString());

                    // Status is compared as the string "1"; any other value, including a
                    // number-typed 1 that prints differently, is treated as a failure.
                    if(objResponse.getString("status").equals("1")) onRequest(request, objResponse);
                    else
                    {
                        // isNull is true when "info" is missing or JSON null, in which case the
                        // text comes from "msg" instead.
                        String message = objResponse.isNull("info") ? objResponse.getString("msg") : objResponse.getString("info");

                        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), message, "", "OK", "center", drawables[0], drawables[1]);
                        // In this failure dialog the positive button only closes it and the user
                        // stays on the form.
                        messageAlert.positive.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                messageAlert.alertDialog.dismiss();
                            }
                        });
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // Reached when the reply is not valid JSON or lacks a field read above, such
                    // as "status".
                    Toast.makeText(getApplicationContext(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                loading.hideLoading();
                Log.d(className, "onErrorResponse: "+ error.toString());
                // Network or server errors show the same fixed message, with the error itself only
                // going to the log.
                messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
                messageAlert.positive.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        messageAlert.alertDialog.dismiss();
                    }
                });
            }
        });
    }

    private void onRequest(final JSONObject request, final JSONObject response) throws JSONException
    {
        Log.d(className, "onRequest: "+ response.toString());

        // Requests built in objectsAction always set confirm to "1", so for them this branch
        // always runs.
        if(!request.getString("confirm").equals("0"))
        {
            // The server separates lines with "|", which are turned into newlines for the dialog.
            final String message = response.getString("info").replace("|", "\n");

            messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), message ,"OK", "CETAK", "left", drawables[0], drawables[1]);
            // The negative button closes the dialog and goes back to the menu without printing.
            messageAlert.negative.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    messageAlert.alertDialog.dismiss();
                    backToMenu(activities_advice.this);
                }
            });
            // The positive button prints if it can and then goes back to the menu in either case.
            messageAlert.positive.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    messageAlert.alertDialog.dismiss();
                    // The static printer link is checked for null before isConnected, because it
                    // stays null until activities_printer sets it.
                    if(activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected())
                    {
                        try {
                            // The printed receipt uses the separate "info2" field, with the same
                            // "|" to newline change as the dialog text.
                            activities_printer.bluetoothSerial.write(response.getString("info2").replace("|", "\n"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    backToMenu(activities_advice.this);
                }
            });
        }
    }
}
