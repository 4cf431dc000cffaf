/*
 * Lets the user pick a paired Bluetooth printer, connect to it and send a test print. The
 * connection, loading overlay, activity reference and device lists are static, so the booking
 * screen and the static bluetoothConnected and bluetoothFailed methods can reach them without
 * holding this activity. The spinner's first entry is a placeholder kept at index 0 of both the
 * name and address lists so that positions line up. Once connected, the chosen printer's name,
 * position and address are saved, and the saved address reselects it the next time the list is
 * built.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.bluetooth.BluetoothSerial;
import com.garranex.manis.mobile.payment.others.Loading;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class activities_printer extends activities_master implements View.OnClickListener {
    private LinearLayout background;
    private static TextView toolbarTitle;
    public static BluetoothSerial bluetoothSerial;
    public static Loading loading;
    private static Button btnTestBT;
    private static Spinner spinnerListBT;
    private static Button btnConnectBT;
    private static Space spaceBtn;
    private Toolbar toolbar;
    /**
     * Parallel lists in which index i of btName and btAddress describe the same device, with the
     * placeholder at 0.
     */
    private static List<String> btName = new ArrayList<>();
    private static List<String> btAddress = new ArrayList<>();
    private static String information;
    public static AppCompatActivity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_printer);

        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void objectDeclaration() {
        context = this;
        // Each creation of this screen replaces the shared connection object that other screens
        // read through this field.
        bluetoothSerial = new BluetoothSerial(this);
        loading = new Loading(this);

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        spinnerListBT = (Spinner) findViewById(R.id.spinnerListBT);
        btnConnectBT = (Button) findViewById(R.id.btnConnectBT);
        spaceBtn = (Space) findViewById(R.id.spaceBtn);
        btnTestBT = (Button) findViewById(R.id.btnTestBT);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbarTitle.setText("Printer");
    }

    private void objectStylish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(activities_home.frameBackground.getBackground());
            btnConnectBT.setBackground(customDrawable.ButtonDrawable(btnConnectBT, 30, Color3D, ColorPressed, ColorDefault));
            btnTestBT.setBackground(customDrawable.ButtonDrawable(btnTestBT, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            btnConnectBT.setBackgroundDrawable(customDrawable.ButtonDrawable(btnConnectBT, 30, Color3D, ColorPressed, ColorDefault));
            btnTestBT.setBackgroundDrawable(customDrawable.ButtonDrawable(btnTestBT, 30, Color3D, ColorPressed, ColorDefault));
        }

        // Builds the device list right away only when Bluetooth is already on. Otherwise the
        // connect button builds it later.
        if (bluetoothSerial.isEnabled()) {
            printerGetDevice(spinnerListBT);
        }
    }

    private void objectAction() {
        btnConnectBT.setOnClickListener(this);
        btnTestBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnConnectBT:
                btnConnectBT();
                break;

            case R.id.btnTestBT:
                btnTestBT();
                break;
        }
    }

    /**
     * Each press moves one stage forward: turn Bluetooth on if it is off, build the list if none
     * exists, ask for a choice while the placeholder is selected, and otherwise start connecting.
     * The loading overlay stays until bluetoothConnected or bluetoothFailed hides it.
     */
    private void btnConnectBT() {
        if (bluetoothSerial.isEnabled()) {
            if (!bluetoothSerial.isConnected()) {
                if (spinnerListBT.getAdapter() == null) {
                    printerGetDevice(spinnerListBT);
                } else if (spinnerListBT.getSelectedItemPosition() == 0) {
                    Toast.makeText(this, "Pilih printer dahulu", Toast.LENGTH_SHORT).show();
                } else {
                    loading.showLoading("Mohon Tunggu");
                    // The spinner position indexes btAddress directly, which works because both
                    // lists hold the placeholder at 0.
                    bluetoothSerial.connect(btAddress.get(spinnerListBT.getSelectedItemPosition()), false);
                }
            } else {
                Toast.makeText(getApplicationContext(), "Ada sudah terhubung", Toast.LENGTH_SHORT).show();
            }
        } else {
            bluetoothSerial.enable();
        }
    }

    private void btnTestBT() {
        if (bluetoothSerial.isConnected()) {
            // Pipe separators become CRLF line breaks for the printer.
            bluetoothSerial.write(PrintInformation.replace("|", "\r\n"));
        } else {
            Toast.makeText(getApplicationContext(), "Ada belum terhubung", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the overlay if one exists, and shows the failure dialog only while messageAlert holds
     * no dialog yet.
     */
    public static void bluetoothFailed() {
        if (loading != null) {
            loading.hideLoading();
        }

        if (messageAlert.alertDialog == null) {
            messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Gagal terhubung ke printer / Sudah terputus dari printer", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);

            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageAlert.alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Reveals the test button and remembers the selection. printerGetDevice later uses the stored
     * address to restore the choice.
     */
    public static void bluetoothConnected() {
        loading.hideLoading();

        spaceBtn.setVisibility(View.VISIBLE);
        btnTestBT.setVisibility(View.VISIBLE);

        customSharedPreferences.setPreferences("bluetoothName", spinnerListBT.getSelectedItem().toString());
        customSharedPreferences.setPreferences("bluetoothIndex", String.valueOf(spinnerListBT.getSelectedItemPosition()));
        customSharedPreferences.setPreferences("bluetoothAddress", btAddress.get(spinnerListBT.getSelectedItemPosition()));
    }

    /**
     * Rebuilds both lists from scratch on each call, starting with the shared placeholder and then
     * adding each bonded device reported by the serial helper.
     */
    private void printerGetDevice(Spinner spinnerListBT) {
        btName.clear();
        btAddress.clear();

        btName.add("Pilih Bluetooth");
        btAddress.add("Pilih Bluetooth");

        JSONArray jsonArray = bluetoothSerial.listBondedDevices();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                btName.add(jsonArray.getJSONObject(i).getString("name"));
                btAddress.add(jsonArray.getJSONObject(i).getString("address"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter(getApplicationContext(), R.layout.rows_helpers_list, R.id.tv, btName);
        spinnerListBT.setAdapter(arrayAdapter);
        // The stored index only decides whether to restore, and the selection itself comes from
        // the stored address. A printer that is no longer paired gives indexOf -1, which is
        // clamped to the placeholder at 0.
        if (customSharedPreferences.getPreferences("bluetoothIndex") != null) {
            spinnerListBT.setSelection(Math.max(0, btAddress.indexOf(customSharedPreferences.getPreferences("bluetoothAddress"))));
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, activities_home.class);
        startActivity(intent);
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
