package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_login;
import com.garranex.manis.mobile.payment.activities.activities_register;
import com.garranex.manis.mobile.payment.activities.activities_register_old;
import com.garranex.manis.mobile.payment.volley.MySingleton;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Server;

/** Jobs 1-8 of the account issue: reset, call centre, privacy, register, menus, links, complaint, update. */
public class AccountTest extends AppTest {

    @Test
    public void resetPasswordSendsTheDialogsFieldsAndShowsANewPasswordThatLogsIn() throws Exception {
        activities_login login = loginScreen();
        type(login, R.id.username, "agen2");
        type(login, R.id.password, "rahasia2");
        Dialog reset = reset(login, "agen1", "1234");
        reset.findViewById(R.id.rbPassword).performClick();
        reset.findViewById(R.id.btnReset).performClick();
        waitUntil(() -> !reset.isShowing());
        String password = toast().replace("Password baru anda ", "");
        assertEquals("password", Server.last("19003").getString("jenis"));
        assertEquals("rahasia2", Server.find("users", "username", "agen2").getString("password"));
        home("agen1", password);
    }

    @Test
    public void resetRefusesEmptyUsernameAndWrongPin() throws Exception {
        Dialog reset = reset(loginScreen(), "", "1234");
        reset.findViewById(R.id.btnReset).performClick();
        assertEquals("Isi username dahulu", toast());
        ((EditText) reset.findViewById(R.id.etUsername)).setText("agen1");
        ((EditText) reset.findViewById(R.id.etPin)).setText("9999");
        reset.findViewById(R.id.btnReset).performClick();
        waitUntil(() -> "Pin transaksi salah".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("rahasia", Server.find("users", "username", "agen1").getString("password"));
    }

    @Test
    public void callCentreOpensTheLinkAndCallsTheNumber() {
        loginScreen().findViewById(R.id.btnCallCenter).performClick();
        ListView list = dialog().findViewById(R.id.callCenter);
        assertEquals("Website bantuan", row(list, 0).getText().toString());
        row(list, 0).performClick();
        assertStarted(Intent.ACTION_VIEW, "http://127.0.0.1:18080/bantuan");
        row(list, 1).performClick();
        assertStarted(Intent.ACTION_CALL, "tel:081234567890");
    }

    @Test
    public void privacyLinkOpensTheBrowser() {
        loginScreen().findViewById(R.id.tvPrivacy).performClick();
        assertStarted(Intent.ACTION_VIEW, "https://vendor-one.example/kebijakan-privasi");
    }

    @Test
    public void registeredAccountCanLogIn() throws Exception {
        activities_register register = registerScreen("Agen Tiga", "agen3");
        assertEquals("Pendaftaran berhasil\r\nSilahkan login dengan username agen3", alert());
        assertEquals("", text(register, R.id.etName));
        assertEquals("rahasia3", Server.find("users", "username", "agen3").getString("password"));
        dialog().findViewById(R.id.positive).performClick();
        assertTrue(register.isFinishing());
        assertEquals("Agen Tiga", text(home("agen3", "rahasia3"), R.id.tvNameSidebar));
    }

    @Test
    public void registerRefusesEmptyNameAndTakenUsername() throws Exception {
        activities_register register = registerScreen("", "agen3");
        assertEquals("Isi nama dahulu", error(register.findViewById(R.id.etName)));
        type(register, R.id.etName, "Agen Lain");
        type(register, R.id.etUsername, "agen1");
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals("Username agen1 sudah terdaftar", alert());
        assertEquals("rahasia", Server.find("users", "username", "agen1").getString("password"));
    }

    @Test
    public void subMenuReplacesTheGridAndKembaliBringsTheMenuBack() throws Exception {
        home("agen1", "rahasia");
        List<String> main = tiles();
        tile("multifinance");
        assertEquals("[billing FIF, kembali kembali]", tiles().toString());
        tile("kembali");
        assertEquals(main, tiles());
        tile("asuransi");
        tile("asuransi_jiwa");
        assertEquals("Coming Soon  (in Progress)", alert());
    }

    @Test
    public void linkTileOpensTheUrlTheServerGivesAndHrefItsInput() throws Exception {
        home("agen1", "rahasia");
        tile("link", "promo");
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertStarted(Intent.ACTION_VIEW, "http://127.0.0.1:18080/promo");
        assertEquals("promo", Server.last("getLink").getString("input"));
        tile("href");
        assertStarted(Intent.ACTION_VIEW, "http://127.0.0.1:18080/info");
    }

    @Test
    public void unknownLinkShowsTheServersRefusal() throws Exception {
        home("agen1", "rahasia");
        Server.data.getJSONObject("account").getJSONObject("links").remove("promo");
        tile("link", "promo");
        assertEquals("Link belum tersedia", alert());
    }

    @Test
    public void complaintIsRecordedAndItsAnswerShows() throws Exception {
        activities_home home = home("agen1", "rahasia");
        tile("komplen");
        Dialog complaint = dialog();
        ((EditText) complaint.findViewById(R.id.etComplain)).setText("Pulsa belum masuk");
        complaint.findViewById(android.R.id.button1).performClick();
        waitUntil(() -> home.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Pesan anda kami terima dengan nomor 1", text(home, android.support.design.R.id.snackbar_text));
        JSONObject recorded = Server.data.getJSONObject("account").getJSONArray("complaints").getJSONObject(0);
        assertEquals("agen1 Pulsa belum masuk", recorded.getString("username") + " " + recorded.getString("message"));
    }

    @Test
    public void emptyComplaintIsNotSent() throws Exception {
        home("agen1", "rahasia");
        tile("komplen");
        dialog().findViewById(android.R.id.button1).performClick();
        assertEquals("Tuliskan dahulu pesan anda", toast());
        assertNotSent("1995");
    }

    @Test
    public void updateCheckOffersTheNewVersionAndIyaOpensIt() throws Exception {
        home("agen1", "rahasia");
        tile("cek_update");
        assertEquals("Versi 1.1 sudah tersedia, perbarui sekarang?", alert());
        dialog().findViewById(R.id.positive).performClick();
        assertStarted(Intent.ACTION_VIEW, "http://127.0.0.1:18080/unduh");
    }

    // ---- helpers

    /** Opens the login screen's reset dialog and types into its own fields. */
    private static Dialog reset(activities_login login, String username, String pin) {
        login.findViewById(R.id.btnImei).performClick();
        Dialog reset = dialog();
        ((EditText) reset.findViewById(R.id.etUsername)).setText(username);
        ((EditText) reset.findViewById(R.id.etPin)).setText(pin);
        return reset;
    }

    /** From login to the register screen, fills it and taps register. */
    private static activities_register registerScreen(String name, String username) {
        loginScreen().findViewById(R.id.btnRegister).performClick();
        activities_register register = next(activities_register.class);
        type(register, R.id.etName, name);
        type(register, R.id.etUsername, username);
        type(register, R.id.etPassword, "rahasia3");
        type(register, R.id.etPin, "3333");
        register.findViewById(R.id.btnRegister).performClick();
        return register;
    }

    private static TextView row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.text);
    }

    /** "systemMenu input" of each tile home's grid shows. */
    private static List<String> tiles() throws Exception {
        ListAdapter adapter = activities_home.gridViewHF.getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            JSONObject item = (JSONObject) adapter.getView(i, null, activities_home.gridViewHF).findViewById(R.id.content).getTag();
            tiles.add(item.getString("systemMenu") + " " + item.getString("input"));
        }
        return tiles;
    }

    private static void assertStarted(String action, String uri) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(action + " " + uri, intent.getAction() + " " + intent.getDataString());
    }

    @Test
    public void oldRegisterFormShowsABackgroundSmallerThanTheScreen() throws Exception {
        Server.data.getJSONObject("menu").getJSONObject("theme").put("BackgroundType", "full");
        activities_login login = loginScreen();
        waitUntil(() -> MySingleton.getInstance(login).getImageLoader().isCached(Server.BASE + "/background.png", 0, 0));
        activities_register_old form = oldForm(login);
        assertEquals(8, ((BitmapDrawable) form.findViewById(R.id.background).getBackground()).getBitmap().getWidth());
    }

    @Test
    public void oldRegisterFormTakesAnInterruptedPermissionRequest() {
        oldForm(loginScreen()).onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("Berikan ijin kepada kami supaya aplikasi kami berjalan dengan baik", alert());
    }

    /** The old register form, started with the extras the login screen gives the register screen. */
    private static activities_register_old oldForm(activities_login login) {
        login.findViewById(R.id.btnRegister).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        intent.setClass(RuntimeEnvironment.getApplication(), activities_register_old.class);
        return Robolectric.buildActivity(activities_register_old.class, intent).setup().get();
    }
}
