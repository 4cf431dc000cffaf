// Part of the stand-in for the app's backend (see Server.java).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Flights: the airport and airline lists, and 270002 (confirm 0 search, 1 price, 2 booking,
 * 3 issue) answered from the daily schedule in data.json's "flight".
 */
class Flight implements Server.Area {

    @Override
    public JSONObject answer(String path, JSONObject request) throws JSONException {
        JSONObject flight = Server.data.getJSONObject("flight");
        if (path.equals("/airport")) {
            if (!request.optString("service").equals("get")) {
                return null;
            }
            // "name" (codes joined with commas) narrows the list to those airports
            String codes = request.optString("name");
            JSONArray found = new JSONArray();
            JSONArray airports = flight.getJSONArray("airports");
            for (int i = 0; i < airports.length(); i++) {
                if (codes.isEmpty() || Arrays.asList(codes.split(",")).contains(airports.getJSONObject(i).getString("code"))) {
                    found.put(airports.getJSONObject(i));
                }
            }
            return found.length() == 0 ? Server.reply("0", "Bandara tidak ditemukan") : Server.reply("1", found.length() + " bandara").put("data", found);
        }
        if (path.equals("/airplane.php")) {
            return request.optString("service").equals("getdata") ? Server.reply("1", "Maskapai").put("data", flight.getJSONArray("airlines")) : null;
        }
        if (!path.equals("/server") || !request.optString("id").equals("270002")) {
            return null;
        }
        JSONObject user = Server.user(request);
        if (user == null) {
            return Server.reply("0", "Username atau password salah");
        }
        switch (request.optString("confirm")) {
            case "0":
                return search(flight, request);
            case "1":
                JSONObject quote = quote(flight, request.optString("classid").split("#"), request);
                return quote == null ? Server.reply("0", "Kelas penerbangan tidak ditemukan") : quote;
            case "2":
                return book(flight, user, request);
            case "3":
                return issue(flight, user, request);
        }
        return null;
    }

    /** The flights of the route on that date: direct ones, then pairs that connect at one airport. */
    private static JSONObject search(JSONObject flight, JSONObject request) throws JSONException {
        String from = request.optString("asal"), to = request.optString("tujuan"), airline = request.optString("maskapai");
        if (from.equals(to)) {
            return Server.reply("0", "Bandara asal dan tujuan tidak boleh sama");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        Calendar date = Calendar.getInstance();
        try {
            date.setTime(format.parse(request.optString("tanggal")));
        } catch (ParseException e) {
            return Server.reply("0", "Tanggal keberangkatan belum diisi");
        }
        String day = format.format(date.getTime());
        date.add(Calendar.DATE, 1);
        String nextDay = format.format(date.getTime());
        int seats = request.optInt("dewasa") + request.optInt("anak");

        JSONArray schedule = flight.getJSONArray("flights"), found = new JSONArray();
        for (int i = 0; i < schedule.length(); i++) {
            JSONObject first = schedule.getJSONObject(i);
            if (!first.getString("origin").equals(from) || !(airline.isEmpty() || first.getString("airline").equals(airline))) {
                continue;
            }
            if (first.getString("destination").equals(to)) {
                found.put(leg(flight, first, day, nextDay, seats));
            }
            for (int j = 0; j < schedule.length(); j++) {
                JSONObject second = schedule.getJSONObject(j);
                if (second.getString("origin").equals(first.getString("destination")) && second.getString("destination").equals(to)
                        && second.getString("depart").compareTo(first.getString("arrive")) > 0
                        && (airline.isEmpty() || second.getString("airline").equals(airline))) {
                    JSONObject legOne = leg(flight, first, day, nextDay, seats), legTwo = leg(flight, second, day, nextDay, seats);
                    found.put(new JSONObject()
                            .put("IsAvailable", String.valueOf(legOne.getString("IsAvailable").equals("true") && legTwo.getString("IsAvailable").equals("true")))
                            .put("IsConnecting", "true").put("Origin", from).put("Destination", to)
                            .put("Fare", legOne.getLong("Fare") + legTwo.getLong("Fare"))
                            .put("DepartDate", day).put("DepartTime", legOne.getString("DepartTime"))
                            .put("ArriveDate", legTwo.getString("ArriveDate")).put("ArriveTime", legTwo.getString("ArriveTime"))
                            .put("TotalTransit", "1").put("ConnectingFlights", new JSONArray().put(legOne).put(legTwo)));
                }
            }
        }
        if (found.length() == 0) {
            return Server.reply("0", "Penerbangan " + from + " - " + to + " tanggal " + day + " tidak ditemukan");
        }
        return Server.reply("1", found.length() + " penerbangan").put("data", new JSONArray().put(new JSONObject().put("Flights", found)));
    }

    /** One scheduled flight on that day, with the classes that still seat everyone. */
    private static JSONObject leg(JSONObject flight, JSONObject scheduled, String day, String nextDay, int seats) throws JSONException {
        JSONArray classes = new JSONArray(), offered = scheduled.getJSONArray("classes");
        for (int i = 0; i < offered.length(); i++) {
            JSONObject item = offered.getJSONObject(i);
            if (item.getInt("seat") >= seats) {
                classes.put(new JSONObject().put("FlightId", scheduled.getString("id")).put("Id", item.getString("id"))
                        .put("Code", item.getString("code")).put("Category", item.getString("category"))
                        .put("Seat", item.getInt("seat")).put("Fare", item.getLong("fare")).put("Tax", item.getLong("tax")));
            }
        }
        String airline = scheduled.getString("airline");
        return new JSONObject().put("IsAvailable", String.valueOf(classes.length() > 0)).put("IsConnecting", "false")
                .put("Airline", airline).put("AirlineName", Server.find(flight.getJSONArray("airlines"), "code", airline).getString("title"))
                .put("AirlineImageUrl", Server.BASE + "/" + airline + ".png").put("Number", scheduled.getString("number"))
                .put("Origin", scheduled.getString("origin")).put("Destination", scheduled.getString("destination"))
                .put("Fare", classes.length() > 0 ? classes.getJSONObject(0).getLong("Fare") : 0)
                .put("DepartDate", day).put("DepartTime", scheduled.getString("depart"))
                .put("ArriveDate", scheduled.getString("arrive").compareTo(scheduled.getString("depart")) < 0 ? nextDay : day)
                .put("ArriveTime", scheduled.getString("arrive"))
                .put("TotalTransit", "0").put("ClassObjects", classes);
    }

    /**
     * The price of these classes (one per leg) for the request's passengers: adults pay the fare,
     * children three quarters of it, infants a tenth; adults and children pay the tax. Null when a
     * class is unknown.
     */
    private static JSONObject quote(JSONObject flight, String[] classIds, JSONObject request) throws JSONException {
        long fare = 0, tax = 0;
        for (String id : classIds) {
            JSONObject item = null;
            JSONArray schedule = flight.getJSONArray("flights");
            for (int i = 0; i < schedule.length() && item == null; i++) {
                item = Server.find(schedule.getJSONObject(i).getJSONArray("classes"), "id", id);
            }
            if (item == null) {
                return null;
            }
            fare += item.getLong("fare");
            tax += item.getLong("tax");
        }
        int adults = request.optInt("dewasa"), children = request.optInt("anak"), infants = request.optInt("bayi");
        long[] amounts = {adults * fare, children * fare * 3 / 4, infants * fare / 10, (adults + children) * tax};
        String[] texts = {"Dewasa x " + adults, "Anak x " + children, "Bayi x " + infants, "Pajak & biaya bandara"};
        JSONArray details = new JSONArray();
        long total = 0;
        for (int i = 0; i < amounts.length; i++) {
            if (amounts[i] > 0) {
                details.put(new JSONObject().put("Text", texts[i]).put("Amount", amounts[i]));
                total += amounts[i];
            }
        }
        return Server.reply("1", "Harga").put("Total", total).put("Details", details);
    }

    /** Keeps a booking of the request's segments and passengers, priced as quote does. */
    private static JSONObject book(JSONObject flight, JSONObject user, JSONObject request) throws JSONException {
        JSONArray segments = request.optJSONArray("segments"), contacts = request.optJSONArray("contacts"), passengers = request.optJSONArray("passengers");
        if (segments == null || contacts == null || contacts.length() == 0 || passengers == null
                || passengers.length() != request.optInt("dewasa") + request.optInt("anak") + request.optInt("bayi")) {
            return Server.reply("0", "Data penumpang tidak lengkap");
        }
        String[] classIds = new String[segments.length()];
        JSONArray details = new JSONArray();
        for (int i = 0; i < segments.length(); i++) {
            JSONObject segment = segments.getJSONObject(i);
            classIds[i] = segment.getString("classid");
            details.put(new JSONObject().put("FlightNumber", segment.getString("flightnumber"))
                    .put("Origin", segment.getString("origin")).put("Destination", segment.getString("destination"))
                    .put("DepartDate", segment.getString("departdate")).put("DepartTime", segment.getString("departtime")));
        }
        JSONObject quote = quote(flight, classIds, request);
        if (quote == null) {
            return Server.reply("0", "Kelas penerbangan tidak ditemukan");
        }
        JSONArray names = new JSONArray();
        for (int i = 0; i < passengers.length(); i++) {
            JSONObject passenger = passengers.getJSONObject(i);
            names.put(new JSONObject().put("Title", passenger.getString("title")).put("FirstName", passenger.getString("firstname"))
                    .put("LastName", passenger.getString("lastname")).put("BirthDate", passenger.getString("birthdate")));
        }
        JSONObject contact = contacts.getJSONObject(0);
        JSONArray bookings = flight.getJSONArray("bookings");
        String pnrid = String.valueOf(bookings.length() + 1);
        JSONObject booking = new JSONObject().put("pnrid", pnrid).put("BookingCode", String.format(Locale.US, "FL%04d", bookings.length() + 1))
                .put("Status", "BOOKED")
                .put("Contact", new JSONObject().put("Title", contact.getString("title")).put("FirstName", contact.getString("firstname"))
                        .put("LastName", contact.getString("lastname")).put("Email", contact.getString("email"))
                        .put("MobilePhone", contact.getString("mobilephone")))
                .put("Passengers", names).put("FlightDetails", details)
                .put("Payments", new JSONArray().put(new JSONObject().put("Code", "TOTAL").put("Amount", quote.getLong("Total"))));
        JSONObject reply = new JSONObject(booking.toString()).put("status", "1").put("info", "Booking berhasil");
        bookings.put(booking.put("username", user.getString("username")).put("total", quote.getLong("Total")));
        return reply;
    }

    /** Pays a booked booking of this user from the balance and marks it issued. */
    private static JSONObject issue(JSONObject flight, JSONObject user, JSONObject request) throws JSONException {
        JSONObject booking = Server.find(flight.getJSONArray("bookings"), "pnrid", request.optString("pnrid"));
        if (booking == null || !booking.getString("BookingCode").equals(request.optString("bookingcode"))
                || !booking.getString("username").equals(user.getString("username"))) {
            return Server.reply("0", "Booking tidak ditemukan");
        }
        if (booking.getString("Status").equals("ISSUED")) {
            return Server.reply("0", "Booking " + booking.getString("BookingCode") + " sudah issued");
        }
        StringBuilder info = new StringBuilder("TIKET PESAWAT|Kode Booking : " + booking.getString("BookingCode"));
        JSONArray details = booking.getJSONArray("FlightDetails");
        for (int i = 0; i < details.length(); i++) {
            JSONObject detail = details.getJSONObject(i);
            info.append("|").append(detail.getString("FlightNumber")).append(" ").append(detail.getString("Origin")).append("-")
                    .append(detail.getString("Destination")).append(" ").append(detail.getString("DepartDate")).append(" ").append(detail.getString("DepartTime"));
        }
        info.append("|Penumpang : ").append(booking.getJSONArray("Passengers").length())
                .append("|Total : Rp ").append(NumberFormat.getNumberInstance(new Locale("in", "ID")).format(booking.getLong("total")));
        JSONObject contact = booking.getJSONObject("Contact");
        if (Server.charge(user, booking.getLong("total"), "pesawat", booking.getString("BookingCode"), contact.getString("MobilePhone"), info.toString()) == null) {
            return Server.reply("0", "Saldo anda tidak mencukupi");
        }
        booking.put("Status", "ISSUED");
        return Server.reply("1", info.toString()).put("saldo", String.valueOf(user.getLong("saldo")));
    }
}
