/*
 * Walks the flight flow from home's pesawat tile against the in-JVM Server's flight data. It
 * covers the airport download and local search, the airline filter, the schedule search, the leg
 * detail, the price check, the passenger forms, the booking, and the payment with its printout.
 * The private helpers build on each other in a user's order: searchForm, airports and pick, route,
 * search, price, passengers, passenger and book, with pay on top. Each test logs in, then calls
 * the last step it needs. The failure tests switch the server URL to a closed port partway through
 * and check that the NO_REPLY alert shows and that no loading dialog is left.
 */
package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.Airport_Detail;
import com.garranex.manis.mobile.payment.activities.activities_airplane;
import com.garranex.manis.mobile.payment.activities.activities_airports;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_1;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_2;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_3;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_4;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_5;
import com.garranex.manis.mobile.payment.others.Database;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import server.Server;

/** The flight flow from home's pesawat tile: airports, airlines, search, legs, price, booking, payment. */
public class FlightTest extends AppTest {

    /**
     * The download stores one row per server airport in the app's local airports table. The table
     * is opened with the picker as context, and its row count must equal the length of the
     * server's list. The request behind it is a get whose path is /airport.
     */
    @Test
    public void downloadFillsTheAirportTable() throws Exception {
        home("agen1", "rahasia");
        activities_airports airports = airports(searchForm(), R.id.btnAsal);
        Cursor rows = new Database(airports).getReadableDatabase().rawQuery("SELECT code FROM airports", null);
        assertEquals(Server.data.getJSONObject("flight").getJSONArray("airports").length(), rows.getCount());
        assertEquals("/airport", Server.last("get").getString("path"));
    }

    /**
     * The search runs over the stored table, not the server, so both the not-found toast and the
     * filtered list are checked straight after setQuery, with no waiting.
     */
    @Test
    public void searchBoxFiltersTheStoredAirportsAndATapReturnsTheCity() throws Exception {
        home("agen1", "rahasia");
        activities_pesawat_step_1 form = searchForm();
        activities_airports airports = airports(form, R.id.btnTujuan);
        SearchView search = airports.findViewById(R.id.svSearch);
        search.setQuery("xyz", false);
        assertEquals("Pencarian xyz tidak ditemukan", ShadowToast.getTextOfLatestToast());
        search.setQuery("denpa", false);
        ListView list = airports.findViewById(R.id.listAirports);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Denpasar, Indonesia", text(row, R.id.tvCity));
        assertEquals("DPS - I Gusti Ngurah Rai International Airport", text(row, R.id.tvCode));
        list.performItemClick(row, 0, 0);
        giveBack(form, airports);
        assertEquals("Denpasar", text(form, R.id.btnTujuan));
        // The button shows the city without its country and keeps the airport code in its tag.
        assertEquals("DPS", form.findViewById(R.id.btnTujuan).getTag());
    }

    /**
     * The airline list arrives from the server, so the test waits for it. Row 1 is "JT - Lion
     * Air", and the button then shows only the airline's name.
     */
    @Test
    public void pickedAirlineNarrowsTheSearch() throws Exception {
        home("agen1", "rahasia");
        activities_pesawat_step_1 form = route();
        form.findViewById(R.id.btnMaskapai).performClick();
        activities_airplane airlines = next(activities_airplane.class);
        ListView list = airlines.findViewById(R.id.lvMaskapai);
        waitUntil(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("JT - Lion Air", text(row, android.R.id.text1));
        list.performItemClick(row, 1, 1);
        giveBack(form, airlines);
        assertEquals("Lion Air", text(form, R.id.btnMaskapai));
        // With the airline set, one flight is left, and the search request carries its code as
        // maskapai.
        ListView flights = search(form).findViewById(R.id.listSchedules);
        assertEquals(1, flights.getAdapter().getCount());
        assertEquals("Lion Air JT 30", text(flights.getAdapter().getView(0, null, flights), R.id.tvAirlineName));
        assertEquals("JT", Server.last("270002").getString("maskapai"));
    }

    /**
     * One tap on each plus button: dewasa goes out as 2, so adults start at one. The header
     * therefore counts 2 + 1 + 1 = 4 passengers.
     */
    @Test
    public void searchListsTheFlightsThatSeatEveryone() throws Exception {
        home("agen1", "rahasia");
        activities_pesawat_step_1 form = route();
        for (int button : new int[]{R.id.btnDewasaPlus, R.id.btnAnakPlus, R.id.btnBayiPlus}) {
            form.findViewById(button).performClick();
        }
        activities_pesawat_step_2 step2 = search(form);
        assertEquals("JAKARTA", text(step2, R.id.tvAsal));
        assertTrue(text(step2, R.id.tvTglBerangkat).endsWith(" - 4 Penumpang"));
        // the connecting Citilink pair has 2 seats left on its second leg, so 3 seats hide it
        ListView flights = step2.findViewById(R.id.listSchedules);
        assertEquals(2, flights.getAdapter().getCount());
        View row = flights.getAdapter().getView(0, null, flights);
        assertEquals("Garuda Indonesia GA 402", text(row, R.id.tvAirlineName));
        assertEquals("06:00 - 08:55", text(row, R.id.tvAirlineTime));
        // The price is written with comma grouping and ends with a slash, exactly as shown.
        assertEquals("Rp. 1,150,000/", text(row, R.id.tvAirlinePrice));
        // A direct flight shows "Langsung" with its seats left on the next line.
        assertEquals("Langsung\n9 Kursi", text(row, R.id.tvAirlineTransit));
        JSONObject sent = Server.last("270002");
        assertEquals("CGK", sent.getString("asal"));
        assertEquals(2, sent.getInt("dewasa"));
    }

    /**
     * A missing origin is refused with a toast. The same airport picked twice is refused with an
     * alert, which only shows once both buttons hold a city.
     */
    @Test
    public void searchFormRefusesAMissingOrTheSameAirport() throws Exception {
        home("agen1", "rahasia");
        activities_pesawat_step_1 form = searchForm();
        form.findViewById(R.id.btnLanjut).performClick();
        assertEquals("Bandara Asal belum dipilih", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.btnAsal, "jakarta");
        pick(form, R.id.btnTujuan, "jakarta");
        form.findViewById(R.id.btnLanjut).performClick();
        assertEquals("Bandara asal dan tujuan tidak boleh sama", alert());
    }

    @Test
    public void detailShowsEachLegWithAirportNamesAndDuration() throws Exception {
        home("agen1", "rahasia");
        ListView flights = search(route()).findViewById(R.id.listSchedules);
        // With one passenger the Citilink connection is the third row. The 3-seat search above hid
        // it.
        View row = flights.getAdapter().getView(2, null, flights);
        assertEquals("Citilink QG 680", text(row, R.id.tvAirlineName));
        assertEquals("1 x transit \n8 Kursi", text(row, R.id.tvAirlineTransit));
        row.findViewById(R.id.tvAirlineDetail).performClick();
        Airport_Detail detail = next(Airport_Detail.class);
        ListView legs = detail.findViewById(R.id.listDetail);
        waitUntil(() -> legs.getAdapter() != null);
        assertEquals(2, legs.getAdapter().getCount());
        View second = legs.getAdapter().getView(1, null, legs);
        assertEquals("Juanda International Airport", text(second, R.id.tvOriginName));
        assertEquals("Denpasar", text(second, R.id.tvDestinationAirport));
        // The leg's duration is given in hours and minutes, each padded to two digits.
        assertEquals("Durasi 01 jam, 05 menit", text(second, R.id.tvDuration));
        // The detail request names each leg's two airport codes in order, every code followed by a
        // comma.
        assertEquals("CGK,SUB,SUB,DPS,", Server.last("get").getString("name"));
    }

    /**
     * One child added to the default adult. The price screen lists three detail rows, the child's
     * on its own.
     */
    @Test
    public void tappingAFlightShowsThePriceTheServerComputed() throws Exception {
        home("agen1", "rahasia");
        activities_pesawat_step_1 form = route();
        form.findViewById(R.id.btnAnakPlus).performClick();
        activities_pesawat_step_3 step3 = price(search(form));
        assertEquals("Total Bayar : Rp. 741,000", text(step3, R.id.tvTotal));
        LinearLayout details = step3.findViewById(R.id.linearDetail);
        assertEquals(3, details.getChildCount());
        assertEquals("Anak x 1", text(details.getChildAt(1), R.id.tvDescription));
        assertEquals("Rp. 285,000", text(details.getChildAt(1), R.id.tvPrice));
        JSONObject sent = Server.last("270002");
        // The price check sends the picked flight's class as classid, with type pesawat, under id
        // 270002.
        assertEquals("JT30-Y", sent.getString("classid"));
        assertEquals("pesawat", sent.getString("type"));
    }

    /**
     * book() makes a one-adult Lion Air booking. The screen shows the server's booking code and
     * status, and the server keeps the booking under agen1 with the passenger's first name.
     */
    @Test
    public void passengersAreBookedAndTheBookingCodeShown() throws Exception {
        home("agen1", "rahasia");
        activities_pesawat_step_5 step5 = book();
        assertEquals("FL0001", text(step5, R.id.tvKodeBooking));
        assertEquals("BOOKED", text(step5, R.id.tvStatus));
        // The expected date is today's, formatted here as yyyy-MM-dd, followed by 09:15.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + " 09:15", text(step5, R.id.tvTanggal));
        assertEquals("Mr. Budi Santoso", text(step5, R.id.tvContactName));
        assertEquals("Rp. 418,000", text(step5, R.id.tvTotal));
        JSONObject booking = Server.data.getJSONObject("flight").getJSONArray("bookings").getJSONObject(0);
        assertEquals("agen1", booking.getString("username"));
        assertEquals("Budi", booking.getJSONArray("Passengers").getJSONObject(0).getString("FirstName"));
    }

    /**
     * An empty passenger list is refused on Lanjut. passenger() then taps OK with no last name,
     * and afterwards with an email missing its domain; each refusal is a toast, and the form stays
     * open.
     */
    @Test
    public void passengerFormsRefuseMissingFieldsAndABadEmail() throws Exception {
        home("agen1", "rahasia");
        activities_pesawat_step_4 step4 = passengers();
        step4.findViewById(R.id.btnLanjut).performClick();
        assertEquals("Silahkan isi semua data", ShadowToast.getTextOfLatestToast());
        Dialog form = passenger(step4, 0, "Budi", "", "budi@example.com");
        assertEquals("Nama Belakang harus diisi", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.etLastName)).setText("Santoso");
        ((EditText) form.findViewById(R.id.etEmail)).setText("budi@");
        form.findViewById(android.R.id.button1).performClick();
        assertEquals("Email tidak valid", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        // Id 270002 is also the one the search and price requests use; the last such request must
        // carry confirm "1".
        assertEquals("1", Server.last("270002").getString("confirm"));
    }

    /**
     * The printer is connected before booking, so the receipt can be printed at the end.
     */
    @Test
    public void payingIssuesTheTicketChargesTheBalanceAndPrints() throws Exception {
        activities_home home = home("agen1", "rahasia");
        InputStream printer = connectPrinter();
        activities_pesawat_step_5 step5 = book();
        // Server.find returns the server's own record, so a put here changes the balance the next
        // payment sees.
        JSONObject user = Server.find("users", "username", "agen1").put("saldo", 400000);
        pay(step5);
        // 400,000 is below the 418,000 booking, so the payment is refused and the alert is
        // dismissed.
        assertEquals("Saldo anda tidak mencukupi", alert());
        dialog().findViewById(R.id.positive).performClick();
        user.put("saldo", 500000);
        pay(step5);
        assertTrue(alert().contains("Kode Booking : FL0001\nJT 30 CGK-DPS"));
        // The payment updates home's balance: 500,000 minus 418,000 leaves 82,000.
        assertEquals("Rp. 82,000", text(home, R.id.tvBalance));
        JSONObject paid = Server.data.getJSONArray("transactions").getJSONObject(0);
        assertEquals(418000, paid.getLong("price"));
        assertEquals("FL0001", paid.getString("product"));
        assertEquals("ISSUED", Server.data.getJSONObject("flight").getJSONArray("bookings").getJSONObject(0).getString("Status"));
        // The receipt dialog's OK comes before the printer check, and printed() reads the bytes
        // that reached the socket by then.
        dialog().findViewById(R.id.positive).performClick();
        assertTrue(printed(printer).contains("Kode Booking : FL0001"));
        assertTrue(step5.isFinishing());
    }

    // ---- the flow, as a user goes through it

    private static activities_pesawat_step_1 searchForm() throws Exception {
        // Taps home's pesawat tile and opens step 1 once the app has started it.
        tile("pesawat");
        return next(activities_pesawat_step_1.class);
    }

    /** Opens the airport picker from one of the form's buttons and downloads the airports. */
    private static activities_airports airports(activities_pesawat_step_1 form, int button) {
        form.findViewById(button).performClick();
        activities_airports airports = next(activities_airports.class);
        airports.findViewById(R.id.btnDownload).performClick();
        waitUntil(() -> "Bandara berhasil dimuat".equals(ShadowToast.getTextOfLatestToast()));
        return airports;
    }

    /**
     * Filters the stored airports by the query and taps the first row, so the query has to match
     * at least one airport.
     */
    private static void pick(activities_pesawat_step_1 form, int button, String query) {
        activities_airports airports = airports(form, button);
        ((SearchView) airports.findViewById(R.id.svSearch)).setQuery(query, false);
        ListView list = airports.findViewById(R.id.listAirports);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        giveBack(form, airports);
    }

    /** The search form from Jakarta to Denpasar. */
    private static activities_pesawat_step_1 route() throws Exception {
        activities_pesawat_step_1 form = searchForm();
        pick(form, R.id.btnAsal, "jakarta");
        pick(form, R.id.btnTujuan, "denpa");
        return form;
    }

    /**
     * The tests read step 2's schedule list right after next() without waiting, so the search
     * reply is already in when step 2 starts.
     */
    private static activities_pesawat_step_2 search(activities_pesawat_step_1 form) {
        form.findViewById(R.id.btnLanjut).performClick();
        return next(activities_pesawat_step_2.class);
    }

    /** Taps the Lion Air flight of the list. */
    private static activities_pesawat_step_3 price(activities_pesawat_step_2 step2) {
        ListView flights = step2.findViewById(R.id.listSchedules);
        flights.getAdapter().getView(1, null, flights).findViewById(R.id.linearRow).performClick();
        return next(activities_pesawat_step_3.class);
    }

    /**
     * Chains route, search and price, then continues from the price screen to the passenger forms.
     */
    private static activities_pesawat_step_4 passengers() throws Exception {
        price(search(route())).findViewById(R.id.btnLanjut).performClick();
        return next(activities_pesawat_step_4.class);
    }

    /** Opens a passenger row's form, fills it (birth date through the picker) and taps OK. */
    private static Dialog passenger(activities_pesawat_step_4 step4, int index, String first, String last, String email) {
        ((LinearLayout) step4.findViewById(R.id.linearPassenger)).getChildAt(index).findViewById(R.id.lPassenger).performClick();
        Dialog form = dialog();
        ((EditText) form.findViewById(R.id.etFirstName)).setText(first);
        ((EditText) form.findViewById(R.id.etLastName)).setText(last);
        ((EditText) form.findViewById(R.id.etPhoneNumber)).setText("081298765432");
        ((EditText) form.findViewById(R.id.etEmail)).setText(email);
        form.findViewById(R.id.btnTanggal).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 0 is January.
        picker.updateDate(1990, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the date pick posted to the main looper before the form's OK is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // android.R.id.button1 is the positive button of the passenger form.
        form.findViewById(android.R.id.button1).performClick();
        return form;
    }

    /** One adult on Lion Air, the contact copied as the passenger, booked. */
    private static activities_pesawat_step_5 book() throws Exception {
        activities_pesawat_step_4 step4 = passengers();
        passenger(step4, 0, "Budi", "Santoso", "budi@example.com");
        step4.findViewById(R.id.btnCopy).performClick();
        step4.findViewById(R.id.btnLanjut).performClick();
        return next(activities_pesawat_step_5.class);
    }

    /**
     * Bayar asks for confirmation first; the test confirms with the dialog's positive button.
     */
    private static void pay(activities_pesawat_step_5 step5) {
        step5.findViewById(R.id.btnBayar).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Whether a loading dialog still covers the screen. */
    private static boolean loading() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(shown -> shown.isShowing() && shown.findViewById(R.id.loading) != null);
    }

    /**
     * An empty airport list on the server makes the download fail with an alert. The loading
     * dialog must not be left behind.
     */
    @Test
    public void anAirportDownloadTheServerRefusesIsShown() throws Exception {
        home("agen1", "rahasia");
        Server.data.getJSONObject("flight").put("airports", new JSONArray());
        searchForm().findViewById(R.id.btnAsal).performClick();
        next(activities_airports.class).findViewById(R.id.btnDownload).performClick();
        assertEquals("Bandara tidak ditemukan", alert());
        assertFalse(loading());
    }

    @Test
    public void aFullScreenBackgroundSmallerThanTheScreenStillShowsBookingAndPayment() throws Exception {
        home("agen1", "rahasia");
        price(search(route())).findViewById(R.id.btnLanjut).performClick();
        // the theme's 8x8 background.png, as a theme whose background is a full-screen image gives it
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().putExtra("BackgroundType", "image");
        // Step 4 is built by hand from the captured intent, not through next(), so it starts with
        // the extra in place.
        activities_pesawat_step_4 step4 = Robolectric.buildActivity(activities_pesawat_step_4.class, intent).setup().get();
        passenger(step4, 0, "Budi", "Santoso", "budi@example.com");
        step4.findViewById(R.id.btnCopy).performClick();
        step4.findViewById(R.id.btnLanjut).performClick();
        assertEquals("FL0001", text(next(activities_pesawat_step_5.class), R.id.tvKodeBooking));
    }

    /**
     * Row 1's form closes on OK with an empty email, and the row then shows the title and full
     * name.
     */
    @Test
    public void aPassengerMayLeaveTheEmailEmpty() throws Exception {
        home("agen1", "rahasia");
        activities_pesawat_step_4 step4 = passengers();
        Dialog form = passenger(step4, 1, "Budi", "Santoso", "");
        assertFalse(form.isShowing());
        assertEquals("Mr. Budi Santoso", text(((LinearLayout) step4.findViewById(R.id.linearPassenger)).getChildAt(1), R.id.tvName));
    }

    /**
     * The search runs while the server is reachable. Only the price check after the tap goes to
     * the closed port.
     */
    @Test
    public void aPriceCheckThatCannotReachTheServerIsShown() throws Exception {
        home("agen1", "rahasia");
        ListView flights = search(route()).findViewById(R.id.listSchedules);
        serverUnreachable();
        flights.getAdapter().getView(1, null, flights).findViewById(R.id.linearRow).performClick();
        assertEquals(NO_REPLY, alert());
        assertFalse(loading());
    }

    /**
     * The booking fails first and its alert is dismissed. Then the URL is put back and the booking
     * goes through, and finally the payment fails the same way.
     */
    @Test
    public void aBookingOrPaymentThatCannotReachTheServerIsShown() throws Exception {
        home("agen1", "rahasia");
        String server = activities_home.ServerURL;
        activities_pesawat_step_4 step4 = passengers();
        passenger(step4, 0, "Budi", "Santoso", "budi@example.com");
        step4.findViewById(R.id.btnCopy).performClick();
        serverUnreachable();
        step4.findViewById(R.id.btnLanjut).performClick();
        assertEquals(NO_REPLY, alert());
        dialog().findViewById(R.id.positive).performClick();
        // serverUnreachable() only changes the static URL, and the next login would restore it.
        // Without a new login, the test restores it by hand.
        activities_home.ServerURL = server;
        step4.findViewById(R.id.btnLanjut).performClick();
        activities_pesawat_step_5 step5 = next(activities_pesawat_step_5.class);
        serverUnreachable();
        pay(step5);
        assertEquals(NO_REPLY, alert());
        assertFalse(loading());
    }
}
