/*
 * Robolectric tests of the train and umroh screens, driven as a user would: each test first calls
 * the inherited home helper with a username and password, then the private helpers click tiles,
 * pick stations in dialogs, fill forms and return the activity that opens next. Assertions read
 * the screens and also the shared state of server.Server, through its data, its recorded requests
 * and the last request by id, so one test checks both what is shown and what was stored or sent.
 * The helpers chain: schedule feeds booking, booking feeds order and umroh feeds detail, while
 * daftar starts its activity directly from an intent.
 */
package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_kereta;
import com.garranex.manis.mobile.payment.activities.activities_kereta_booking;
import com.garranex.manis.mobile.payment.activities.activities_kereta_order;
import com.garranex.manis.mobile.payment.activities.activities_kereta_result;
import com.garranex.manis.mobile.payment.activities.activities_kereta_schedule;
import com.garranex.manis.mobile.payment.activities.activities_umroh;
import com.garranex.manis.mobile.payment.activities.activities_umroh_daftar;
import com.garranex.manis.mobile.payment.activities.activities_umroh_detail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Calendar;

import server.Server;

/** Trains (kereta: search, book, pay, cancel) and umroh (packages, detail, interest, member). */
public class TravelTest extends AppTest {

    @Test
    public void searchListsTheTrainsOfTheRoute() throws Exception {
        home("agen1", "rahasia");
        ListView list = schedule().findViewById(R.id.listItem);
        // Three rows: the route header at position 0 and two trains at 1 and 2; booking picks
        // position 1.
        assertEquals(3, list.getAdapter().getCount());
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Gambir", ((TextView) header.findViewById(R.id.tvOrigin)).getText().toString());
        assertEquals("Bandung", ((TextView) header.findViewById(R.id.tvDestination)).getText().toString());
        View train = list.getAdapter().getView(2, null, list);
        assertEquals("Argo Parahyangan (24)", ((TextView) train.findViewById(R.id.tvTrainName)).getText().toString());
        assertEquals("Rp. 165,000", ((TextView) train.findViewById(R.id.tvTrainPrice)).getText().toString());
        // The destination was typed as the code BD, and the request read back for id 270099 must
        // carry it as tujuan.
        assertEquals("BD", Server.last("270099").getString("tujuan"));
    }

    @Test
    public void emptyStationSearchIsRefused() throws Exception {
        home("agen1", "rahasia");
        tile("kereta");
        next(activities_kereta.class).findViewById(R.id.btnAsal).performClick();
        dialog().findViewById(R.id.btnSearch).performClick();
        assertEquals("Masukan nama station", toast());
        // The pause leaves time for any request the refused search might still send, so the check
        // below cannot pass merely by running too early.
        Thread.sleep(200);
        assertTrue(Server.requests.stream().noneMatch(request -> request.optString("path").equals("/station.php")));
    }

    @Test
    public void bookingShowsSeatsNumberAndTotal() throws Exception {
        home("agen1", "rahasia");
        activities_kereta_order order = order("3171000000000001");
        assertEquals("KA000001", text(order, R.id.tvNumcode));
        assertEquals("Kursi EKS12D;", text(order, R.id.tvTrainPSeat));
        assertEquals("Rp. 150,000", text(order, R.id.tvPrice));
        JSONObject booking = travel("bookings").getJSONObject(0);
        assertEquals("Budi Santoso", booking.getJSONObject("peoples").getJSONArray("passengers").getJSONObject(0).getString("name"));
        // A fresh booking takes one seat from the first class entry of the first stored train,
        // leaving 47, where the cancel test expects 48 again.
        assertEquals("47", travel("trains").getJSONObject(0).getJSONArray("class").getJSONObject(0).getString("seat"));
    }

    @Test
    public void missingPassengerDataIsRefused() throws Exception {
        home("agen1", "rahasia");
        activities_kereta_booking booking = booking("");
        assertEquals("Data pemesan dan penumpang belum lengkap", toast());
        // The refused form stays open, and the next check shows nothing reached the bookings.
        assertFalse(booking.isFinishing());
        assertEquals(0, travel("bookings").length());
    }

    @Test
    public void payingShowsTheReceiptTakesTheTotalAndPrints() throws Exception {
        home("agen1", "rahasia");
        // The printer is connected before the flow begins, and printed later reads what the Cetak
        // click sent through it.
        InputStream printer = connectPrinter();
        order("3171000000000001").findViewById(R.id.btnPay).performClick();
        activities_kereta_result result = next(activities_kereta_result.class);
        // The departure date is read back from the stored booking because schedule never picks a
        // date; the total here is unformatted, unlike the order screen's Rp. 150,000.
        String receipt = "KERETA API\nKode Booking : KA000001\nArgo Parahyangan (20)\nGMR - BD " + travel("bookings").getJSONObject(0).getString("depart_date")
                + "\nKursi : EKS:1:12:D\nTotal : Rp. 150000\nSUKSES";
        assertEquals(receipt, text(result, R.id.tvContent));
        // Paying takes the 150000 total from agen1's stored balance, leaving 350000, and the home
        // screen's static balance label must show the same figure.
        assertEquals(350000, Server.find("users", "username", "agen1").getLong("saldo"));
        assertEquals("Rp. 350,000", activities_home.tvBalance.getText().toString());
        // The booking code becomes the number of the first recorded transaction.
        assertEquals("KA000001", Server.data.getJSONArray("transactions").getJSONObject(0).getString("number"));
        result.findViewById(R.id.btnCetak).performClick();
        // The printed text must match the on-screen receipt character for character.
        assertEquals(receipt, printed(printer));
    }

    @Test
    public void cancellingDropsTheBookingAndClosesTheOrder() throws Exception {
        home("agen1", "rahasia");
        activities_kereta_order order = order("3171000000000001");
        order.findViewById(R.id.btnCancel).performClick();
        assertEquals("Booking KA000001 dibatalkan", toast());
        // Cancelling finishes the order screen, empties the bookings and gives the seat back, so
        // 47 after booking becomes 48.
        assertTrue(order.isFinishing());
        assertEquals(0, travel("bookings").length());
        assertEquals("48", travel("trains").getJSONObject(0).getJSONArray("class").getJSONObject(0).getString("seat"));
    }

    @Test
    public void umrohInfoListsThePackages() throws Exception {
        home("agen1", "rahasia");
        LinearLayout rows = umroh().findViewById(R.id.linearUmroh);
        // Two package rows; index 1, the second, is the one detail opens.
        assertEquals(2, rows.getChildCount());
        assertEquals("Umroh Plus 12 Hari", ((TextView) rows.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());
        // Listing the packages sends request 5471 with confirm 0; opening one sends it again with
        // that package's result_id, which is 2 for the second.
        assertEquals("0", Server.last("5471").getString("confirm"));
    }

    @Test
    public void packageShowsFlightHotelsAndPrices() throws Exception {
        home("agen1", "rahasia");
        activities_umroh_detail detail = detail();
        assertEquals("Umroh Plus 12 Hari", text(detail, R.id.toolbarTitle));
        assertEquals(": Surabaya (SUB) - Madinah (MED), transit Jakarta", text(detail, R.id.tvPesawat));
        assertEquals(": Hotel bintang 5, 100 m dari Masjidil Haram", text(detail, R.id.tvHotelMekah));
        assertEquals(": Hotel bintang 5, 100 m dari Masjid Nabawi", text(detail, R.id.tvHotelMadinah));
        assertEquals(": Rp. 41,000,000", text(detail, R.id.tvHargaSingle));
        assertEquals(": Rp. 34,500,000", text(detail, R.id.tvHargaQuad));
        assertEquals("2", Server.last("5471").getString("result_id"));
    }

    @Test
    public void interestIsRecordedAndAnswered() throws Exception {
        home("agen1", "rahasia");
        AlertDialog form = interest(detail(), "siti@mail.example");
        // The answer is built from the name and phone typed into the form.
        assertEquals("Terima kasih Siti Aminah, petugas kami akan menghubungi 081234567890", alert());
        // A valid submission also closes the form.
        assertFalse(form.isShowing());
        assertEquals("siti@mail.example", travel("interests").getJSONObject(0).getString("email"));
    }

    @Test
    public void interestWithInvalidEmailIsRefused() throws Exception {
        home("agen1", "rahasia");
        AlertDialog form = interest(detail(), "siti-mail");
        // An invalid email puts the error on the field itself, and assertNotSent must hold for
        // 12344.
        assertEquals("Email anda tidak valid", error(form.findViewById(R.id.etEmail)));
        assertNotSent("12344");
    }

    @Test
    public void memberRegistrationShowsTheAnswerAndClosesDetail() throws Exception {
        home("agen1", "rahasia");
        activities_umroh_detail detail = detail();
        activities_umroh_daftar daftar = daftar("2", "siti@mail.example");
        assertEquals("Pendaftaran jamaah berhasil\nNo. Jamaah : UMR0001\nNama : Siti Aminah\nPaket : Umroh Plus 12 Hari", alert());
        // The sponsor comes from the form's field, agen2, not from the logged-in agen1.
        assertEquals("agen2", travel("members").getJSONObject(0).getString("sponsor"));
        // Confirming the answer closes the member form and the package detail too, although daftar
        // was not started from detail.
        dialog().findViewById(R.id.positive).performClick();
        assertTrue(daftar.isFinishing());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void memberWithInvalidEmailIsRefused() throws Exception {
        home("agen1", "rahasia");
        detail();
        activities_umroh_daftar daftar = daftar("2", "siti-mail");
        // The error text differs from the interest form's, and the request checked here is 99001.
        assertEquals("Email tidak valid", error(daftar.findViewById(R.id.etEmail)));
        assertNotSent("99001");
    }

    // ---- helpers: the ways a user goes

    /** From home: the kereta tile, Gambir to Bandung picked through the station dialogs, Lanjut. */
    private static activities_kereta_schedule schedule() throws Exception {
        tile("kereta");
        activities_kereta kereta = next(activities_kereta.class);
        // Stations are matched by the search text: first gambir in lower case, then the code BD.
        station(kereta, R.id.btnAsal, "gambir");
        station(kereta, R.id.btnTujuan, "BD");
        kereta.findViewById(R.id.btnLanjut).performClick();
        return next(activities_kereta_schedule.class);
    }

    private static void station(Activity kereta, int button, String search) {
        kereta.findViewById(button).performClick();
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.etSearch)).setText(search);
        dialog.findViewById(R.id.btnSearch).performClick();
        ListView list = dialog.findViewById(R.id.listItem);
        // The list gets its adapter only once the search answer arrives, so its first row is read
        // only after waiting.
        waitUntil(() -> list.getAdapter() != null);
        // Clicking the first result row picks that station.
        list.getAdapter().getView(0, null, list).findViewById(R.id.frameRow).performClick();
    }

    /** The first train of the schedule, the form filled for one adult, Booking, IYA. */
    private static activities_kereta_booking booking(String identity) throws Exception {
        ListView list = schedule().findViewById(R.id.listItem);
        // Position 0 is the route header, so 1 is the first train.
        list.getAdapter().getView(1, null, list).findViewById(R.id.frameItem).performClick();
        activities_kereta_booking booking = next(activities_kereta_booking.class);
        type(booking, R.id.etOrderName, "Budi Santoso");
        type(booking, R.id.etOrderPhone, "081234567890");
        type(booking, R.id.etOrderEmail, "budi@mail.example");
        type(booking, R.id.etAdultIdentity, identity);
        type(booking, R.id.etAdultName, "Budi Santoso");
        click(booking, "Booking");
        // Booking asks for confirmation, and IYA is clicked by its text once it shows.
        click(booking, "IYA");
        return booking;
    }

    private static activities_kereta_order order(String identity) throws Exception {
        booking(identity);
        return next(activities_kereta_order.class);
    }

    /** From home: the umroh group, then its umroh_info tile. */
    private static activities_umroh umroh() throws Exception {
        tile("umroh");
        tile("umroh_info");
        return next(activities_umroh.class);
    }

    /** The second package's image. */
    private static activities_umroh_detail detail() throws Exception {
        ((LinearLayout) umroh().findViewById(R.id.linearUmroh)).getChildAt(1).findViewById(R.id.nivPaket).performClick();
        return next(activities_umroh_detail.class);
    }

    private static AlertDialog interest(activities_umroh_detail detail, String email) {
        detail.findViewById(R.id.btnDaftar).performClick();
        AlertDialog form = (AlertDialog) dialog();
        ((EditText) form.findViewById(R.id.etName)).setText("Siti Aminah");
        ((EditText) form.findViewById(R.id.etPhone)).setText("081234567890");
        ((EditText) form.findViewById(R.id.etAddress)).setText("Jl. Melati 5, Bandung");
        ((EditText) form.findViewById(R.id.etEmail)).setText(email);
        // The interest form is an AlertDialog, so it is submitted through its positive button
        // rather than a view in a layout.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The form is returned so callers can check whether it closed or shows a field error.
        return form;
    }

    /** Nothing in the app opens the member form yet: it is started with a package's title and kode. */
    private static activities_umroh_daftar daftar(String kode, String email) {
        // A null kode puts a null extra, which the last test uses to reach the NO_REPLY alert.
        Intent intent = new Intent().putExtra("title", "Umroh Plus 12 Hari").putExtra("kode", kode);
        // setup drives the activity through create, start and resume, so its views exist before
        // typing.
        activities_umroh_daftar daftar = Robolectric.buildActivity(activities_umroh_daftar.class, intent).setup().get();
        type(daftar, R.id.etNama, "Siti Aminah");
        type(daftar, R.id.etProvinsi, "Jawa Barat");
        type(daftar, R.id.etKota, "Bandung");
        type(daftar, R.id.etAlamat, "Jl. Melati 5");
        type(daftar, R.id.etPhone, "081234567890");
        type(daftar, R.id.etPos, "40135");
        type(daftar, R.id.etEmail, email);
        type(daftar, R.id.etSponsor, "agen2");
        daftar.findViewById(R.id.btnDaftar).performClick();
        return daftar;
    }

    /** Clicks the view showing this text once it is on the screen (the Snackbar's action comes later). */
    private static void click(Activity activity, String text) {
        // A one-slot array lets the lambda hand the found view out, since captured locals must be
        // effectively final.
        View[] found = new View[1];
        waitUntil(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
        found[0].performClick();
    }

    private static View find(View view, String text) {
        // The search is depth-first and in child order: the first view whose whole text equals the
        // text wins, and partial matches are ignored.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test in the loop condition makes leaf views end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JSONArray travel(String array) throws Exception {
        // Reads an array under the travel object of the server's data, such as bookings, trains,
        // interests or members.
        return Server.data.getJSONObject("travel").getJSONArray(array);
    }

    @Test
    public void datePickerReopensOnThePickedDay() throws Exception {
        home("agen1", "rahasia");
        tile("kereta");
        activities_kereta kereta = next(activities_kereta.class);
        kereta.findViewById(R.id.btnTanggal).performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // Calendar months are zero-based, so JANUARY is 0.
        picker.getDatePicker().updateDate(2030, Calendar.JANUARY, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button label is read only after the dialog has closed.
        waitUntil(() -> !picker.isShowing());
        // The label pads month and day to two digits: 2030-01-31.
        assertEquals("2030-01-31", text(kereta, R.id.btnTanggal));
        kereta.findViewById(R.id.btnTanggal).performClick();
        DatePicker reopened = ((DatePickerDialog) dialog()).getDatePicker();
        // The picker keeps month 0 for January, so adding 1 without padding gives 2030-1-31, which
        // shows the dialog reopens on the picked day.
        assertEquals("2030-1-31", reopened.getYear() + "-" + (reopened.getMonth() + 1) + "-" + reopened.getDayOfMonth());
    }

    @Test
    public void fewerAdultsTakeTheChildrenDownWithThem() throws Exception {
        home("agen1", "rahasia");
        tile("kereta");
        activities_kereta kereta = next(activities_kereta.class);
        kereta.findViewById(R.id.btnDewasaPlus).performClick();
        kereta.findViewById(R.id.btnAnakPlus).performClick();
        kereta.findViewById(R.id.btnAnakPlus).performClick();
        // Traced from one adult and no children: the plus click gives two adults, two plus clicks
        // give two children, and removing one adult leaves one, so the children must drop to one
        // with it.
        kereta.findViewById(R.id.btnDewasaMin).performClick();
        assertEquals("1", text(kereta, R.id.tvDewasa));
        assertEquals("1", text(kereta, R.id.tvAnak));
    }

    @Test
    public void payingWithTooLittleBalanceStaysOnTheOrder() throws Exception {
        // agen2 logs in with its own password, and its balance is too small for this order.
        home("agen2", "rahasia2");
        activities_kereta_order order = order("3171000000000001");
        order.findViewById(R.id.btnPay).performClick();
        assertEquals("Saldo anda tidak cukup", toast());
        // No activity was started, so the result screen never opens.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The booking keeps its BOOKED status.
        assertEquals("BOOKED", travel("bookings").getJSONObject(0).getString("status"));
    }

    @Test
    public void memberRegistrationThatFailsAtTheServerSaysSo() throws Exception {
        home("agen1", "rahasia");
        // With no kode the registration fails, so the alert shows the inherited NO_REPLY text and
        // the screen stays open.
        activities_umroh_daftar daftar = daftar(null, "siti@mail.example");
        assertEquals(NO_REPLY, alert());
        assertFalse(daftar.isFinishing());
    }
}
