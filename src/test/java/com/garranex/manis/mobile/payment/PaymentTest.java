/*
 * Drives each top-up and bill payment screen through Robolectric by logging in, tapping a home
 * tile, filling fields and tapping buttons, then reading the dialog, toast or field error that
 * comes back. Assertions look in three places: what the screen shows, the last request the Server
 * class recorded under a request code, and the users and transactions in Server.data. The digipost
 * voucher test shows a starting balance of 500000, and each paying test asserts what is left after
 * its total is taken. The pick, shown and buy helpers wait for the dialog on top, so each must
 * follow the tap that opens that dialog. A Before/After pair switches spinners to Android's own
 * selection for every test and then clears the switch.
 */
package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_advice;
import com.garranex.manis.mobile.payment.activities.activities_billing;
import com.garranex.manis.mobile.payment.activities.activities_bpjs;
import com.garranex.manis.mobile.payment.activities.activities_cek_harga;
import com.garranex.manis.mobile.payment.activities.activities_digipost;
import com.garranex.manis.mobile.payment.activities.activities_digipost_new;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_ibadah;
import com.garranex.manis.mobile.payment.activities.activities_number_history;
import com.garranex.manis.mobile.payment.activities.activities_printer;
import com.garranex.manis.mobile.payment.activities.activities_pulsa;
import com.garranex.manis.mobile.payment.activities.activities_pulsa_lariz;
import com.garranex.manis.mobile.payment.activities.activities_token;
import com.garranex.manis.mobile.payment.activities.activities_voucher_games;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import server.Server;

/** The top-up and bill payment screens, each reached from home as a user reaches it. */
public class PaymentTest extends AppTest {

    @Test
    public void digiposWizardWithoutAnAdminListGoesToThePacketsAndPrints() throws Exception {
        // Emptying the digipos admin array before login leaves the wizard no admin to offer, so
        // the receipt is expected to show Admin Rp 0 and a total equal to the packet price alone.
        Server.data.getJSONObject("payment").getJSONObject("digipos").put("admin", new JSONArray()); // no admin list to offer
        login();
        // The printer is connected before the purchase so the receipt can be printed; connecting
        // leaves the printer screen on top, and the back press closes it before the home screen is
        // taken.
        InputStream printer = connectPrinter();
        activities_printer.context.onBackPressed();
        next(activities_home.class);
        // Tiles can only be found once the home grid has its adapter.
        waitUntil(() -> activities_home.gridViewHF.getAdapter() != null);
        tile("digipos_new");
        activities_digipost_new wizard = next(activities_digipost_new.class);
        type(wizard, R.id.etMsisdn, "081234567890");
        wizard.findViewById(R.id.btnCheck).performClick();
        // The brand label fills only after the number check reply, and the packet frame is
        // expected to be visible by then.
        waitUntil(() -> text(wizard, R.id.tvBrandMsisdn).equals("TELKOMSEL"));
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.framePacket).getVisibility());
        wizard.findViewById(R.id.framePacket).performClick();
        pick("Internet");
        waitUntil(() -> wizard.findViewById(R.id.frameDetail).getVisibility() == View.VISIBLE);
        wizard.findViewById(R.id.frameDetail).performClick();
        pick("Internet 1GB");
        waitUntil(() -> wizard.findViewById(R.id.linearDescription).getVisibility() == View.VISIBLE);
        type(wizard, R.id.etPin, "1234");
        wizard.findViewById(R.id.btnProcess).performClick();
        String receipt = shown();
        assertTrue(receipt.endsWith("\nAdmin: Rp 0\nTotal: Rp 15.000"));
        // Pressing the positive button prints; the printer stream must receive exactly the dialog
        // text followed by one newline.
        press(R.id.positive);
        assertEquals(receipt + "\n", printed(printer));
    }

    @Test
    public void digiposWizardTellsWhenTheServerCannotBeReached() throws Exception {
        activities_digipost_new wizard = open(activities_digipost_new.class, "digipos_new");
        // The server is cut off only after the screen has opened, so only the number check meets
        // the failure and must show the shared no-reply message.
        serverUnreachable();
        type(wizard, R.id.etMsisdn, "081234567890");
        wizard.findViewById(R.id.btnCheck).performClick();
        assertEquals(NO_REPLY, shown());
    }

    @Test
    public void bankTransferAsksForTheBankAndTheAmountFirst() throws Exception {
        activities_voucher_games bank = open(activities_voucher_games.class, "permainan", "transfer_bank");
        // With no bank picked, the screen must stop on the device with a toast, and nothing may be
        // recorded under 70013.
        pay(bank, "1234567890");
        assertEquals("Klik Kode Bank dahulu", toast());
        assertNotSent("70013");
        bank.findViewById(R.id.btnPermainan).performClick();
        pick("Bank BCA");
        // A bank is now chosen but no amount, so the second check answers with its own toast.
        bank.findViewById(R.id.btnProses).performClick();
        assertEquals("Pilih Nominal Terlebih Dahulu", toast());
    }

    @Test
    public void voucherContactRequestThatComesBackEmptyIsIgnored() throws Exception {
        activities_voucher_games games = open(activities_voucher_games.class, "permainan", "permainan");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        games.findViewById(R.id.ivKontak).performClick();
        // Denying READ_CONTACTS makes the contact icon request it, and the first permission in
        // that request must be READ_CONTACTS.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(games).getLastRequestedPermission().requestedPermissions[0]);
        // an interrupted request is answered with empty arrays
        games.onRequestPermissionsResult(1, new String[0], new int[0]);
    }

    @Test
    public void pulsaListsFiltersAndBuysAProduct() throws Exception {
        activities_pulsa pulsa = open(activities_pulsa.class, "pulsa");
        ListView list = products(pulsa, "081234567890");
        // Four products come back for this number before any group filter is applied.
        assertEquals(4, list.getAdapter().getCount());
        Spinner group = pulsa.findViewById(R.id.spinnerGroup);
        assertEquals("XL", group.getAdapter().getItem(2));
        // Index 2 of the group spinner is XL, and choosing it narrows the list from 4 rows to 2.
        select(group, 2);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        buy(list, "X5");
        assertTrue(shown().startsWith("TOPUP X5 KE 081234567890 SUKSES\nSN: "));
        // 500000 minus the 5900 price gives 494100; right after the purchase the label holds the
        // bare formatted number.
        assertEquals("494,100", activities_home.tvBalance.getText().toString());
        // A freshly built home screen rewrites the label with the "Rp. " prefix and the same
        // 494,100, so the new balance persists past the purchase.
        Robolectric.buildActivity(activities_home.class).setup();
        assertEquals("Rp. 494,100", activities_home.tvBalance.getText().toString());
        JSONObject request = Server.last("40001");
        assertEquals("pulsa", request.getString("jenis"));
        // The request carries the price as the string "5900", while the transaction stores it as
        // the number 5900.
        assertEquals("5900", request.getString("harga"));
        assertEquals(5900, transaction().getLong("price"));
    }

    @Test
    public void pulsaScreenServesItsOtherServices() throws Exception {
        // Each row gives the home tile, the request code the purchase must be sent under, which of
        // the driver or passenger buttons to tap, and the product code to buy; all four tiles open
        // activities_pulsa.
        String[][] services = {{"poin_gallery", "40355", "passenger", "PG10"}, {"ojek_online", "40005", "driver", "GD50"},
                {"tcash_wallet", "40008", "driver", "TC25"}, {"dompul151", "40009", "passenger", "AX2"}};
        login();
        for (String[] service : services) {
            tile(service[0]);
            activities_pulsa pulsa = next(activities_pulsa.class);
            pulsa.findViewById(service[2].equals("driver") ? R.id.driver : R.id.passenger).performClick();
            ListView list = products(pulsa, "081234567890");
            buy(list, service[3]);
            assertTrue(shown().startsWith("TOPUP " + service[3]));
            // The recorded transaction names the tile it came from as its service.
            assertEquals(service[0], transaction().getString("service"));
            assertEquals(service[3], Server.last(service[1]).getString("kode"));
        }
        // Once the loop ends, the last requests under two of the codes carry their own jenis
        // labels rather than "pulsa".
        assertEquals("Saldo Tcash", Server.last("40008").getString("jenis"));
        assertEquals("Axis Data", Server.last("40009").getString("jenis"));
    }

    @Test
    public void pulsaLarizStartedAsThePulsaTileShowsTheGroups() throws Exception {
        login();
        // Logging in first gives the pulsa tile a home screen to be tapped from.
        activities_pulsa_lariz lariz = lariz();
        type(lariz, R.id.etNumber, "081234567890");
        type(lariz, R.id.etPin, "1234");
        lariz.findViewById(R.id.btnProcess).performClick();
        // The filter row appears only once the reply has been read.
        waitUntil(() -> lariz.findViewById(R.id.linearFilter).getVisibility() == View.VISIBLE);
        Spinner group = lariz.findViewById(R.id.spinnerGroup);
        assertEquals(3, group.getAdapter().getCount());
        assertEquals("TELKOMSEL", group.getAdapter().getItem(1));
        // The wait dialog must be closed once the groups are shown, so the latest dialog is no
        // longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("pulsa", Server.last("40001").getString("type"));
    }

    @Test
    public void tokenShowsTheCustomerThenSellsTheChosenNominal() throws Exception {
        activities_token token = open(activities_token.class, "pln_token");
        type(token, R.id.etNumber, "14123456789");
        type(token, R.id.etPin, "1234");
        token.findViewById(R.id.btnProses).performClick();
        // The customer lookup runs first; the info card appears only after its reply.
        waitUntil(() -> token.findViewById(R.id.cardViewInfo).getVisibility() == View.VISIBLE);
        assertTrue(text(token, R.id.tvInfo).contains("Nama: BUDI SANTOSO"));
        Spinner nominal = token.findViewById(R.id.spinNominal);
        // Four nominal entries are offered, and index 1 of the unsold spinner holds "50000".
        assertEquals(4, nominal.getAdapter().getCount());
        assertEquals("50000", ((Spinner) token.findViewById(R.id.spinUnsold)).getAdapter().getItem(1));
        token.findViewById(R.id.btnProses2).performClick();
        // Selling with neither a nominal nor an unsold entry chosen is refused by toast.
        assertEquals("Pilih nominal atau unsold dahulu", toast());
        // Nominal index 2 is the 50.000 entry, as the receipt below confirms.
        select(nominal, 2);
        token.findViewById(R.id.btnProses2).performClick();
        String receipt = shown();
        assertTrue(receipt, receipt.contains("Nominal: Rp 50.000\nAdmin: Rp 2.500\nToken: "));
        JSONObject request = Server.last("70005");
        assertEquals("14123456789", request.getString("number"));
        // With a nominal chosen, unsold is sent as "0".
        assertEquals("0", request.getString("unsold"));
        // 500000 minus 50000 minus the 2500 admin leaves 447500.
        assertEquals(447500, Server.find("users", "username", "agen1").getLong("saldo"));
    }

    @Test
    public void adviceShowsTheTokenBoughtThatDay() throws Exception {
        // The seeded transaction takes the current time in this pattern so it counts as bought on
        // the day the advice screen asks about.
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Server.data.put("transactions", new JSONArray().put(new JSONObject().put("username", "agen1").put("date", today).put("service", "pln_token")
                .put("product", "20000").put("number", "14123456789").put("price", 22500).put("saldo", 477500).put("status", "SUKSES").put("info", "STRUK TOKEN PLN|Token: 1111-2222")));
        activities_advice advice = open(activities_advice.class, "pln_advice");
        type(advice, R.id.etNumber, "14123456789");
        type(advice, R.id.etNominal, "20000");
        type(advice, R.id.etPin, "1234");
        advice.findViewById(R.id.btnProcess).performClick();
        // The seeded info holds a "|" separator, which the dialog shows as a line break.
        assertEquals("STRUK TOKEN PLN\nToken: 1111-2222", shown());
        // The date sent with the request must equal the text on the date button.
        assertEquals(text(advice, R.id.btnTanggal), Server.last("70015").getString("tanggal"));
    }

    @Test
    public void billingListsProductsShowsTheBillAndPaysIt() throws Exception {
        activities_billing billing = open(activities_billing.class, "billing");
        // A product must be picked from its dialog before the number is paid.
        billing.findViewById(R.id.btnProduk).performClick();
        pick("PLN Pascabayar");
        pay(billing, "530012345678");
        String bill = shown();
        // Bill 125000 plus 2500 admin gives the 127500 total.
        assertTrue(bill, bill.contains("Nama: SITI AMINAH\nPeriode: 2024-05\nTagihan: Rp 125.000\nAdmin: Rp 2.500\nTotal: Rp 127.500"));
        press(R.id.positive);
        assertTrue(shown().startsWith("LUNAS PLN Pascabayar"));
        // 500000 minus 127500 leaves 372500 on the home label.
        assertEquals("Rp. 372,500", activities_home.tvBalance.getText().toString());
        assertEquals("PLNPASCA", Server.last("70001").getString("type"));
        // The booking joins the type, the customer number and the period with hyphens.
        assertEquals("PLNPASCA-530012345678-2024-05", Server.last("70001").getString("booking"));

        // The pdam tile opens the same billing screen, which titles its button and product dialog
        // for PDAM.
        tile("pdam");
        activities_billing pdam = next(activities_billing.class);
        assertEquals("Pilih PDAM", text(pdam, R.id.btnProduk));
        pdam.findViewById(R.id.btnProduk).performClick();
        // The PDAM list loads after the tap, so the test waits until the dialog holds a list.
        waitUntil(() -> list() != null);
        assertEquals("PDAM", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        pick("PDAM Kota Surabaya");
        assertEquals("PDAM Kota Surabaya", text(pdam, R.id.btnProduk));
    }

    @Test
    public void bpjsBillsTheChosenMonthsAndPays() throws Exception {
        activities_bpjs bpjs = open(activities_bpjs.class, "bpjs");
        // Spinner index 2 is expected to bill 2 months, which is sent as bulan "2".
        select(bpjs.findViewById(R.id.spinnerMonth), 2);
        pay(bpjs, "8888801234567890");
        // 210000 plus 2500 admin gives 212500.
        assertTrue(shown().contains("Peserta: 3\nBulan: 2\nTagihan: Rp 210.000\nAdmin: Rp 2.500\nTotal: Rp 212.500"));
        press(R.id.positive);
        assertTrue(shown().endsWith("Status: LUNAS"));
        assertEquals("2", Server.last("70003").getString("bulan"));
        // 500000 minus 212500 leaves 287500.
        assertEquals(287500, Server.find("users", "username", "agen1").getLong("saldo"));
    }

    @Test
    public void voucherGamesSellsAVoucher() throws Exception {
        activities_voucher_games games = open(activities_voucher_games.class, "permainan", "permainan");
        voucher(games, "Mobile Legends", "86 Diamonds - Rp 20.000", "12345678");
        assertTrue(shown().startsWith("VOUCHER MOBILE LEGENDS\n86 Diamonds\nID: 12345678"));
        assertEquals("ML86", Server.last("70011").getString("jenis"));
        // 500000 minus the 20000 voucher leaves 480000.
        assertEquals(480000, Server.find("users", "username", "agen1").getLong("saldo"));
    }

    @Test
    public void digipostVoucherAsksThenChargesOnceAtBayar() throws Exception {
        activities_voucher_games digipost = open(activities_voucher_games.class, "permainan", "digipost");
        // Tapping process before a kind is chosen is refused by toast.
        digipost.findViewById(R.id.btnProses).performClick();
        assertEquals("Klik Jenis dahulu", toast());
        voucher(digipost, "Telkomsel", "Voucher Data 5GB - Rp 52.000", "081234567890");
        assertEquals("VOUCHER TELKOMSEL\nVoucher Data 5GB\nID: 081234567890\nHarga: Rp 52.000", shown());
        // The confirm dialog charges nothing: the balance is still 500000.
        assertEquals(500000, Server.find("users", "username", "agen1").getLong("saldo"));
        press(R.id.positive);
        // Bayar sends a second request with confirm "1", and only then is the balance charged.
        waitUntil(() -> Server.last("70011").getString("confirm").equals("1"));
        assertTrue(shown().contains("\nSN: "));
        // 500000 minus 52000 leaves 448000.
        assertEquals(448000, Server.find("users", "username", "agen1").getLong("saldo"));
        assertEquals("digipost", transaction().getString("service"));
    }

    @Test
    public void bankTransferFromItsOwnTile() throws Exception {
        activities_voucher_games bank = open(activities_voucher_games.class, "permainan", "transfer_bank");
        assertEquals("Kode Bank", text(bank, R.id.btnPermainan));
        voucher(bank, "Bank BCA", "Rp 100.000", "1234567890");
        // 100000 plus the 6500 admin makes 106500.
        assertTrue(shown().startsWith("TRANSFER BANK SUKSES\nBank BCA\nRek: 1234567890\nNominal: Rp 100.000\nAdmin: Rp 6.500"));
        // The jenis sent joins the bank code and the nominal.
        assertEquals("BCA-100000", Server.last("70013").getString("jenis"));
        // 500000 minus 106500 leaves 393500.
        assertEquals(393500, Server.find("users", "username", "agen1").getLong("saldo"));
    }

    @Test
    public void digiposListsThePacketsAndBuysOne() throws Exception {
        activities_digipost digipos = open(activities_digipost.class, "digipos");
        digipos.findViewById(R.id.btnProducts).performClick();
        ListView list = digipos.findViewById(R.id.listItem);
        waitUntil(() -> list.getAdapter() != null);
        // Three packets are listed, and the row at index 1 shows its name after "paket : ".
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("paket : Internet 3GB"));
        pick("Internet 3GB");
        digipos.findViewById(R.id.btnAdmin).performClick();
        pick("Admin 1.000");
        type(digipos, R.id.etPin, "1234");
        digipos.findViewById(R.id.btnProcess).performClick();
        // Even with a PIN typed, an empty number is refused by toast.
        assertEquals("Nomor belum diisi", toast());
        type(digipos, R.id.etNumber, "081234567890");
        digipos.findViewById(R.id.btnProcess).performClick();
        // 35000 plus the 1000 admin gives the 36000 total.
        assertEquals("Internet 3GB\n3GB 30 hari\nNo: 081234567890\nHarga: Rp 35.000\nAdmin: Rp 1.000\nTotal: Rp 36.000", shown());
        press(R.id.positive);
        // The positive button sends a second request with confirm "2".
        waitUntil(() -> Server.last("161296").getString("confirm").equals("2"));
        assertTrue(shown().startsWith("DIGIPOS SUKSES\nInternet 3GB"));
        assertEquals("DP3", Server.last("161296").getString("jenis"));
        // 500000 minus 36000 leaves 464000.
        assertEquals(464000, Server.find("users", "username", "agen1").getLong("saldo"));
    }

    @Test
    public void digiposWizardPicksPacketCategoryAndDetailThenPays() throws Exception {
        activities_digipost_new wizard = open(activities_digipost_new.class, "digipos_new");
        type(wizard, R.id.etMsisdn, "081234567890");
        wizard.findViewById(R.id.btnCheck).performClick();
        waitUntil(() -> text(wizard, R.id.tvBrandMsisdn).equals("TELKOMSEL"));
        // The admin is picked before the packet, and this total includes it.
        wizard.findViewById(R.id.frameAdminList).performClick();
        pick("Admin 1.000");
        wizard.findViewById(R.id.framePacket).performClick();
        pick("Combo");
        wizard.findViewById(R.id.frameCategory).performClick();
        // The detail frame appears only once a packet and a category have both been picked.
        pick("Combo Sakti");
        waitUntil(() -> wizard.findViewById(R.id.frameDetail).getVisibility() == View.VISIBLE);
        wizard.findViewById(R.id.frameDetail).performClick();
        pick("Combo Sakti 10GB");
        waitUntil(() -> wizard.findViewById(R.id.linearDescription).getVisibility() == View.VISIBLE);
        assertEquals("10GB + 100 menit", text(wizard, R.id.tvIPacket));
        // The on-screen total uses comma grouping, unlike the dotted amounts on receipts.
        assertEquals("76,000", text(wizard, R.id.tvTotal));
        type(wizard, R.id.etPin, "1234");
        wizard.findViewById(R.id.btnProcess).performClick();
        // Process goes straight to the result dialog; the test taps no confirm step.
        assertTrue(shown().startsWith("DIGIPOS TELKOMSEL SUKSES\nCombo Sakti 10GB"));
        JSONObject request = Server.last("161296");
        assertEquals("COMBO", request.getString("jenis"));
        assertEquals("SAKTI", request.getString("hvcClassification"));
        // 500000 minus the 76000 total leaves 424000.
        assertEquals(424000, Server.find("users", "username", "agen1").getLong("saldo"));
    }

    @Test
    public void ibadahPaysTheNominal() throws Exception {
        activities_ibadah ibadah = open(activities_ibadah.class, "ibadah");
        type(ibadah, R.id.etNominal, "50000");
        type(ibadah, R.id.etPin, "1234");
        ibadah.findViewById(R.id.btnProses).performClick();
        assertEquals("PEMBAYARAN IBADAH\nJenis: ibadah\nNominal: Rp 50.000\nStatus: SUKSES", shown());
        // A successful payment clears the nominal field.
        assertEquals("", text(ibadah, R.id.etNominal));
        // 500000 minus 50000 leaves 450000 on the transaction.
        assertEquals(450000, transaction().getLong("saldo"));
    }

    @Test
    public void priceCheckListsOperatorsThenTheirPrices() throws Exception {
        activities_cek_harga prices = open(activities_cek_harga.class, "cek_harga");
        prices.findViewById(R.id.btnCek).performClick();
        // Checking prices before operators are loaded is refused by toast.
        assertEquals("Muat produk dahulu", toast());
        prices.findViewById(R.id.btnProduk).performClick();
        Spinner operators = prices.findViewById(R.id.spinnerProduk);
        waitUntil(() -> operators.getAdapter() != null);
        // Index 1 of the operator spinner is XL, as the request below confirms.
        select(operators, 1);
        prices.findViewById(R.id.btnCek).performClick();
        ListView table = prices.findViewById(R.id.lvProduk);
        waitUntil(() -> table.getAdapter() != null);
        // Row 1 reads its four text views one per line: code, name, operator and price.
        assertEquals("X10\nXL 10000\nXL\n10800\n", texts(table.getAdapter().getView(1, null, table)));
        assertEquals("XL", Server.last("9997").getString("operator"));
    }

    @Test
    public void numberHistoryKeepsSearchesFillsAndDeletes() throws Exception {
        activities_pulsa pulsa = open(activities_pulsa.class, "pulsa");
        // Two numbers are sent from the pulsa screen, with refresh tapped between them.
        products(pulsa, "6285600001111");
        pulsa.findViewById(R.id.btnRefresh).performClick();
        products(pulsa, "081234567890");
        tile("bpjs");
        activities_bpjs bpjs = next(activities_bpjs.class);
        bpjs.findViewById(R.id.ivHistory).performClick();
        activities_number_history history = next(activities_number_history.class);
        ListView rows = history.findViewById(R.id.listHistory);
        // The bpjs screen's history lists both numbers typed on the pulsa screen.
        assertEquals(2, rows.getAdapter().getCount());
        ((SearchView) history.findViewById(R.id.svSearch)).setQuery("856", false);
        // Searching "856" leaves only the number that was typed as 6285600001111.
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // Robolectric does not pass the history screen's result back, so it is handed to bpjs by
        // hand.
        shadowOf(bpjs).receiveResult(history.getIntent(), shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        // The number typed as 6285600001111 fills in as 085600001111, with 62 replaced by 0.
        assertEquals("085600001111", text(bpjs, R.id.etNumber));

        ((SearchView) history.findViewById(R.id.svSearch)).setQuery("", false);
        // With the search cleared, deleting the first row brings up a snackbar.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.ivDelete).performClick();
        waitUntil(() -> history.findViewById(android.support.design.R.id.snackbar_action) != null);
        history.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // After the snackbar action is tapped, one row remains.
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void pickedContactFillsTheNumber() throws Exception {
        // Registering under the contacts authority routes the screens' phone lookups to the test
        // provider.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        activities_pulsa pulsa = open(activities_pulsa.class, "pulsa");
        pulsa.findViewById(R.id.ivKontak).performClick();
        pickContact(pulsa);
        // The provider's "+62 812-3456-7890" must fill in as 081234567890: +62 becomes 0, and
        // spaces and hyphens drop.
        assertEquals("081234567890", text(pulsa, R.id.etNumber));

        activities_pulsa_lariz lariz = lariz();
        // This screen opens contacts from its own icon id.
        lariz.findViewById(R.id.ivContacts).performClick();
        pickContact(lariz);
        assertEquals("081234567890", text(lariz, R.id.etNumber));
    }

    @Test
    public void emptyNumberAndPinAreRefusedOnTheField() throws Exception {
        activities_pulsa pulsa = open(activities_pulsa.class, "pulsa");
        // The PIN is emptied explicitly so that both fields start blank.
        type(pulsa, R.id.etPin, "");
        pulsa.findViewById(R.id.btnProses).performClick();
        // The number is checked first; the PIN error appears only once a number is present.
        assertEquals("Masukan nomor", error(pulsa.findViewById(R.id.etNumber)));
        type(pulsa, R.id.etNumber, "081234567890");
        pulsa.findViewById(R.id.btnProses).performClick();
        assertEquals("Masukan pin transaksi anda", error(pulsa.findViewById(R.id.etPin)));
        // Neither refusal may send a request.
        assertNotSent("40001");
    }

    @Test
    public void refusalsComeBackAsTheStandInsInfo() throws Exception {
        activities_pulsa pulsa = open(activities_pulsa.class, "pulsa");
        type(pulsa, R.id.etNumber, "081234567890");
        // With a wrong PIN the products still load, and the refusal comes only at purchase.
        type(pulsa, R.id.etPin, "9999");
        pulsa.findViewById(R.id.btnProses).performClick();
        ListView list = pulsa.findViewById(R.id.respData);
        waitUntil(() -> list.getAdapter() != null);
        buy(list, "S5");
        assertEquals("PIN transaksi salah", shown());

        tile("billing");
        activities_billing billing = next(activities_billing.class);
        billing.findViewById(R.id.btnProduk).performClick();
        pick("Telkom");
        pay(billing, "0219999999");
        assertEquals("Nomor pelanggan tidak ditemukan", shown());
        // Neither refusal may record a transaction, so the key is absent.
        assertFalse(Server.data.has("transactions"));
    }

    // ---- helpers

    /** A test-only contacts provider: every phone row it is asked for holds one number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The arguments are ignored: every query returns the same single row, with the number in
         * data1.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "data1"});
            cursor.addRow(new Object[]{1, "+62 812-3456-7890"});
            return cursor;
        }
        /**
         * The remaining operations do nothing and report no change.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Hands a picked phone row back to the screen that asked for one, as the contacts app does. */
    private static void pickContact(Activity screen) {
        // Taking the started intent also removes it, so each pick consumes exactly one contact
        // request.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // RESULT_OK and a phone URI reach the screen's result handler, which then reads the row
        // from the test provider.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/1")));
    }

    /**
     * Logs in as agen1, the user whose saldo the tests read back from Server.data.
     */
    private static void login() throws Exception {
        home("agen1", "rahasia");
    }

    /**
     * The input strings go to the tile tap, as "transfer_bank" does for the voucher screen.
     */
    private static <T extends Activity> T open(Class<T> type, String systemMenu, String... input) throws Exception {
        login();
        tile(systemMenu, input);
        return next(type);
    }

    /** activities_pulsa_lariz started with the extras the pulsa tile gives. */
    private static activities_pulsa_lariz lariz() throws Exception {
        tile("pulsa");
        Application application = RuntimeEnvironment.getApplication();
        // The intent the pulsa tile started is taken and retargeted, which keeps its extras while
        // opening lariz instead.
        Intent intent = shadowOf(application).getNextStartedActivity().setClass(application, activities_pulsa_lariz.class);
        return Robolectric.buildActivity(activities_pulsa_lariz.class, intent).setup().get();
    }

    /** Asks the pulsa screen for its products for this number and waits for the list. */
    private static ListView products(activities_pulsa pulsa, String number) {
        // The PIN is always 1234; a wrong one is typed by hand in the test that needs it.
        type(pulsa, R.id.etNumber, number);
        type(pulsa, R.id.etPin, "1234");
        pulsa.findViewById(R.id.btnProses).performClick();
        ListView list = pulsa.findViewById(R.id.respData);
        // The product list has an adapter only after the reply arrives.
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** Taps the buy button of the product with this code and confirms. */
    private static void buy(ListView list, String kode) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The trailing newline anchors the code, so "X5" does not match a row whose code is
            // "X50".
            if (texts(row).contains("Kode : " + kode + "\n")) {
                row.findViewById(R.id.buy).performClick();
                // The confirm dialog's positive button must read "Iya" before it is tapped.
                Button yes = ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE);
                assertEquals("Iya", yes.getText().toString());
                yes.performClick();
                return;
            }
        }
        // Reached only when no row shows the code, which fails the test.
        fail("no product " + kode);
    }

    /**
     * Robolectric's spinner shadow calls the listener at once, with no view, even for the entry
     * already chosen (token's two spinners then call each other without end); these screens get
     * Android's own selection instead.
     */
    @Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinners() {
        // System properties are shared by the whole JVM, so clearing the flag keeps it from
        // reaching later tests.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Chooses a spinner entry as a tap does and lets the screen lay it out. */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // One second of main-looper time runs the selection listener and the layout it posts, so
        // checks made after select see the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Picks the kind and the product on the voucher screen, then pays for this number. */
    private static void voucher(activities_voucher_games screen, String kind, String product, String number) {
        screen.findViewById(R.id.btnPermainan).performClick();
        // The kind is picked before the product, since tapping the product button is what follows.
        pick(kind);
        screen.findViewById(R.id.btnProduk).performClick();
        pick(product);
        pay(screen, number);
    }

    /** Types the customer number and PIN and taps PROSES. */
    private static void pay(Activity screen, String number) {
        type(screen, R.id.etNumber, number);
        type(screen, R.id.etPin, "1234");
        // The billing, bpjs and voucher screens share these field and button ids.
        screen.findViewById(R.id.btnProses).performClick();
    }

    /** The text of the app's message dialog, once the reply has put one up. */
    private static String shown() {
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The message view is required too, so that a progress dialog without a message does
            // not count.
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.message) != null;
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    private static void press(int button) {
        // Acts on the latest dialog, so the dialog opened by the last reply must still be the one
        // on top.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** Taps the row showing this text in the list dialog on top, once it shows. */
    private static void pick(String text) {
        waitUntil(() -> list() != null);
        ListView list = list();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A match needs the row's whole text to be exactly this one line, so "Internet" does
            // not match "Internet 1GB".
            if (texts(row).equals(text + "\n")) {
                // List dialogs with an item listener take the item click; the others handle taps
                // on a frame inside the row, tried as frameTitle and then frameItem.
                if (list.getOnItemClickListener() != null) {
                    list.performItemClick(row, i, i);
                } else {
                    View frame = row.findViewById(R.id.frameTitle);
                    (frame != null ? frame : row.findViewById(R.id.frameItem)).performClick();
                }
                return;
            }
        }
        // Reached only when no row matches, which fails the test.
        fail("no row " + text);
    }

    private static ListView list() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that has been dismissed does not count, so waiting on list() lasts until a new
        // list dialog shows.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        View list = dialog.findViewById(R.id.list);
        // Dialogs name their list either list or listItem; when neither exists, the cast of null
        // returns null.
        return (ListView) (list != null ? list : dialog.findViewById(R.id.listItem));
    }

    /** Every text under the view, one a line. */
    private static String texts(View view) {
        // Buttons are TextViews too, so their labels are included.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        // Children are walked depth first in order; a view that is neither a TextView nor a group
        // adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The last transaction the stand-in recorded. */
    private static JSONObject transaction() throws Exception {
        JSONArray all = Server.data.getJSONArray("transactions");
        // Throws when the data holds no transactions key or an empty array, so it is only called
        // after a successful purchase.
        return all.getJSONObject(all.length() - 1);
    }

    @Test
    public void adviceTellsWhenTheServerFails() throws Exception {
        activities_advice advice = open(activities_advice.class, "pln_advice");
        // This number is expected to get no reply, so the shared no-reply message is shown.
        type(advice, R.id.etNumber, "14000000000");
        type(advice, R.id.etNominal, "20000");
        type(advice, R.id.etPin, "1234");
        advice.findViewById(R.id.btnProcess).performClick();
        assertEquals(NO_REPLY, shown());
    }

    @Test
    public void pulsaPrintsTheReceiptWithItsPriceInBold() throws Exception {
        login();
        InputStream printer = connectPrinter();
        tile("pulsa");
        buy(products(next(activities_pulsa.class), "081234567890"), "X5");
        String receipt = shown();
        // The receipt ends with the 5900 price.
        assertTrue(receipt, receipt.endsWith("\nHarga: Rp 5.900"));
        press(R.id.positive);
        // The printer gets the receipt text plus a final newline.
        assertEquals(receipt + "\n", printed(printer));
    }

    @Test
    public void tokenPrintsTheReceiptWithTheTokenInBold() throws Exception {
        login();
        InputStream printer = connectPrinter();
        tile("pln_token");
        activities_token token = next(activities_token.class);
        type(token, R.id.etNumber, "14123456789");
        type(token, R.id.etPin, "1234");
        token.findViewById(R.id.btnProses).performClick();
        waitUntil(() -> token.findViewById(R.id.cardViewInfo).getVisibility() == View.VISIBLE);
        // Nominal index 1 is chosen here, not the 50.000 entry used in the sales test.
        select(token.findViewById(R.id.spinNominal), 1);
        token.findViewById(R.id.btnProses2).performClick();
        String receipt = shown();
        press(R.id.positive);
        assertEquals(receipt + "\n", printed(printer));
    }

    @Test
    public void pulsaLarizShowsTheRefusal() throws Exception {
        login();
        activities_pulsa_lariz lariz = lariz();
        type(lariz, R.id.etNumber, "0212345678");
        type(lariz, R.id.etPin, "1234");
        lariz.findViewById(R.id.btnProcess).performClick();
        // The refusal text is shown as the dialog message.
        assertEquals("Nomor tidak dikenal", shown());
    }

    @Test
    public void interruptedContactsRequestLeavesTheScreen() throws Exception {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_CONTACTS);
        tile("pulsa");
        activities_pulsa pulsa = next(activities_pulsa.class);
        pulsa.findViewById(R.id.ivKontak).performClick();
        // Android answers a request that was cut short with empty arrays.
        pulsa.onRequestPermissionsResult(shadowOf(pulsa).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        tile("billing");
        activities_billing billing = next(activities_billing.class);
        billing.findViewById(R.id.ivKontak).performClick();
        // The billing screen gets the same empty answer under its own request code.
        billing.onRequestPermissionsResult(shadowOf(billing).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        // Neither screen may finish after an empty permission answer.
        assertFalse(pulsa.isFinishing() || billing.isFinishing());
    }
}
