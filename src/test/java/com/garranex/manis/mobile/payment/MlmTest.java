/*
 * Exercises each job in the mlm sub-menu reached from home's mlm tile, checking both the dialogs
 * the app shows and the records the Server keeps in the mlm members table and the users table.
 * Most tests call mlm to log in and open the sub-menu, tap a job tile, fill fields in the dialog
 * on top and confirm with ok(), then read the outcome through rows(), snackbar(), alert() or
 * toast() and check the server records. The home field is set by mlm and searched by snackbar, so
 * snackbar needs mlm to have run first. ShadowDialog.reset() between jobs in one test clears
 * Robolectric's latest-dialog tracking, so the next lookup finds only the new dialog.
 */
package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_login;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.Server;

/** The mlm sub-menu's jobs, from home's mlm tile, against the stand-in. */
public class MlmTest extends AppTest {

    /**
     * Set by mlm and searched by snackbar for the Snackbar text view; it stays null until mlm
     * runs.
     */
    private activities_home home;

    /** Logs in and opens the mlm sub-menu. */
    private void mlm(String user, String password) throws Exception {
        home = home(user, password);
        tile("mlm");
    }

    /** The texts of the given views in each row of the list in the dialog on top, joined by " " ("" for a divider row). */
    private static List<String> rows(int... ids) {
        // shown waits for a dialog holding the list; getView gets no recycled view and a null
        // parent, so each row is inflated fresh.
        ListAdapter adapter = ((ListView) shown(R.id.listItem).findViewById(R.id.listItem)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            StringBuilder text = new StringBuilder();
            View divider = row.findViewById(R.id.tvDivider);
            // A visible tvDivider marks a separator row, whose ids are skipped so it adds an empty
            // string; this is the trailing "" after each transfer in the bonus history.
            for (int id : divider != null && divider.getVisibility() == View.VISIBLE ? new int[0] : ids) {
                // Texts are joined with single spaces and no leading space, so tvTitle and tvValue
                // give entries such as "Silver 2".
                text.append(text.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /** The text of the Snackbar shown over home, once one shows. */
    private String snackbar() {
        // found is kept across every poll of waitUntil; the last text view found in depth-first
        // order is returned, so the one later in the view tree wins when more than one shows.
        final List<TextView> found = new ArrayList<>();
        waitUntil(() -> find(home.getWindow().getDecorView(), found));
        return found.get(found.size() - 1).getText().toString();
    }

    private static boolean find(View view, List<TextView> found) {
        // Matches the design library's snackbar_text id and requires isShown, so a snackbar that
        // is hidden or not attached to the window is not counted.
        if (view.getId() == android.support.design.R.id.snackbar_text && view.isShown()) {
            found.add((TextView) view);
        }
        // Recurses into every child of a ViewGroup, while for a plain view the loop condition is
        // false at once; the result is true as soon as found holds anything, including matches
        // from earlier polls.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), found);
        }
        return !found.isEmpty();
    }

    private static JSONObject member(String username) throws Exception {
        // Returns the member's record from Server.data, which tests edit before a job and read
        // after one to see what the app changed.
        return Server.data.getJSONObject("mlm").getJSONObject("members").getJSONObject(username);
    }

    private static EditText field(int id) {
        // Goes through shown, so a field can be filled right after a tile tap without waiting
        // separately for the dialog.
        return (EditText) shown(id).findViewById(id);
    }

    /** Taps OK (or Iya) on the AlertDialog on top. */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Chooses the first package of the upgrade list and confirms it. */
    private static void upgradeFirst() {
        ((ListView) shown(R.id.listItem).findViewById(R.id.listItem)).performItemClick(null, 0, 0);
        // Waits for the confirmation message dialog first, because ok() acts on whatever dialog is
        // latest and would otherwise reach the list dialog.
        shown(android.R.id.message);
        ok();
    }

    @Test
    public void downlineTreeShowsInEachRenderer() throws Exception {
        // Each renderer draws the same tree differently: the plain one counts downlines per
        // package, the solusi212 one shows a left count, a name and a right count per member, and
        // the bebospay one shows name and username.
        mlm("agen1", "rahasia");
        tile("mlm_cek_downline", "mlm_cek_downline");
        assertEquals("[Silver 2, Gold 2, Platinum 0]", rows(R.id.tvTitle, R.id.tvValue).toString());
        // Code 20001 carries the renderer choice in its type field, which is checked again after
        // the bebospay tile.
        assertEquals("mlm_cek_downline", Server.last("20001").getString("type"));
        // Clearing the dialog tracking makes the next rows() call find the new list dialog instead
        // of the one still on record.
        ShadowDialog.reset();

        tile("mlm_cek_downline_solusi212");
        assertEquals("[1 Agen Dua 1, 0 Eko Prasetyo 0, 0 Fitri Handayani 0, 0 Dewi Lestari 0]", rows(R.id.tvLeft, R.id.tvName, R.id.tvRight).toString());
        ShadowDialog.reset();

        tile("mlm_cek_downline", "mlm_cek_downline_bebospay");
        assertEquals("[Agen Dua agen2, Eko Prasetyo eko, Fitri Handayani fitri, Dewi Lestari dewi]", rows(R.id.tvTitle, R.id.tvValue).toString());
        assertEquals("mlm_cek_downline_bebospay", Server.last("20001").getString("type"));
    }

    @Test
    public void memberWithoutDownlinesIsTold() throws Exception {
        // Moving eko and fitri under agen1 is what leaves agen2 without downlines, so the job
        // answers with an alert instead of a list.
        member("eko").put("upline", "agen1");
        member("fitri").put("upline", "agen1");
        mlm("agen2", "rahasia2");
        tile("mlm_cek_downline", "mlm_cek_downline");
        assertEquals("Anda belum memiliki downline", alert());
    }

    @Test
    public void packageInfoShowsInSnackbar() throws Exception {
        mlm("agen1", "rahasia");
        tile("mlm_info_paket");
        // This job reports in a Snackbar over home, so snackbar() searches home's window.
        assertEquals("Paket anda : Silver", snackbar());
    }

    @Test
    public void sponsorAndUplineShowInOneDialog() throws Exception {
        // agen2 has a different sponsor and upline, so each half of the dialog is checked against
        // its own person.
        mlm("agen2", "rahasia2");
        tile("mlm_sponsor_upline");
        Dialog dialog = shown(R.id.tvIDSponsor);
        assertEquals("MB0001 081100000001 Budi Santoso", ((TextView) dialog.findViewById(R.id.tvIDSponsor)).getText() + " "
                + ((TextView) dialog.findViewById(R.id.tvHPSponsor)).getText() + " " + ((TextView) dialog.findViewById(R.id.tvNamaSponsor)).getText());
        assertEquals("MB0002 081200000001 Agen Satu", ((TextView) dialog.findViewById(R.id.tvIDUpline)).getText() + " "
                + ((TextView) dialog.findViewById(R.id.tvHPUpline)).getText() + " " + ((TextView) dialog.findViewById(R.id.tvNamaUpline)).getText());
    }

    @Test
    public void commissionAndEregisterListTheUsersFigures() throws Exception {
        mlm("agen1", "rahasia");
        tile("mlm_cek_komisi");
        // The total is the sum of the two commissions: 75,000 + 40,000 = 115,000.
        assertEquals("[Komisi Sponsor Rp. 75,000, Komisi Pasangan Rp. 40,000, Total Komisi Rp. 115,000]", rows(R.id.tvTitle, R.id.tvValue).toString());
        ShadowDialog.reset();
        tile("mlm_saldo_eregister");
        assertEquals("[Saldo E-Register Rp. 150,000, Saldo E-Wallet Rp. 200,000]", rows(R.id.tvTitle, R.id.tvValue).toString());
    }

    @Test
    public void changedPasswordLogsOutAndLogsInAgain() throws Exception {
        mlm("agen1", "rahasia");
        // A successful change logs out to the login screen; the test then checks the stored
        // password and that logging in with it reaches home.
        tile("mlm_ganti_password");
        field(R.id.etPass).setText("baru123");
        ok();
        next(activities_login.class);
        assertEquals("Password berhasil diganti, silahkan login kembali", toast());
        assertEquals("baru123", Server.find("users", "username", "agen1").getString("password"));
        assertEquals("Agen Satu", text(home("agen1", "baru123"), R.id.tvNameSidebar));
    }

    @Test
    public void emptyPasswordIsRefused() throws Exception {
        mlm("agen1", "rahasia");
        tile("mlm_ganti_password");
        // Confirming with the field left empty is refused in the app: a snackbar shows and no code
        // 20007 request is recorded.
        ok();
        assertEquals("Masukan password baru anda", snackbar());
        assertNull(Server.last("20007"));
    }

    @Test
    public void bonusHistoryShowsRowsPerTransfer() throws Exception {
        mlm("agen1", "rahasia");
        tile("mlm_history_transfer_bonus");
        List<String> rows = rows(R.id.tvTitle, R.id.tvValue);
        // Each transfer makes five rows, four labelled fields and a divider that rows() turns into
        // "", so the second transfer starts at index 5.
        assertEquals("[tanggal 2024-01-05, jumlah Rp. 50,000, bank BCA, norek 1234567890, ]", rows.subList(0, 5).toString());
        assertEquals("[tanggal 2024-02-05, jumlah Rp. 65,000, bank BCA, norek 1234567890, ]", rows.subList(5, 10).toString());
    }

    @Test
    public void bankAccountIsSaved() throws Exception {
        mlm("agen1", "rahasia");
        tile("mlm_update_rekening");
        // The spinner holds four banks, and index 2 is the one saved as BRI.
        Spinner banks = (Spinner) shown(R.id.spinnerBank).findViewById(R.id.spinnerBank);
        assertEquals(4, banks.getCount());
        banks.setSelection(2);
        field(R.id.etNomorRekening).setText("5550001");
        field(R.id.etAtasNama).setText("Agen Satu");
        ok();
        assertEquals("Rekening BRI 5550001 a.n. Agen Satu tersimpan", snackbar());
        // The saved rekening object is compared as its JSON string, so its keys and their order
        // both count.
        assertEquals("{\"bank\":\"BRI\",\"norek\":\"5550001\",\"nama\":\"Agen Satu\"}", member("agen1").getJSONObject("rekening").toString());
    }

    @Test
    public void emptyAccountNumberIsRefused() throws Exception {
        mlm("agen1", "rahasia");
        tile("mlm_update_rekening");
        field(R.id.etAtasNama).setText("Agen Satu");
        ok();
        assertEquals("Masukan nomor rekening anda", snackbar());
        // A code 20003 request with confirm "1" is still recorded, so the empty-number refusal is
        // not only a local field check.
        assertEquals("1", Server.last("20003").getString("confirm"));
    }

    @Test
    public void membersShowAsCards() throws Exception {
        mlm("agen1", "rahasia");
        tile("mlm_member_sponsor");
        // The six card fields of each sponsored member are joined in the order of the ids passed,
        // one string per member.
        assertEquals("[MB0004 Dewi Lestari 081200000003 Malang 2023-04-15 Gold, "
                        + "MB0006 Fitri Handayani 081200000005 Depok 2023-07-01 Gold]",
                rows(R.id.tvValueMemberID, R.id.tvValueNama, R.id.tvValueHP, R.id.tvValueKota, R.id.tvValueGabung, R.id.tvValuePaket).toString());
    }

    @Test
    public void ewalletTransferMovesTheAmount() throws Exception {
        mlm("agen1", "rahasia");
        tile("mlm_transfer_ewallet");
        field(R.id.etNumber).setText("081200000002");
        field(R.id.etNominal).setText("50000");
        ok();
        assertEquals("Transfer Rp. 50,000 ke Agen Dua berhasil, sisa e-wallet Rp. 150,000", snackbar());
        // agen1's e-wallet goes from 200,000 to 200,000 - 50,000 = 150,000; agen2 ends at 60,000,
        // so it started at 10,000.
        assertEquals(150000, member("agen1").getLong("ewallet"));
        assertEquals(60000, member("agen2").getLong("ewallet"));
    }

    @Test
    public void ewalletTransferChecksTargetAndBalance() throws Exception {
        mlm("agen1", "rahasia");
        tile("mlm_transfer_ewallet");
        field(R.id.etNominal).setText("50000");
        ok();
        // The missing target is caught before anything is sent, since no code 20010 request
        // exists; field() still finds the transfer dialog for the retry.
        assertEquals("Masukan nomor tujuan", snackbar());
        assertNull(Server.last("20010"));
        field(R.id.etNumber).setText("081200000002");
        field(R.id.etNominal).setText("250000");
        ok();
        // The first snackbar may still be showing, so the wait lasts until a 20010 request exists
        // and the latest snackbar text differs from the first message.
        waitUntil(() -> Server.last("20010") != null && !snackbar().equals("Masukan nomor tujuan"));
        // 250,000 is more than agen1's 200,000 e-wallet, so the transfer is refused and the
        // balance is left as it was.
        assertEquals("Saldo e-wallet tidak cukup", snackbar());
        assertEquals(200000, member("agen1").getLong("ewallet"));
    }

    @Test
    public void upgradeListsPackagesAndChargesTheChosenOne() throws Exception {
        mlm("agen1", "rahasia");
        tile("mlm_upgrade");
        // agen1 is on Silver and the list shows Gold and Platinum; choosing Gold takes 250,000
        // from the 500,000 main balance, leaving 250,000 in both the snackbar and the users
        // record.
        assertEquals("[Gold Rp. 250,000, Platinum Rp. 500,000]", rows(R.id.tvTitle, R.id.tvValue).toString());
        upgradeFirst();
        assertEquals("Upgrade ke paket Gold berhasil, saldo Rp. 250,000", snackbar());
        assertEquals("Gold", member("agen1").getString("paket"));
        assertEquals(250000, Server.find("users", "username", "agen1").getLong("saldo"));
    }

    @Test
    public void bebospayUpgradeTakesThePin() throws Exception {
        mlm("agen1", "rahasia");
        tile("mlm_upgrade_bebospay");
        // This variant uses a radio group and a PIN instead of a list; a tap with no option picked
        // gives a toast and sends nothing.
        Dialog dialog = shown(R.id.rgUpgrade);
        RadioGroup choices = (RadioGroup) dialog.findViewById(R.id.rgUpgrade);
        assertEquals("GOLD", ((TextView) choices.getChildAt(0)).getText());
        dialog.findViewById(R.id.tvUpgrade).performClick();
        assertEquals("Jenis upgrade belum dipilih", toast());
        // The second option is Platinum: with PIN 1234 the app sends code 20005 with jenis
        // "platinum" and takes the full 500,000, leaving Rp. 0.
        choices.getChildAt(1).performClick();
        ((EditText) dialog.findViewById(R.id.etPin)).setText("1234");
        dialog.findViewById(R.id.tvUpgrade).performClick();
        assertEquals("Upgrade ke paket Platinum berhasil, saldo Rp. 0", snackbar());
        assertEquals("platinum", Server.last("20005").getString("jenis"));
        assertEquals("Platinum", member("agen1").getString("paket"));
    }

    @Test
    public void upgradeIsRefusedOnWrongPinOrShortBalance() throws Exception {
        // agen2 fails both ways: PIN 1111 is rejected, then the list upgrade to Gold needs 250,000
        // against a 100,000 balance.
        mlm("agen2", "rahasia2");
        tile("mlm_upgrade_bebospay");
        Dialog dialog = shown(R.id.rgUpgrade);
        ((RadioGroup) dialog.findViewById(R.id.rgUpgrade)).getChildAt(0).performClick();
        ((EditText) dialog.findViewById(R.id.etPin)).setText("1111");
        dialog.findViewById(R.id.tvUpgrade).performClick();
        assertEquals("PIN salah", snackbar());
        // Clears the dialog tracking so the next tile's list is found instead of the closed
        // bebospay dialog.
        ShadowDialog.reset();
        tile("mlm_upgrade");
        upgradeFirst();
        assertEquals("Saldo anda tidak cukup untuk paket Gold", alert());
        // Neither failure may change the package or the balance.
        assertEquals("Silver", member("agen2").getString("paket"));
        assertEquals(100000, Server.find("users", "username", "agen2").getLong("saldo"));
    }

    @Test
    public void jobsTileOpensTheBrowser() throws Exception {
        mlm("agen1", "rahasia");
        tile("mlm_jobs");
        // The jobs tile starts an ACTION_VIEW intent, which is read from the shadow application's
        // queue of started activities, not from any screen.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.jobs.com/", browser.getDataString());
    }
}
