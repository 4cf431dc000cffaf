/*
 * Exercises the help centre, FAQ, push notifications, profile, settings, log out and Bluetooth
 * printer screens end to end under Robolectric, with every test first logging in and reaching home
 * through the inherited home helper. Screens are walked as a user would, by sidebar entries, home
 * tiles and toolbar items, and each newly started activity is picked up with next. Results are
 * checked on the views and, where the app talks to the test server, on the requests and data held
 * in the static Server. Pushes are fed to the messaging service directly, and Bluetooth state is
 * set on the shadow adapter before a printer screen opens.
 */
package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.garranex.manis.mobile.payment.activities.activities_billing;
import com.garranex.manis.mobile.payment.activities.activities_faq;
import com.garranex.manis.mobile.payment.activities.activities_helpers;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_kelurahan;
import com.garranex.manis.mobile.payment.activities.activities_login;
import com.garranex.manis.mobile.payment.activities.activities_notifikasi;
import com.garranex.manis.mobile.payment.activities.activities_pengaturan;
import com.garranex.manis.mobile.payment.activities.activities_printer;
import com.garranex.manis.mobile.payment.activities.activities_profil;
import com.garranex.manis.mobile.payment.firebase.firebaseMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import server.Server;

/** Help centre, FAQ, notifications, profile, settings and log out, from home as a user reaches them. */
public class HelpTest extends AppTest {

    @Test
    public void helpCentreListsEntriesAndOpensFaqLinkAndCall() throws Exception {
        // The helper logs in with these credentials, so later checks on the request's username and
        // greeting depend on this account.
        home("agen1", "rahasia");
        sidebar("bantuan_rmw");
        activities_helpers help = next(activities_helpers.class);
        // Opening the help centre must send the logged-in username in its request to the server.
        assertEquals("agen1", Server.last("1996").getString("username"));
        assertEquals("Pusat Bantuan", text(help, R.id.TV1));
        assertEquals("Halo Agen Satu, ada yang bisa kami bantu?", text(help, R.id.TV2));
        ListView list = help.findViewById(R.id.listItem);
        // The list holds three rows, and the taps below rely on their order: row 1 opens a
        // browser, row 2 a phone call and row 0 the FAQ.
        assertEquals(3, list.getAdapter().getCount());

        // Each tap builds the row view afresh through the adapter and clicks its background, so
        // the started intent is read from the application shadow rather than from the list.
        tap(list, 1, R.id.background);
        Intent browser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18080/bantuan", browser.getDataString());
        tap(list, 2, R.id.background);
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:081234567890", call.getDataString());
        tap(list, 0, R.id.background);
        assertEquals("FAQ", text(next(activities_faq.class), R.id.toolbarTitle));
    }

    @Test
    public void faqShowsTitlesAndTheirAnswersOnTap() throws Exception {
        home("agen1", "rahasia");
        sidebar("faq");
        ListView list = next(activities_faq.class).findViewById(R.id.listFaq);
        assertEquals(2, list.getAdapter().getCount());
        // row builds the view without a parent row, so the expand state checked below belongs to
        // this freshly built view only.
        View akun = row(list, 0);
        assertEquals("Akun", ((TextView) akun.findViewById(R.id.tvTitle)).getText().toString());
        LinearLayout detail = akun.findViewById(R.id.linearDetail);
        // The answers start collapsed, and a tap on the title must reveal them.
        assertEquals(View.GONE, detail.getVisibility());
        akun.findViewById(R.id.tvTitle).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
        // The two children are one question and one answer, read through their tvKey and tvValue
        // views.
        assertEquals(2, detail.getChildCount());
        assertEquals("Bagaimana mengganti PIN?", ((TextView) detail.getChildAt(0).findViewById(R.id.tvKey)).getText().toString());
        assertEquals("Pilih Reset di layar login.", ((TextView) detail.getChildAt(1).findViewById(R.id.tvValue)).getText().toString());
    }

    @Test
    public void pushIsStoredNotifiedShownOnTheBellListedAndDeleted() throws Exception {
        home("agen1", "rahasia");
        // Key and value strings alternate. The notification id comes from index, notif_title and
        // notif_message feed the system notification, and message holds the text shown in the
        // app's alert, with a bar separating its lines.
        push("index", "7", "message_id", "m1", "notif_title", "Pengumuman", "notif_message", "Server libur", "type", "message",
                "title", "Info", "message", "Server libur|Minggu pagi", "align", "center", "time_entry", "2024-05-01 10:00:00");
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id given as index, here 7.
        assertEquals("Pengumuman", shadowOf(shadowOf(manager).getNotification(7)).getContentTitle());
        // The bell icon is redrawn with a red mark near its top right corner once an unread
        // message is stored. The pixel checked lies 20 pixels from the right edge and 30 from the
        // top, and the redraw may finish after the push returns.
        waitUntil(() -> {
            BitmapDrawable bell = (BitmapDrawable) activities_home.toolbar.getMenu().getItem(0).getIcon();
            return bell.getBitmap().getPixel(bell.getBitmap().getWidth() - 20, 30) == Color.RED;
        });

        activities_home.toolbar.getMenu().performIdentifierAction(R.id.notification, 0);
        ListView list = next(activities_notifikasi.class).findViewById(R.id.listNotif);
        View row = row(list, 0);
        assertEquals("Pengumuman", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Server libur", ((TextView) row.findViewById(R.id.tvMessage)).getText().toString());
        row.findViewById(R.id.linearContent).performClick();
        // The bar in the pushed message becomes a line break in the alert, so "Server libur|Minggu
        // pagi" is shown on two lines.
        assertEquals("Server libur\nMinggu pagi", alert());
        dialog().findViewById(R.id.positive).performClick();
        // Deleting a row asks for confirmation first, and the list empties only after the positive
        // button, possibly asynchronously, hence the wait.
        row.findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void saldoPushUpdatesHomesBalance() throws Exception {
        activities_home home = home("agen1", "rahasia");
        // A push with service saldo carries the new balance, which home must show alongside the
        // usual alert.
        push("index", "8", "message_id", "m2", "service", "saldo", "saldo", "650000", "notif_title", "Deposit masuk",
                "notif_message", "Saldo bertambah", "type", "message", "title", "Deposit", "message", "Deposit Rp 150.000 masuk",
                "align", "center", "time_entry", "2024-05-01 11:00:00");
        assertTrue(alert().startsWith("Deposit Rp 150.000 masuk"));
        // The raw 650000 is displayed with comma grouping and the Rp. prefix, on both the main
        // balance and the sidebar copy.
        assertEquals("Rp. 650,000", text(home, R.id.tvBalance));
        assertEquals("Rp. 650,000", text(home, R.id.tvBalanceSidebar));
    }

    @Test
    public void profileRefreshesChoosesAVillageAndSaves() throws Exception {
        home("agen1", "rahasia");
        tile("profil");
        activities_profil profil = next(activities_profil.class);
        profil.findViewById(R.id.ivRefresh).performClick();
        // The refresh fills the form from the server asynchronously, so the village button's text
        // signals that loading has finished.
        waitUntil(() -> text(profil, R.id.btnKelurahan).equals("Tebet Barat"));
        assertEquals("3171010101800001", text(profil, R.id.etNik));
        assertEquals("Jl. Tebet Raya 1", text(profil, R.id.etAlamat));
        assertTrue(((RadioButton) profil.findViewById(R.id.rbP)).isChecked());

        profil.findViewById(R.id.btnKelurahan).performClick();
        activities_kelurahan kelurahan = next(activities_kelurahan.class);
        type(kelurahan, R.id.etKelurahan, "dago");
        kelurahan.findViewById(R.id.btnCari).performClick();
        ListView found = kelurahan.findViewById(R.id.lvResult);
        waitUntil(() -> found.getAdapter() != null);
        // Picking the first search result must finish the village screen with a result.
        found.performItemClick(row(found, 0), 0, 0);
        assertTrue(kelurahan.isFinishing());
        // Robolectric does not route a finished activity's result back by itself, so the result
        // code and intent are handed to the profile screen by hand.
        shadowOf(profil).receiveResult(kelurahan.getIntent(), shadowOf(kelurahan).getResultCode(), shadowOf(kelurahan).getResultIntent());
        assertEquals("Kota Bandung", text(profil, R.id.tvKabupaten));

        type(profil, R.id.etAlamat, "Jl. Dago 5");
        profil.findViewById(R.id.btnSimpan).performClick();
        assertEquals("Profil Agen Satu tersimpan", alert());
        // The saved profile is checked on the server side: the village id comes from the chosen
        // search result and the address from the edited field.
        JSONObject stored = Server.data.getJSONObject("help").getJSONObject("profiles").getJSONObject("agen1");
        assertEquals("3273011001", stored.getString("id_kelurahan"));
        assertEquals("Jl. Dago 5", stored.getString("alamat"));

        dialog().findViewById(R.id.positive).performClick();
        // Clearing the address and refreshing again proves the values come back from the server
        // rather than from the form.
        type(profil, R.id.etAlamat, "");
        profil.findViewById(R.id.ivRefresh).performClick();
        waitUntil(() -> text(profil, R.id.etAlamat).equals("Jl. Dago 5"));
        assertEquals("Dago", text(profil, R.id.btnKelurahan));
    }

    @Test
    public void profileWithoutANameIsNotSent() throws Exception {
        home("agen1", "rahasia");
        tile("profil");
        activities_profil profil = next(activities_profil.class);
        type(profil, R.id.etNama, "");
        profil.findViewById(R.id.btnSimpan).performClick();
        assertEquals("Isikan nama lengkap anda", error(profil.findViewById(R.id.etNama)));
        // A missing name must stop the save before any request leaves the app.
        assertNotSent("PROFILE");
    }

    @Test
    public void savedPinFillsThePaymentScreen() throws Exception {
        activities_pengaturan settings = settings();
        // This PIN is stored on the device, not at the server, and the billing screen later fills
        // its PIN field from it.
        type(settings, R.id.etPin, "1234");
        settings.findViewById(R.id.btnPin).performClick();
        assertEquals("Pin tersimpan", toast());
        settings.onBackPressed();
        tile("billing");
        assertEquals("1234", text(next(activities_billing.class), R.id.etPin));
    }

    @Test
    public void changePinAtTheServer() throws Exception {
        activities_pengaturan settings = settings();
        type(settings, R.id.etPinOld, "1234");
        type(settings, R.id.etPinNew, "5678");
        settings.findViewById(R.id.btnChangePin).performClick();
        assertEquals("PIN berhasil diubah", alert());
        // The test account's PIN at the server must start as 1234, since both this test and the
        // next depend on it.
        assertEquals("5678", Server.find("users", "username", "agen1").getString("pin"));
        // After a successful change the old-PIN field is cleared.
        assertEquals("", text(settings, R.id.etPinOld));
    }

    @Test
    public void wrongOldPinIsRefused() throws Exception {
        activities_pengaturan settings = settings();
        type(settings, R.id.etPinOld, "9999");
        type(settings, R.id.etPinNew, "5678");
        settings.findViewById(R.id.btnChangePin).performClick();
        assertEquals("PIN lama salah", alert());
        // A refused change must leave the stored PIN untouched.
        assertEquals("1234", Server.find("users", "username", "agen1").getString("pin"));
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        activities_pengaturan settings = settings();
        type(settings, R.id.etPassOld, "rahasia");
        type(settings, R.id.etPassNew, "baru123");
        type(settings, R.id.etPassPin, "1234");
        settings.findViewById(R.id.btnChangePass).performClick();
        assertEquals("Password berhasil diubah", alert());

        // Logging out and back in with the old password shows that the change reached the server
        // and not just the screen.
        settings.onBackPressed();
        tile("keluar");
        activities_login login = next(activities_login.class);
        type(login, R.id.username, "agen1");
        type(login, R.id.password, "rahasia");
        // The login button needs the privacy box ticked before it will try to log in.
        login.findViewById(R.id.cbPrivacy).performClick();
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Password salah", alert());
        // home logs in afresh, here with the new password, and the sidebar name confirms the
        // session.
        assertEquals("Agen Satu", text(home("agen1", "baru123"), R.id.tvNameSidebar));
    }

    @Test
    public void emptySettingsFieldsAreRefused() throws Exception {
        activities_pengaturan settings = settings();
        // Validation stops at the first empty field in order, old PIN before new PIN, and old
        // password, new password, transaction PIN for the password form, so each click reveals the
        // next missing field.
        settings.findViewById(R.id.btnChangePin).performClick();
        assertEquals("Masukan pin lama anda", error(settings.findViewById(R.id.etPinOld)));
        type(settings, R.id.etPinOld, "1234");
        settings.findViewById(R.id.btnChangePin).performClick();
        assertEquals("Masukan pin baru anda", error(settings.findViewById(R.id.etPinNew)));
        settings.findViewById(R.id.btnChangePass).performClick();
        assertEquals("Masukan password lama anda", error(settings.findViewById(R.id.etPassOld)));
        type(settings, R.id.etPassOld, "rahasia");
        settings.findViewById(R.id.btnChangePass).performClick();
        assertEquals("Masukan password baru anda", error(settings.findViewById(R.id.etPassNew)));
        type(settings, R.id.etPassNew, "baru123");
        settings.findViewById(R.id.btnChangePass).performClick();
        assertEquals("Masukan pin transaksi anda", error(settings.findViewById(R.id.etPassPin)));
        // Neither form may reach the server while a field is empty.
        assertNotSent("10003");
        assertNull(Server.last("10007"));
    }

    @Test
    public void menuLayoutAndColoursChangeHowHomeDraws() throws Exception {
        activities_pengaturan settings = settings();
        // The circle layout is chosen before saving, and home is later expected to draw its menu
        // cells as LinearLayouts.
        settings.findViewById(R.id.rbCircle).performClick();
        settings.findViewById(R.id.btnMenu).performClick();
        assertEquals("Menu tersimpan", toast());
        settings = (activities_pengaturan) activities_home.context; // btnMenu recreated the screen
        // Each colour button opens a picker whose three seek bars set the channels.
        for (int button : new int[]{R.id.btnWarna1, R.id.btnWarna2, R.id.btnWarna3}) {
            settings.findViewById(button).performClick();
            // The hex assertion below expects each channel one above its progress value: 199, 15
            // and 31 give c8, 10 and 20. Buttons 2 and 3 get 63 for blue instead of 31.
            AlertDialog picker = (AlertDialog) dialog();
            ((SeekBar) picker.findViewById(R.id.seekBarRed)).setProgress(199);
            ((SeekBar) picker.findViewById(R.id.seekBarGreen)).setProgress(15);
            ((SeekBar) picker.findViewById(R.id.seekBarBlue)).setProgress(button == R.id.btnWarna1 ? 31 : 63);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Only the first colour is checked by text, and it is the colour the balance panel on home
        // must use.
        assertEquals("#c81020", text(settings, R.id.btnWarna1));
        settings.findViewById(R.id.btnWarnaSimpan).performClick();
        ((activities_pengaturan) activities_home.context).onBackPressed();

        sidebar("menu");
        activities_home home = next(activities_home.class);
        // Home builds its menu grid asynchronously, so the adapter is awaited before the cell
        // layout is checked.
        waitUntil(() -> activities_home.gridViewHF.getAdapter() != null);
        assertEquals(Color.parseColor("#c81020"), ((ColorDrawable) home.findViewById(R.id.llBalance).getBackground()).getColor());
        // The grid's adapter wraps another adapter, and the cell is taken from the inner one so
        // the layout chosen for the menu is tested directly.
        View cell = ((WrapperListAdapter) activities_home.gridViewHF.getAdapter()).getWrappedAdapter().getView(0, null, activities_home.gridViewHF);
        assertTrue(cell instanceof LinearLayout);
    }

    @Test
    public void logOutReturnsToLoginAndStaysLoggedOut() throws Exception {
        activities_home home = home("agen1", "rahasia");
        tile("keluar");
        next(activities_login.class);
        // Logging out must finish home so that back does not return to it.
        assertTrue(home.isFinishing());
        // A fresh launch must land on login again, so the session must not outlive the log out.
        launch();
        next(activities_login.class);
    }

    /** From home to the settings screen. */
    private static activities_pengaturan settings() throws Exception {
        home("agen1", "rahasia");
        tile("pengaturan");
        return next(activities_pengaturan.class);
    }

    /** Delivers a push as the library does: starts the app's messaging service with the message's data as extras. */
    private static void push(String... data) {
        Intent intent = new Intent(app(), firebaseMessage.class).putExtra("package", app().getPackageName());
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        // The flags are 0 and the start id is 1, the first start of the service.
        Robolectric.buildService(firebaseMessage.class, intent).create().startCommand(0, 1);
    }

    /** The alert's message once it shows: alert() may catch the loading dialog still up before the reply. */

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static View row(ListView list, int index) {
        // A new view is built for each call, so actions on one returned row do not show on another
        // call's row.
        return list.getAdapter().getView(index, null, list);
    }

    private static void tap(ListView list, int index, int id) {
        row(list, index).findViewById(id).performClick();
    }

    @Test
    public void pushWithoutAnIndexIsStillNotified() throws Exception {
        home("agen1", "rahasia");
        push("message_id", "m3", "notif_title", "Promo", "notif_message", "Diskon pulsa", "type", "message",
                "title", "Promo", "message", "Diskon pulsa", "align", "center", "time_entry", "2024-05-01 12:00:00");
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Without an index the notification is posted under id 0.
        assertEquals("Promo", shadowOf(shadowOf(manager).getNotification(0)).getContentTitle());
    }

    @Test
    public void printerListFillsOnceBluetoothIsTurnedOnFromTheScreen() throws Exception {
        home("agen1", "rahasia");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device("00:11:22:33:44:55", "Printer")));
        // home opens it only with Bluetooth on; it comes back (e.g. after a rotation) with Bluetooth off
        activities_printer screen = Robolectric.buildActivity(activities_printer.class).setup().get();
        // With Bluetooth off, the first click on the connect button turns it on.
        screen.findViewById(R.id.btnConnectBT).performClick();
        assertTrue(adapter.isEnabled());
        // The second click fills the spinner with paired devices, and position 1 holds the paired
        // device, so position 0 holds something else.
        screen.findViewById(R.id.btnConnectBT).performClick();
        Spinner spinner = screen.findViewById(R.id.spinnerListBT);
        assertEquals("Printer", spinner.getItemAtPosition(1));
        spinner.setSelection(1);
        // With a device selected, the third click connects, and the connection is awaited because
        // it finishes asynchronously.
        screen.findViewById(R.id.btnConnectBT).performClick();
        waitUntil(() -> activities_printer.bluetoothSerial.isConnected());
    }

    @Test
    public void printerScreenSelectsTheSavedPrinterAfterAnotherIsPaired() throws Exception {
        home("agen1", "rahasia");
        // connectPrinter leaves a printer saved as the chosen device, and the resource it returns
        // is closed straight away.
        connectPrinter().close();
        activities_printer.context.findViewById(R.id.btnTestBT).performClick(); // the link drops
        activities_printer.context.onBackPressed();
        next(activities_home.class);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The insertion order puts a new paired device ahead of the saved one, so selecting the
        // saved printer must go by the saved choice and not by list position.
        Set<BluetoothDevice> paired = new LinkedHashSet<>(Collections.singleton(device("66:77:88:99:AA:BB", "Kasir")));
        paired.addAll(adapter.getBondedDevices());
        shadowOf(adapter).setBondedDevices(paired);
        activities_home.toolbar.getMenu().performIdentifierAction(R.id.printer, 0);
        Spinner spinner = next(activities_printer.class).findViewById(R.id.spinnerListBT);
        assertEquals("Printer", spinner.getSelectedItem());
    }

    @Test
    public void printingANotificationWithoutAConnectedPrinterSaysSo() throws Exception {
        home("agen1", "rahasia");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device("00:11:22:33:44:55", "Printer")));
        activities_home.toolbar.getMenu().performIdentifierAction(R.id.printer, 0);
        // The printer screen was only opened, so no printer is connected when the notification
        // below is printed.
        next(activities_printer.class).onBackPressed(); // opened, not connected
        next(activities_home.class);
        // A message_success push is the kind whose alert offers printing, and its positive button
        // is what leads to the toast checked below.
        push("index", "9", "message_id", "m4", "notif_title", "Transaksi sukses", "notif_message", "Pulsa terkirim", "type", "message_success",
                "title", "Sukses", "message", "Pulsa terkirim", "align", "center", "time_entry", "2024-05-01 13:00:00");
        activities_home.toolbar.getMenu().performIdentifierAction(R.id.notification, 0);
        ListView list = next(activities_notifikasi.class).findViewById(R.id.listNotif);
        row(list, 0).findViewById(R.id.linearContent).performClick();
        assertEquals("Pulsa terkirim", alert());
        dialog().findViewById(R.id.positive).performClick();
        assertEquals("Anda belum terhubung keprinter", toast());
    }

    private static BluetoothDevice device(String address, String name) {
        // The shadow device carries only an address and a name, which is all the printer screen
        // lists.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }
}
