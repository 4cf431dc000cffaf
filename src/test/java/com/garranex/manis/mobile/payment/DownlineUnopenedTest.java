/*
 * Starts by hand the screens the app never opens on its own. The old registration form gets the
 * intent the login screen issues for the register screen, aimed at a different class. The OTP and
 * pulsanew screens get bare intents, and the number history dialog is built on home. The old
 * form's main test walks its NIK lookup, three chained address pickers, the account chooser and
 * the submit, and it reads the submitted request from the log, not from the server. address() and
 * choose() open an Address_ picker, search it, tap a row and hand the result back as Android
 * would.
 */
package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.Address_;
import com.garranex.manis.mobile.payment.activities.activities_otp;
import com.garranex.manis.mobile.payment.activities.activities_pulsanew;
import com.garranex.manis.mobile.payment.activities.activities_register;
import com.garranex.manis.mobile.payment.activities.activities_register_old;
import com.garranex.manis.mobile.payment.message.message_number_history;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.Server;

/** The screens nothing opens: the old registration form, OTP, pulsanew, the number history dialogs. */
public class DownlineUnopenedTest extends AppTest {

    /**
     * The NIK lookup fills in the birth date, sex, birthplace and kecamatan. The address pickers
     * then narrow province, regency and kecamatan, and the last lookup is checked on the server.
     * Finally the whole request built on submit is parsed from the log.
     */
    @Test
    public void oldFormFillsFromLookUpsAndBuildsItsRequest() throws Exception {
        activities_register_old form = oldForm();
        type(form, R.id.nik, "3171014506900001");
        form.findViewById(R.id.autoNik).performClick();
        // The lookup reply arrives on the main looper, so the test waits for the birth date and
        // then checks the other fields at once.
        waitUntil(() -> text(form, R.id.tanggal_lahir).equals("1990-6-5"));
        assertEquals("Perempuan", text(form, R.id.jenis_kelamin));
        assertEquals("Jakarta Selatan", text(form, R.id.tempat_lahir));
        assertEquals("Tebet", text(form, R.id.kecamatan));
        // The kecamatan keeps its region code in the tag, apart from its shown name.
        assertEquals("317101", form.findViewById(R.id.kecamatan).getTag());

        ListView found = address(form, R.id.provinsi, "JAWA");
        assertEquals(2, found.getAdapter().getCount());
        choose(form, found, 0);
        assertEquals("Jawa Barat", text(form, R.id.provinsi));
        // Picking a province puts the regency button back to its placeholder text.
        assertEquals("Kota / Kabupaten", text(form, R.id.kabupaten));
        choose(form, address(form, R.id.kabupaten, "bandung"), 0);
        choose(form, address(form, R.id.kecamatan, "cob"), 0);
        assertEquals("Coblong", text(form, R.id.kecamatan));
        // The kecamatan lookup is checked by the id_wilayah it sent after the province and regency
        // picks.
        assertEquals("3273", Server.last("Kecamatan").getString("id_wilayah"));

        // Adds one account to the shadow AccountManager, so the chooser dialog lists exactly one
        // row to tap.
        shadowOf(AccountManager.get(form)).addAccount(new Account("budi@mail.example", "com.google"));
        form.findViewById(R.id.autoAccount).performClick();
        ListView accounts = dialog().findViewById(R.id.accounts);
        // Unlike the pickers, this click passes the row's real view, built by the adapter.
        accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
        assertEquals("budi@mail.example", text(form, R.id.email));

        type(form, R.id.username, "081277770001");
        type(form, R.id.password, "rahasia3");
        type(form, R.id.pin, "9999");
        type(form, R.id.nama, "Budi Santoso");
        form.findViewById(R.id.golongan_darah_0).performClick();
        type(form, R.id.kelurahan, "Dago");
        type(form, R.id.alamat, "Jl. Dago 1");
        ((Spinner) form.findViewById(R.id.agama)).setSelection(1, false);
        ((Spinner) form.findViewById(R.id.status)).setSelection(2, false);
        type(form, R.id.pekerjaan, "Pedagang");
        form.findViewById(R.id.btnRegister).performClick();
        // Every log entry for this tag that starts with "RequestVolley " overwrites built, so the
        // last one wins. substring(14) drops that prefix: 13 letters plus a space make 14
        // characters, which leaves only the JSON.
        String built = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("activities_register_old")) {
            built = item.msg.startsWith("RequestVolley ") ? item.msg.substring(14) : built;
        }
        JSONObject request = new JSONObject(built);
        assertEquals("3171014506900001", request.getString("nik"));
        // The province goes out as the picked row's code "32", not its shown name, while the
        // kecamatan goes out by name.
        assertEquals("32", request.getString("provinsi"));
        assertEquals("Coblong", request.getString("nama_kecamatan"));
        assertEquals("A", request.getString("golongan_darah"));
        assertEquals("Kawin", request.getString("status_perkawinan"));
        assertEquals("budi@mail.example", request.getString("email"));
        // The password was typed but is not part of the logged request.
        assertFalse(request.has("password"));
    }

    /**
     * Each refusal must come before any lookup reaches the server. That covers an empty username,
     * an email without a domain, a 12-digit NIK such as "317101450690" and an empty picker search.
     */
    @Test
    public void oldFormRefusesMissingAndMalformedEntries() throws Exception {
        activities_register_old form = oldForm();
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals("username belum diisi", alert());
        type(form, R.id.username, "081277770001");
        type(form, R.id.password, "rahasia3");
        type(form, R.id.pin, "9999");
        type(form, R.id.email, "budi@");
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals("Email anda tidak valid", alert());
        type(form, R.id.nik, "317101450690");
        form.findViewById(R.id.autoNik).performClick();
        assertEquals("Nik harus 16 digit", alert());
        form.findViewById(R.id.provinsi).performClick();
        Address_ picker = next(Address_.class);
        picker.findViewById(R.id.btnSearch).performClick();
        assertEquals("Isi pencarian dahulu", alert());
        // Gives a request that should not go out time to reach the server, then scans everything
        // the server received.
        Thread.sleep(200);
        for (JSONObject request : Server.requests) {
            // String.matches needs the whole path to match, so only the exact paths /autoNik and
            // /address fail the test.
            assertFalse(request.getString("path").matches("/autoNik|/address"));
        }
    }

    /**
     * Both screens are built with bare intents and no extras; each only has to open and show its
     * title first.
     */
    @Test
    public void otpAndPulsanewOpenWithTheirLayouts() {
        Application app = RuntimeEnvironment.getApplication();
        Activity otp = Robolectric.buildActivity(activities_otp.class, new Intent(app, activities_otp.class)).setup().get();
        Activity pulsa = Robolectric.buildActivity(activities_pulsanew.class, new Intent(app, activities_pulsanew.class)).setup().get();
        assertEquals("Verifikasi OTP", firstText(otp));
        assertEquals("Pulsa", firstText(pulsa));
    }

    /**
     * Writing the same number twice keeps one entry, so three writes give two rows, listed in the
     * order they were written.
     */
    @Test
    public void numberHistoryDialogsStoreAndListNumbers() throws Exception {
        // The dialog is built on the logged-in home screen, which serves as its context.
        message_number_history history = new message_number_history(home("agen1", "rahasia"));
        history.write("081234567890", "pulsa");
        history.write("081234567890", "pulsa");
        history.write("5432100001", "pln_token");
        history.read();
        ListView list = dialog().findViewById(R.id.listItem);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("5432100001", ((TextView) row.findViewById(R.id.tvNumber)).getText().toString());
        assertEquals("pln_token", ((TextView) row.findViewById(R.id.tvGroup)).getText().toString());
    }

    /** The old form, started with the extras the login screen gives the register screen. */
    private static activities_register_old oldForm() {
        // The register screen's intent is read at once, without waiting. The test checks that it
        // targets activities_register and then points it at the old form's class, so the login
        // screen's extras go along.
        loginScreen().findViewById(R.id.btnRegister).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activities_register.class.getName(), intent.getComponent().getClassName());
        intent.setClass(RuntimeEnvironment.getApplication(), activities_register_old.class);
        return Robolectric.buildActivity(activities_register_old.class, intent).setup().get();
    }

    /** Opens the picker behind this button and searches it for the text. */
    private static ListView address(Activity form, int button, String text) {
        // Each call opens a new picker through the button. next() both waits for it and checks
        // that it is an Address_.
        form.findViewById(button).performClick();
        Address_ picker = next(Address_.class);
        type(picker, R.id.search, text);
        // Gives the picker a focused view, as typing into it would, before the search runs.
        shadowOf(picker).setCurrentFocus(picker.findViewById(R.id.search));
        picker.findViewById(R.id.btnSearch).performClick();
        ListView list = picker.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** Taps this row of the picker and hands its result back to the form, as Android would. */
    private static void choose(Activity form, ListView list, int row) {
        // A row tap must finish the picker. The result then goes back with a new intent for the
        // picker's class, not the picker's own intent that giveBack uses.
        list.performItemClick(null, row, row);
        Activity picker = (Activity) list.getContext();
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(new Intent(form, picker.getClass()), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Reads the first child of the layout's root view, where each of these screens puts its title.
     */
    private static String firstText(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }
}
