/*
 * Drives the downline registration form, the village (kelurahan) search screen and the downline
 * info search end to end against the in-JVM Server, and each test starts with a fresh login
 * through AppTest's helpers. The private helpers run in a user's order: form() logs in as agen1
 * and opens the form from home's tile, fill() and village() fill it in, and pickVillage() runs a
 * search and waits for its result list, which arrives on the main looper. Each test checks what
 * the screens show and also what reached the server, read back with Server.last by request id or
 * with Server.find over the server's users.
 */
package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_daftar_downline;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_info_downline;
import com.garranex.manis.mobile.payment.activities.activities_kelurahan;
import com.garranex.manis.mobile.payment.activities.activities_login;

import org.json.JSONObject;
import org.junit.Test;

import server.Server;

/** Registering a downline (with its village), the village search and the downline search. */
public class DownlineTest extends AppTest {

    /**
     * The receipt alert, the cleared name field and the server side are all checked. On the server
     * side that means both the request with id 8888 and the stored user, whose upline is the
     * logged-in agen1. Logging out through the sidebar and back in with the new username and
     * password shows the account works, because home's sidebar then shows the registered name.
     */
    @Test
    public void registeredDownlineGetsReceiptAndLogsIn() throws Exception {
        activities_daftar_downline form = form();
        fill(form, "Budi Santoso", "081299990001", "kunci99", "2468");
        village(form, "dago");
        type(form, R.id.etAddress, "Jl. Dago 1");
        ((Spinner) form.findViewById(R.id.spinType)).setSelection(2);
        form.findViewById(R.id.btnRegister).performClick();
        // The receipt breaks lines with \r\n and only its start is compared, so anything after the
        // username line is not checked.
        assertTrue(alert().startsWith("Pendaftaran downline berhasil\r\nNama : Budi Santoso\r\nUsername : 081299990001"));
        assertEquals("", text(form, R.id.etName));
        JSONObject sent = Server.last("8888");
        // The village was searched as "dago" but the request holds "Dago", so the value comes from
        // the picked search row, not from the typed text.
        assertEquals("Dago", sent.getString("mem_kelurahan"));
        assertEquals("2", sent.getString("mem_type_id"));
        JSONObject user = Server.find("users", "username", "081299990001");
        assertEquals("agen1", user.getString("upline"));
        assertEquals("Agen", user.getString("member_type"));
        // Leaving through the sidebar's keluar entry is what brings the login screen back, which
        // next() then opens.
        sidebar("keluar");
        activities_login login = next(activities_login.class);
        type(login, R.id.username, "081299990001");
        type(login, R.id.password, "kunci99");
        login.findViewById(R.id.cbPrivacy).performClick();
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Budi Santoso", text(next(activities_home.class), R.id.tvNameSidebar));
    }

    /**
     * Validation stops at the first bad field: an empty form stops at the name, and a form with
     * everything but the pin stops at the pin.
     */
    @Test
    public void formAsksForNameAndPin() throws Exception {
        activities_daftar_downline form = form();
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals("Isi nama dahulu", error(form.findViewById(R.id.etName)));
        fill(form, "Budi", "081299990001", "kunci99", "");
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals("Isi pin dahulu", error(form.findViewById(R.id.etPin)));
        // The first test shows that a submit also goes out with id 8888, so this checks that the
        // last such request still has confirm "0" after both refused submits.
        assertEquals("0", Server.last("8888").getString("confirm"));
    }

    /**
     * A search with no text is refused with an error on the text field, and no result list is
     * needed. The upper-case "TEBET" still finds two rows, and the second row's region line joins
     * kecamatan, kabupaten and province as "Tebet, Jakarta Selatan - DKI Jakarta".
     */
    @Test
    public void villageSearchReturnsRegionToTheForm() throws Exception {
        activities_daftar_downline form = form();
        form.findViewById(R.id.btnKelurahan).performClick();
        activities_kelurahan search = next(activities_kelurahan.class);
        search.findViewById(R.id.btnCari).performClick();
        assertEquals("Masukan nama kelurahan", error(search.findViewById(R.id.etKelurahan)));
        ListView rows = pickVillage(search, "TEBET");
        assertEquals(2, rows.getAdapter().getCount());
        TextView second = rows.getAdapter().getView(1, null, rows).findViewById(R.id.tvKecKabProv);
        assertEquals("Tebet, Jakarta Selatan - DKI Jakarta", second.getText().toString());
        // Taps the second row by position and passes no view; giveBack then delivers the result
        // the screen set, because this test runs no activity result loop.
        rows.performItemClick(null, 1, 1);
        giveBack(form, search);
        assertEquals("Tebet Timur", text(form, R.id.btnKelurahan));
        assertEquals("Tebet", text(form, R.id.tvKecamatan));
        assertEquals("Jakarta Selatan", text(form, R.id.tvKabupaten));
        assertEquals("DKI Jakarta", text(form, R.id.tvProvinsi));
        // The button's tag holds the picked row's code, kept apart from the name the button shows.
        assertEquals("3171011002", form.findViewById(R.id.btnKelurahan).getTag());
    }

    /**
     * agen2 becomes a downline of agen1, and agen3 is added under agen2, so all three usernames
     * contain "agen". Only agen2 is listed: the searching agent itself and the downline's own
     * downline are left out.
     */
    @Test
    public void downlineSearchListsOnlyOwnMatchingDownlines() throws Exception {
        Server.find("users", "username", "agen2").put("upline", "agen1");
        Server.data.getJSONArray("users").put(new JSONObject().put("username", "agen3").put("password", "x").put("pin", "1")
                .put("name", "Agen Tiga").put("saldo", 7000).put("upline", "agen2"));
        home("agen1", "rahasia");
        sidebar("info_downline");
        activities_info_downline screen = next(activities_info_downline.class);
        ((SearchView) screen.findViewById(R.id.svSearch)).setQuery("agen", false);
        screen.findViewById(R.id.tvSearch).performClick();
        ListView list = screen.findViewById(R.id.listItem);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Agen Dua", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("agen2", ((TextView) row.findViewById(R.id.tvUsername)).getText().toString());
        // The balance shows as the raw number 100000, without the grouping the flight screens use.
        assertEquals("100000", ((TextView) row.findViewById(R.id.tvBalance)).getText().toString());
        // The query goes to the server as the request's search field, under id 1994.
        assertEquals("agen", Server.last("1994").getString("search"));
    }

    /** From home, the downline tile: the member types request, then the form. */
    private static activities_daftar_downline form() throws Exception {
        home("agen1", "rahasia");
        tile("daftar_downline");
        activities_daftar_downline form = next(activities_daftar_downline.class);
        assertEquals(3, ((Spinner) form.findViewById(R.id.spinType)).getAdapter().getCount());
        // Every test that starts from form() relies on these fields being shown before it types
        // into them or taps them.
        for (int id : new int[]{R.id.etPassword, R.id.etPin, R.id.btnKelurahan, R.id.etAddress, R.id.spinType}) {
            assertTrue(form.findViewById(id).isShown());
        }
        return form;
    }

    /**
     * Empty strings are typed as they are, which is how formAsksForNameAndPin leaves the pin
     * blank.
     */
    private static void fill(Activity form, String name, String username, String password, String pin) {
        type(form, R.id.etName, name);
        type(form, R.id.etUsername, username);
        type(form, R.id.etPassword, password);
        type(form, R.id.etPin, pin);
    }

    /** Picks the first village found for the name, through the village screen. */
    private static void village(Activity form, String name) {
        form.findViewById(R.id.btnKelurahan).performClick();
        activities_kelurahan search = next(activities_kelurahan.class);
        pickVillage(search, name).performItemClick(null, 0, 0);
        giveBack(form, search);
    }

    /**
     * The adapter is set only when the server's reply is handled on the main looper, so waitUntil
     * keeps running the looper until the list has one.
     */
    private static ListView pickVillage(activities_kelurahan search, String name) {
        type(search, R.id.etKelurahan, name);
        search.findViewById(R.id.btnCari).performClick();
        ListView rows = search.findViewById(R.id.lvResult);
        waitUntil(() -> rows.getAdapter() != null);
        return rows;
    }
}
