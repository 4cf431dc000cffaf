// Part of the stand-in for the app's backend (see Server.java).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Trains (station search, 270099: search, book, pay, cancel) and umroh (5471 packages, 12344
 * interest, 99001 member), from the "travel" part of the data.
 */
class Travel implements Server.Area {

    @Override
    public JSONObject answer(String path, JSONObject request) throws JSONException {
        if (path.equals("/station.php")) {
            return stations(request.optString("search").trim().toLowerCase());
        }
        if (!path.equals("/server")) {
            return null;
        }
        String confirm = request.optString("confirm");
        switch (request.optString("id")) {
            case "270099":
                switch (confirm) {
                    case "0":
                        return search(request);
                    case "1":
                        return book(request);
                    case "2":
                        return pay(request);
                    case "3":
                        return cancel(request);
                }
                return null;
            case "5471":
                if (Server.user(request) == null) {
                    return Server.reply("0", "Username atau password salah");
                }
                if (confirm.equals("0")) {
                    JSONArray list = new JSONArray();
                    JSONArray packages = travel("packages");
                    for (int i = 0; i < packages.length(); i++) {
                        JSONObject item = packages.getJSONObject(i);
                        list.put(new JSONObject().put("id", item.getString("id")).put("img", item.getString("img")).put("title", item.getString("title")));
                    }
                    return Server.reply("1", list.length() + " paket umroh").put("result", list);
                }
                JSONObject item = find("packages", "id", request.optString("result_id"));
                return item == null ? Server.reply("0", "Paket umroh tidak ditemukan") : Server.reply("1", item.getString("title")).put("result", new JSONArray().put(item));
            case "12344":
                travel("interests").put(new JSONObject().put("username", request.optString("username")).put("name", request.optString("ch_name"))
                        .put("phone", request.optString("ch_nohp")).put("address", request.optString("ch_addr")).put("email", request.optString("ch_email")));
                return Server.reply("1", "Terima kasih " + request.optString("ch_name") + ", petugas kami akan menghubungi " + request.optString("ch_nohp"));
            case "99001":
                return confirm.equals("2") ? member(request) : null;
        }
        return null;
    }

    private static JSONObject stations(String search) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray stations = travel("stations");
        for (int i = 0; i < stations.length(); i++) {
            JSONObject station = stations.getJSONObject(i);
            if (!search.isEmpty() && (station.getString("code").equalsIgnoreCase(search) || station.getString("title").toLowerCase().contains(search))) {
                found.put(station);
            }
        }
        return found.length() == 0 ? new JSONObject().put("status", "0").put("message", "Stasiun " + search + " tidak ditemukan")
                : new JSONObject().put("status", "1").put("data", found);
    }

    private static JSONObject search(JSONObject request) throws JSONException {
        String date = day(request.optString("tanggal"));
        if (date == null) {
            return Server.reply("0", "Tanggal tidak valid");
        }
        JSONArray found = new JSONArray();
        JSONArray trains = travel("trains");
        for (int i = 0; i < trains.length(); i++) {
            JSONObject train = trains.getJSONObject(i);
            if (train.getString("origin").equals(request.optString("asal")) && train.getString("destination").equals(request.optString("tujuan"))) {
                found.put(train);
            }
        }
        if (found.length() == 0) {
            return Server.reply("0", "Tidak ada kereta untuk rute ini");
        }
        return Server.reply("1", found.length() + " kereta").put("departdate", date)
                .put("request_id", request.optString("asal") + request.optString("tujuan") + date.replace("-", "")).put("train", found);
    }

    private static JSONObject book(JSONObject request) throws JSONException {
        JSONObject train = find("trains", "trainno", request.optString("trainno"));
        JSONObject seats = null;
        for (int i = 0; train != null && i < train.getJSONArray("class").length(); i++) {
            if (train.getJSONArray("class").getJSONObject(i).getString("wangon").equals(request.optString("wangon"))) {
                seats = train.getJSONArray("class").getJSONObject(i);
            }
        }
        if (seats == null) {
            return Server.reply("0", "Kereta tidak ditemukan");
        }
        JSONObject peoples = request.getJSONObject("peoples");
        JSONArray passengers = peoples.getJSONArray("passengers");
        boolean filled = !peoples.optString("order_name").isEmpty() && !peoples.optString("order_phone").isEmpty();
        int adult = 0;
        for (int i = 0; i < passengers.length(); i++) {
            JSONObject passenger = passengers.getJSONObject(i);
            boolean isAdult = passenger.optString("type").equals("adult");
            adult += isAdult ? 1 : 0;
            filled &= !passenger.optString("name").isEmpty() && !(isAdult && passenger.optString("identity_number").isEmpty());
        }
        if (!filled) {
            return Server.reply("0", "Data pemesan dan penumpang belum lengkap");
        }
        int free = seats.getInt("seat");
        if (adult > free) {
            return Server.reply("0", "Kursi tidak cukup, tersisa " + free);
        }
        StringBuilder seat = new StringBuilder();
        for (int k = 0; k < adult; k++) {
            int index = free - k - 1;
            seat.append(k == 0 ? "" : ";").append(seats.getString("wangon")).append(":1:").append(index / 4 + 1).append(":").append("ABCD".charAt(index % 4));
        }
        seats.put("seat", String.valueOf(free - adult));
        JSONObject data = Server.data.getJSONObject("travel");
        data.put("booked", data.getInt("booked") + 1);
        long total = seats.getLong("price_adult") * adult;
        JSONObject booking = new JSONObject().put("numcode", String.format(Locale.US, "KA%06d", data.getInt("booked")))
                .put("request_id", request.optString("request_id")).put("username", request.optString("username"))
                .put("trainno", train.getString("trainno")).put("trainname", train.getString("trainname")).put("wangon", seats.getString("wangon"))
                .put("origin", train.getString("origin")).put("destination", train.getString("destination")).put("depart_date", request.optString("depart_date"))
                .put("departtime", train.getString("departtime")).put("adult", adult).put("seat", seat.toString()).put("total", total)
                .put("status", "BOOKED").put("peoples", peoples);
        travel("bookings").put(booking);
        return Server.reply("1", "Booking berhasil").put("request_id", booking.getString("request_id")).put("numcode", booking.getString("numcode"))
                .put("seat", booking.getString("seat")).put("book_balance", String.valueOf(total));
    }

    private static JSONObject pay(JSONObject request) throws JSONException {
        JSONObject booking = booking(request);
        if (booking == null) {
            return Server.reply("0", "Booking tidak ditemukan");
        }
        JSONObject user = Server.user(request);
        if (user == null) {
            return Server.reply("0", "Username atau password salah");
        }
        String info = "KERETA API|Kode Booking : " + booking.getString("numcode") + "|" + booking.getString("trainname") + " (" + booking.getString("trainno") + ")"
                + "|" + booking.getString("origin") + " - " + booking.getString("destination") + " " + booking.getString("depart_date")
                + "|Kursi : " + booking.getString("seat") + "|Total : Rp. " + booking.getLong("total");
        if (Server.charge(user, booking.getLong("total"), "KERETA", booking.getString("trainname"), booking.getString("numcode"), info) == null) {
            return Server.reply("0", "Saldo anda tidak cukup");
        }
        booking.put("status", "LUNAS");
        return Server.reply("1", info + "|SUKSES").put("saldo", String.valueOf(user.getLong("saldo")));
    }

    private static JSONObject cancel(JSONObject request) throws JSONException {
        JSONObject booking = booking(request);
        if (booking == null) {
            return Server.reply("0", "Booking tidak ditemukan");
        }
        JSONArray bookings = travel("bookings");
        for (int i = 0; i < bookings.length(); i++) {
            if (bookings.get(i) == booking) {
                bookings.remove(i);
            }
        }
        JSONArray classes = find("trains", "trainno", booking.getString("trainno")).getJSONArray("class");
        for (int i = 0; i < classes.length(); i++) {
            if (classes.getJSONObject(i).getString("wangon").equals(booking.getString("wangon"))) {
                classes.getJSONObject(i).put("seat", String.valueOf(classes.getJSONObject(i).getInt("seat") + booking.getInt("adult")));
            }
        }
        return Server.reply("1", "Booking " + booking.getString("numcode") + " dibatalkan");
    }

    private static JSONObject member(JSONObject request) throws JSONException {
        if (Server.user(request) == null) {
            return Server.reply("0", "Username atau password salah");
        }
        // A form sent without its package fails at the server (an HTTP error, not a reply).
        JSONObject item = find("packages", "id", request.getString("kodeplan"));
        if (item == null) {
            return Server.reply("0", "Paket umroh tidak ditemukan");
        }
        String number = String.format(Locale.US, "UMR%04d", travel("members").length() + 1);
        JSONObject member = new JSONObject().put("member", number).put("username", request.getString("username"));
        for (String key : new String[]{"nama", "provinsi", "kota", "alamat", "pos", "hp", "email", "sponsor", "kodeplan"}) {
            member.put(key, request.optString(key));
        }
        travel("members").put(member);
        return Server.reply("1", "Pendaftaran jamaah berhasil|No. Jamaah : " + number + "|Nama : " + request.optString("nama") + "|Paket : " + item.getString("title"));
    }

    /** The unpaid booking the request's numcode and request_id name, or null. */
    private static JSONObject booking(JSONObject request) throws JSONException {
        JSONObject booking = find("bookings", "numcode", request.optString("numcode"));
        return booking != null && booking.getString("request_id").equals(request.optString("request_id")) && booking.getString("status").equals("BOOKED") ? booking : null;
    }

    /** yyyy-M-d (as the form starts) or yyyy-MM-dd (as the picker writes) as yyyy-MM-dd, or null. */
    private static String day(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.US);
        format.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(format.parse(text));
        } catch (ParseException e) {
            return null;
        }
    }

    private static JSONArray travel(String array) throws JSONException {
        return Server.data.getJSONObject("travel").getJSONArray(array);
    }

    private static JSONObject find(String array, String key, String value) throws JSONException {
        JSONArray items = travel(array);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optString(key).equals(value)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }
}
