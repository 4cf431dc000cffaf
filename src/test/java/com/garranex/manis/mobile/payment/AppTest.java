package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.Spinner;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.garranex.manis.mobile.payment.activities.activities_cek;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_login;
import com.garranex.manis.mobile.payment.activities.activities_printer;
import com.garranex.manis.mobile.payment.bluetooth.BluetoothSerial;
import com.garranex.manis.mobile.payment.volley.MySingleton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Callable;

import server.Server;

/**
 * Runs the app against the stand-in backend in this JVM: every test class shares this config, so
 * they share one sandbox and one server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    @Before
    public void startServer() throws Exception {
        Server.start();
        Server.reset();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE, Manifest.permission.BLUETOOTH_CONNECT);
        activities_printer.bluetoothSerial = null;
        // A fresh image loader: one whose batched reply was cleared with the last test's looper
        // waits for it and delivers no image reply again.
        Field singleton = MySingleton.class.getDeclaredField("instance");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** The alert the screens show when the server can't be reached or its reply can't be read. */
    public static final String NO_REPLY = "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut";

    /** Points the app at a closed port, as when the server can't be reached; the next login sets it back. */
    public static void serverUnreachable() {
        activities_home.ServerURL = "http://127.0.0.1:1";
    }

    /**
     * From home, connects the printer screen to a paired printer (Robolectric's Bluetooth shadows)
     * as a user does; returns the stream of the bytes that reach the printer's socket.
     */
    public static InputStream connectPrinter() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(printer)));
        activities_home.toolbar.getMenu().performIdentifierAction(R.id.printer, 0);
        activities_printer screen = next(activities_printer.class);
        ((Spinner) screen.findViewById(R.id.spinnerListBT)).setSelection(1);
        screen.findViewById(R.id.btnConnectBT).performClick();
        waitUntil(() -> activities_printer.bluetoothSerial.isConnected());
        Field socket = BluetoothSerial.class.getDeclaredField("socket");
        socket.setAccessible(true);
        return shadowOf((BluetoothSocket) socket.get(activities_printer.bluetoothSerial)).getOutputStreamSink();
    }

    /** The bytes that reached the printer so far. */
    public static String printed(InputStream printer) throws Exception {
        byte[] bytes = new byte[printer.available()];
        printer.read(bytes);
        return new String(bytes);
    }

    /** Runs the main looper, where Volley delivers replies, until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    /** Waits for the app to start a screen of this type and opens it as Android would. */
    public static <T extends Activity> T next(Class<T> type) {
        final Application application = RuntimeEnvironment.getApplication();
        waitUntil(() -> shadowOf(application).peekNextStartedActivity() != null);
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the launcher as Android does. */
    public static activities_cek launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), activities_cek.class.getName());
        return Robolectric.buildActivity(activities_cek.class, intent).setup().get();
    }

    /** From the launcher to the login screen. */
    public static activities_login loginScreen() {
        launch();
        return next(activities_login.class);
    }

    /** Logs in from the login screen as a user does and waits for home with its tiles. */
    public static activities_home home(String username, String password) {
        activities_login login = loginScreen();
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        login.findViewById(R.id.cbPrivacy).performClick();
        login.findViewById(R.id.btnLogin).performClick();
        activities_home home = next(activities_home.class);
        waitUntil(() -> activities_home.gridViewHF.getAdapter() != null);
        return home;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The error the screen put on this field. */
    public static String error(TextView field) {
        return field.getError().toString();
    }

    /** Gives a request that should not go out the time to reach the stand-in, then checks that none with this id did. */
    public static void assertNotSent(String id) throws Exception {
        Thread.sleep(200);
        assertNull(Server.last(id));
    }

    /** Taps home's grid tile with this systemMenu (and input, when given). */
    public static void tile(String systemMenu, String... input) throws Exception {
        ListAdapter adapter = activities_home.gridViewHF.getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, activities_home.gridViewHF);
            JSONObject item = (JSONObject) cell.findViewById(R.id.content).getTag();
            if (item.getString("systemMenu").equals(systemMenu) && (input.length == 0 || item.getString("input").equals(input[0]))) {
                cell.findViewById(R.id.content).performClick();
                return;
            }
        }
        fail("no tile " + systemMenu);
    }

    /** Taps home's sidebar entry with this systemMenu. */
    public static void sidebar(String systemMenu) throws Exception {
        ListAdapter adapter = activities_home.lvSidebar.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, activities_home.lvSidebar);
            JSONObject item = activities_home.SidebarForAdapter.get(i);
            if (item.getString("systemMenu").equals(systemMenu)) {
                row.findViewById(R.id.name).performClick();
                return;
            }
        }
        fail("no sidebar entry " + systemMenu);
    }

    /** The dialog on top, once one shows. */
    public static Dialog dialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog on top, once it shows and holds the view (the loading dialog shows first). */
    public static Dialog shown(int id) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the app's alert (message_alert / Message) on top, once it shows. */
    public static String alert() {
        return ((TextView) shown(R.id.message).findViewById(R.id.message)).getText().toString();
    }

    /** Hands the picker's result back to the screen that started it, as Android would. */
    public static void giveBack(Activity caller, Activity picker) {
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The text of the latest toast, once one shows. */
    public static String toast() {
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Saves what the screen shows as target/screenshots/<name>.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
