/*
 * Covers the money flows reached from home: deposit requests and their confirmation, balance
 * transfer with its confirmation and receipt, the likopay bank picker, mutation history and recap,
 * receipt reprint and the Bluetooth printer. Tests log in with home, open a screen by tile,
 * sidebar or button, type into fields and tap btnProses, then read dialogs through the local shown
 * helper and check the records written in Server.data. transfer() is the shared step several tests
 * build on: it completes a 50,000 transfer from agen1 to agen2 and keeps the confirmation prompt
 * in the static confirmation field. Printer tests use connectPrinter and printed, with
 * activities_printer's static context and bluetoothSerial exposing the printer screen's state.
 */
package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_cetak;
import com.garranex.manis.mobile.payment.activities.activities_deposit;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_konfirmasi_deposit;
import com.garranex.manis.mobile.payment.activities.activities_list;
import com.garranex.manis.mobile.payment.activities.activities_master;
import com.garranex.manis.mobile.payment.activities.activities_mutasi;
import com.garranex.manis.mobile.payment.activities.activities_printer;
import com.garranex.manis.mobile.payment.activities.activities_transfer;
import com.garranex.manis.mobile.payment.activities.activities_transfer_liko;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import server.Server;

public class MoneyTest extends AppTest {

    /**
     * Common head of the transfer receipt; callers add the balance line, or the date for a
     * reprint.
     */
    private static final String RECEIPT = "TRANSFER SALDO SUKSES\nTujuan : Agen Dua (agen2)\nNominal : Rp. 50,000";

    @Test
    public void cetakContactRequestThatComesBackEmptyIsIgnored() throws Exception {
        home("agen1", "rahasia");
        tile("cetak");
        activities_cetak cetak = next(activities_cetak.class);
        // Denying READ_CONTACTS makes the contact icon ask for it; the test checks which
        // permission was asked for, then passes if an empty answer is handled without an
        // exception.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        cetak.findViewById(R.id.ivKontak).performClick();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(cetak).getLastRequestedPermission().requestedPermissions[0]);
        // an interrupted request is answered with empty arrays
        cetak.onRequestPermissionsResult(1, new String[0], new int[0]);
    }

    @Test
    public void depositRequestShowsTheBanksTransferInstructions() throws Exception {
        activities_home home = home("agen1", "rahasia");
        home.findViewById(R.id.btnDeposit).performClick();
        activities_deposit deposit = next(activities_deposit.class);
        deposit.findViewById(R.id.btnBank).performClick();
        // The bank picker is a dialog whose rows show names in R.id.tv, and choose taps MANDIRI by
        // that text.
        choose(list(shown(R.id.list, null)), R.id.tv, "MANDIRI");
        type(deposit, R.id.etNominal, "150000");
        deposit.findViewById(R.id.btnProses).performClick();
        Dialog instructions = shown(R.id.message, null);
        // The amount is repeated with comma grouping, 150000 as Rp. 150,000.
        assertEquals("PERMINTAAN DEPOSIT\nSilahkan transfer Rp. 150,000\nke MANDIRI 1400009876543\na.n. PT Payment Agen\nlalu kirim konfirmasi deposit",
                text(instructions));
        // The request is the first element of the money deposits array, stored with status
        // MENUNGGU.
        JSONObject request = Server.data.getJSONObject("money").getJSONArray("deposits").getJSONObject(0);
        assertEquals("agen1 MANDIRI 150000 MENUNGGU", request.getString("username") + " " + request.getString("bank") + " "
                + request.getLong("nominal") + " " + request.getString("status"));
        // status "2" offers CETAK, which needs a connected printer
        instructions.findViewById(R.id.positive).performClick();
        assertEquals("Anda belum terhubung keprinter", toast());
    }

    @Test
    public void depositNeedsABankThenTheStandInsMinimum() throws Exception {
        home("agen1", "rahasia");
        tile("deposit");
        activities_deposit deposit = next(activities_deposit.class);
        // With no bank picked, the error sits on the bank button; once BCA is chosen the 1,000
        // amount is refused against the 50,000 minimum.
        type(deposit, R.id.etNominal, "1000");
        deposit.findViewById(R.id.btnProses).performClick();
        assertEquals("Pilih bank dahulu", error(deposit.findViewById(R.id.btnBank)));
        deposit.findViewById(R.id.btnBank).performClick();
        choose(list(shown(R.id.list, null)), R.id.tv, "BCA");
        deposit.findViewById(R.id.btnProses).performClick();
        assertEquals("Minimal deposit Rp. 50,000", text(shown(R.id.message, null)));
        // Neither refusal creates the deposits key in the money table.
        assertFalse(Server.data.getJSONObject("money").has("deposits"));
    }

    @Test
    public void depositConfirmationMarksTheRequest() throws Exception {
        // A waiting BCA deposit is put into Server.data before login; the waiting object itself is
        // checked afterwards for its new status and note.
        JSONObject waiting = new JSONObject().put("username", "agen1").put("bank", "BCA").put("nominal", 150000).put("status", "MENUNGGU");
        Server.data.getJSONObject("money").put("deposits", new JSONArray().put(waiting));
        home("agen1", "rahasia");
        tile("konfirmasi_deposit");
        activities_konfirmasi_deposit screen = next(activities_konfirmasi_deposit.class);
        screen.findViewById(R.id.btnProses).performClick();
        // The first tap with no amount is refused on the field; the second sends amount and note,
        // and the amount field is cleared afterwards.
        assertEquals("Masukan nominal transfer dahulu", error(screen.findViewById(R.id.etNominal)));
        type(screen, R.id.etNominal, "150000");
        type(screen, R.id.etNote, "dari rekening Budi");
        screen.findViewById(R.id.btnProses).performClick();
        // The snackbar is looked up on the screen's own decor view, and the wait covers the reply
        // arriving after the tap.
        waitUntil(() -> screen.getWindow().getDecorView().findViewById(R.id.snackbar_text) != null);
        assertEquals("Konfirmasi deposit Rp. 150,000 ke BCA diterima", text(screen.getWindow().getDecorView(), R.id.snackbar_text));
        assertEquals("DIKONFIRMASI dari rekening Budi", waiting.getString("status") + " " + waiting.getString("note"));
        assertEquals("", text(screen, R.id.etNominal));
    }

    @Test
    public void transferMovesTheBalanceAfterTheConfirmation() throws Exception {
        activities_home home = home("agen1", "rahasia");
        // agen1 ends at 500,000 - 50,000 = 450,000 and agen2 at 150,000, so agen2 started at
        // 100,000; home's balance shows the new figure without a refresh.
        assertEquals(RECEIPT + "\nSaldo : Rp. 450,000", text(transfer()));
        assertEquals("Transfer Rp. 50,000\nke Agen Dua (agen2) ?", confirmation);
        assertEquals("Rp. 450,000", text(home, R.id.tvBalance));
        assertEquals(450000, Server.find("users", "username", "agen1").getLong("saldo"));
        assertEquals(150000, Server.find("users", "username", "agen2").getLong("saldo"));
        JSONArray rows = Server.data.getJSONArray("transactions");
        // One transaction row per side: the price is negated on agen2's row, and each row carries
        // that user's new balance.
        assertEquals("agen1 TRANSFER agen2 50000 450000", row(rows.getJSONObject(0)));
        assertEquals("agen2 TRANSFER agen1 -50000 150000", row(rows.getJSONObject(1)));
    }

    @Test
    public void transferNeedsTargetAndAmountAndEnoughBalance() throws Exception {
        home("agen1", "rahasia");
        tile("transfer");
        activities_transfer screen = next(activities_transfer.class);
        // Checks go in field order, number then amount, and neither sends a code 10005 request.
        screen.findViewById(R.id.btnProses).performClick();
        assertEquals("Masukan nomor", error(screen.findViewById(R.id.etNumber)));
        type(screen, R.id.etNumber, "agen2");
        screen.findViewById(R.id.btnProses).performClick();
        assertEquals("Masukan nominal", error(screen.findViewById(R.id.etNominal)));
        assertNotSent("10005");
        // 900,000 against a 500,000 balance brings up the shortage message and leaves the balance
        // unchanged.
        type(screen, R.id.etNominal, "900000");
        type(screen, R.id.etPin, "1234");
        screen.findViewById(R.id.btnProses).performClick();
        assertEquals("Saldo anda tidak cukup", text(shown(R.id.message, null)));
        assertEquals(500000, Server.find("users", "username", "agen1").getLong("saldo"));
    }

    @Test
    public void likopayBankPickerFillsTheBankThenSendingIsNotReady() throws Exception {
        home("agen1", "rahasia");
        tile("transfer_likopay");
        activities_transfer_liko liko = next(activities_transfer_liko.class);
        // tvBank is tapped before tvBankNama opens activities_list, where the search for "mandiri"
        // narrows the list to two rows.
        liko.findViewById(R.id.tvBank).performClick();
        liko.findViewById(R.id.tvBankNama).performClick();
        activities_list banks = next(activities_list.class);
        final ListView list = banks.findViewById(R.id.listItem);
        type(banks, R.id.etSearch, "mandiri");
        waitUntil(() -> list.getAdapter().getCount() == 2);
        choose(list, R.id.tvTitle, "BANK SYARIAH MANDIRI");
        // Robolectric does not pass an activity result back by itself, so receiveResult hands the
        // list screen's result to the likopay screen.
        shadowOf(liko).receiveResult(banks.getIntent(), shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("BANK SYARIAH MANDIRI", text(liko, R.id.etBankNama));
        type(liko, R.id.etBankNoRek, "7001234567");
        type(liko, R.id.etBankJumlah, "25000");
        liko.findViewById(R.id.btnBank).performClick();
        // Sending then ends at a toast instead of a request.
        assertEquals("Dalam pengembangan", toast());
    }

    @Test
    public void mutationHistoryAndRecapShowTheDaysRows() throws Exception {
        // A row dated years earlier is put in first, so today's range that history() runs must
        // leave it out and list only the new transfer.
        JSONObject old = new JSONObject().put("username", "agen1").put("date", "2020-01-02 10:00:00").put("service", "PULSA")
                .put("product", "Pulsa 10rb").put("number", "0811").put("price", 10500).put("saldo", 500000).put("status", "SUKSES").put("info", "-");
        Server.data.put("transactions", new JSONArray().put(old));
        home("agen1", "rahasia");
        transfer();
        tile("mutasi");
        ListView rows = history(next(activities_mutasi.class));
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        // substring(0, 10) keeps only the yyyy-MM-dd part of the timestamp, to compare with
        // today().
        assertEquals("TRANSFER SUKSES agen2 " + today(), text(row, R.id.tvKode) + " " + text(row, R.id.tvStatus) + " "
                + text(row, R.id.tvMsisdn) + " " + text(row, R.id.tvTanggal).substring(0, 10));
        assertEquals(3, ((LinearLayout) row.findViewById(R.id.linearDetail)).getChildCount());
        // The recap groups rows by service and product: one successful transfer worth Rp. 50,000.
        sidebar("rekap_transaksi");
        rows = history(next(activities_mutasi.class));
        row = rows.getAdapter().getView(0, null, rows);
        assertEquals("TRANSFER Transfer saldo 1 Rp. 50,000", text(row, R.id.tvKode) + " " + text(row, R.id.tvProductName) + " "
                + text(row, R.id.tvJumlahSukses) + " " + text(row, R.id.tvNomSukses));
    }

    @Test
    public void reprintShowsTheRecordedReceipt() throws Exception {
        home("agen1", "rahasia");
        transfer();
        tile("cetak");
        activities_cetak cetak = next(activities_cetak.class);
        cetak.findViewById(R.id.btnProses).performClick();
        // Reprint needs a product first; with TRANSFER, number agen2 and a PIN, the app sends code
        // 99999 with the number.
        assertEquals("Pilih Produk dahulu", toast());
        cetak.findViewById(R.id.btnProduk).performClick();
        choose(list(shown(R.id.list, null)), R.id.tv, "TRANSFER");
        type(cetak, R.id.etNumber, "agen2");
        type(cetak, R.id.etPin, "1234");
        cetak.findViewById(R.id.btnProses).performClick();
        // Passing the current latest dialog as other makes shown wait for a newer dialog, not the
        // product picker still on record.
        String receipt = text(shown(R.id.message, ShadowDialog.getLatestDialog()));
        // The nine characters after the date are dropped, so only the header, the receipt head and
        // today's date are compared.
        assertEquals("CETAK ULANG\n" + RECEIPT + "\n" + today(), receipt.substring(0, receipt.length() - 9));
        assertEquals("agen2", Server.last("99999").getString("number"));
    }

    @Test
    public void printerConnectsAndPrintsTheTestText() throws Exception {
        home("agen1", "rahasia");
        // connectPrinter returns the stream that printed() reads; after connecting, the test
        // button is visible and the address is saved in preferences.
        InputStream printer = connectPrinter();
        activities_printer screen = (activities_printer) activities_printer.context;
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnTestBT).getVisibility());
        assertEquals("00:11:22:33:44:55", activities_master.customSharedPreferences.getPreferences("bluetoothAddress"));
        screen.findViewById(R.id.btnTestBT).performClick();
        // The test print uses CR LF line breaks.
        assertEquals("Printer siap\r\nTerima kasih", printed(printer));
    }

    @Test
    public void printerThatDropsTheLinkShowsTheFailure() throws Exception {
        home("agen1", "rahasia");
        InputStream printer = connectPrinter();
        // Closing the printer side of the stream breaks the link, so the test print shows the
        // failure dialog and bluetoothSerial reports disconnected.
        printer.close();
        activities_printer.context.findViewById(R.id.btnTestBT).performClick();
        assertEquals("Gagal terhubung ke printer / Sudah terputus dari printer", text(shown(R.id.message, null)));
        assertFalse(activities_printer.bluetoothSerial.isConnected());
    }

    @Test
    public void cetakSendsTheReceiptToTheConnectedPrinter() throws Exception {
        home("agen1", "rahasia");
        InputStream printer = connectPrinter();
        // Back leaves the printer screen for home; once the menu is rebuilt, the receipt's
        // positive button sends the same text to the printer.
        activities_printer.context.onBackPressed();
        next(activities_home.class);
        waitUntil(() -> activities_home.gridViewHF.getAdapter() != null);
        transfer().findViewById(R.id.positive).performClick();
        assertEquals(RECEIPT + "\nSaldo : Rp. 450,000", printed(printer));
    }

    // ---- helpers

    private static String confirmation;

    /** Sends Rp. 50,000 to agen2 from home's transfer tile; returns the receipt once it shows. */
    private static Dialog transfer() throws Exception {
        tile("transfer");
        activities_transfer screen = next(activities_transfer.class);
        type(screen, R.id.etNumber, "agen2");
        type(screen, R.id.etNominal, "50000");
        type(screen, R.id.etPin, "1234");
        screen.findViewById(R.id.btnProses).performClick();
        // The confirmation prompt is kept for the transfer test; passing asked as other makes
        // shown wait for the receipt dialog that replaces it.
        Dialog asked = shown(R.id.message, null);
        confirmation = text(asked);
        asked.findViewById(R.id.positive).performClick();
        return shown(R.id.message, asked);
    }

    /** Runs the mutation / recap screen for today's range; returns its list once filled. */
    private static ListView history(activities_mutasi screen) {
        // btnProses runs the query, and the list's adapter stays null until the results arrive.
        screen.findViewById(R.id.btnProses).performClick();
        final ListView list = screen.findViewById(R.id.listMutasi);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** The showing dialog that holds this view, other than the one given. */
    private static Dialog shown(final int id, final Dialog other) {
        // Polls until the latest dialog is showing, holds the id and is not other; a null other
        // accepts any showing dialog.
        waitUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest != other && latest.isShowing() && latest.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    private static ListView list(Dialog dialog) {
        return dialog.findViewById(R.id.list);
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the list row whose text view shows this text. */
    private static void choose(ListView list, int textId, String text) {
        // Rows are inflated fresh and compared by exact text; the first match is clicked with its
        // position as both position and id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, textId).equals(text)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        // No matching row fails the test with the missing text.
        throw new AssertionError("no row " + text);
    }

    private static String row(JSONObject t) throws Exception {
        // Gives "username service number price saldo", e.g. agen1 TRANSFER agen2 50000 450000 for
        // the sender's row.
        return t.getString("username") + " " + t.getString("service") + " " + t.getString("number") + " " + t.getLong("price") + " " + t.getLong("saldo");
    }

    private static String today() {
        // Locale.US keeps the digits ASCII whatever the default locale, matching the yyyy-MM-dd
        // dates the app shows.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
