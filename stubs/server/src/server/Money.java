// Part of the stand-in for the app's backend (see Server.java).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Balance moves: deposit requests (10006) and their confirmation (10069), transfers (10005), the
 * mutation history (1000212), its recap (1000215) and the reprint of a receipt (99999). Banks,
 * deposit requests and reprintable products live under "money"; balance moves are rows of the
 * shared "transactions".
 */
class Money implements Server.Area {

    @Override
    public JSONObject answer(String path, JSONObject request) throws JSONException {
        String id = request.optString("id");
        if (!path.equals("/server") || !id.matches("10006|10069|10005|1000212|1000215|99999")) {
            return null;
        }
        JSONObject user = Server.user(request);
        if (user == null) {
            return Server.reply("0", "Username atau password salah");
        }
        JSONObject money = Server.data.getJSONObject("money");
        boolean confirm = request.optString("confirm").equals("1");
        switch (id) {
            case "10006":
                return confirm ? deposit(user, request, money) : Server.reply("1", names(money.getJSONArray("banks"), "bank"));
            case "10069":
                return confirmDeposit(user, request, money);
            case "10005":
                return transfer(user, request, confirm);
            case "99999":
                return confirm ? reprint(user, request) : new JSONObject().put("status", "1").put("msg", names(money.getJSONArray("reprint"), null));
        }
        return history(user, request, id.equals("1000212"));
    }

    private static JSONObject deposit(JSONObject user, JSONObject request, JSONObject money) throws JSONException {
        JSONObject bank = null;
        JSONArray banks = money.getJSONArray("banks");
        for (int i = 0; i < banks.length(); i++) {
            if (banks.getJSONObject(i).getString("bank").equals(request.optString("bank"))) {
                bank = banks.getJSONObject(i);
            }
        }
        long nominal = amount(request.optString("nominal"));
        if (bank == null) {
            return Server.reply("0", "Bank tidak dikenal");
        }
        if (nominal < money.getLong("minimumDeposit")) {
            return Server.reply("0", "Minimal deposit " + Server.rupiah(money.getLong("minimumDeposit")));
        }
        if (!money.has("deposits")) {
            money.put("deposits", new JSONArray());
        }
        money.getJSONArray("deposits").put(new JSONObject().put("username", user.getString("username"))
                .put("bank", bank.getString("bank")).put("nominal", nominal).put("date", Server.now()).put("status", "MENUNGGU"));
        return Server.reply("2", "PERMINTAAN DEPOSIT|Silahkan transfer " + Server.rupiah(nominal) + "|ke " + bank.getString("bank")
                + " " + bank.getString("account") + "|a.n. " + bank.getString("holder") + "|lalu kirim konfirmasi deposit");
    }

    /** Marks the user's oldest waiting deposit request of that amount as confirmed. */
    private static JSONObject confirmDeposit(JSONObject user, JSONObject request, JSONObject money) throws JSONException {
        long nominal = amount(request.optString("nominal"));
        JSONArray deposits = money.optJSONArray("deposits");
        for (int i = 0; deposits != null && i < deposits.length(); i++) {
            JSONObject deposit = deposits.getJSONObject(i);
            if (deposit.getString("username").equals(user.getString("username")) && deposit.getLong("nominal") == nominal
                    && deposit.getString("status").equals("MENUNGGU")) {
                deposit.put("status", "DIKONFIRMASI").put("note", request.optString("note")).put("confirmed", Server.now());
                return Server.reply("1", "Konfirmasi deposit " + Server.rupiah(nominal) + " ke " + deposit.getString("bank") + " diterima");
            }
        }
        return Server.reply("0", "Tidak ada permintaan deposit " + Server.rupiah(nominal));
    }

    private static JSONObject transfer(JSONObject user, JSONObject request, boolean confirm) throws JSONException {
        JSONObject target = Server.find("users", "username", request.optString("msisdn"));
        long nominal = amount(request.optString("nominal"));
        if (!Server.pin(user, request)) {
            return Server.reply("0", "PIN salah");
        }
        if (target == null || target == user) {
            return Server.reply("0", "Nomor tujuan tidak terdaftar");
        }
        if (nominal <= 0) {
            return Server.reply("0", "Nominal tidak valid");
        }
        if (nominal > user.getLong("saldo")) {
            return Server.reply("0", "Saldo anda tidak cukup");
        }
        String to = target.getString("name") + " (" + target.getString("username") + ")";
        if (!confirm) {
            return Server.reply("1", "Transfer " + Server.rupiah(nominal) + "|ke " + to + " ?");
        }
        String info = "TRANSFER SALDO SUKSES|Tujuan : " + to + "|Nominal : " + Server.rupiah(nominal);
        Server.charge(user, nominal, "TRANSFER", "Transfer saldo", target.getString("username"), info);
        // a negative price credits the target
        Server.charge(target, -nominal, "TRANSFER", "Terima saldo", user.getString("username"), "TERIMA SALDO|Dari : " + user.getString("name"));
        return Server.reply("1", info + "|Saldo : " + Server.rupiah(user.getLong("saldo"))).put("saldo", String.valueOf(user.getLong("saldo")));
    }

    /** The user's transactions of a day range: one row each (mutation) or one per product (recap). */
    private static JSONObject history(JSONObject user, JSONObject request, boolean mutation) throws JSONException {
        String from = day(request.optString("tgl_mut_1")), to = day(request.optString("tgl_mut_2"));
        if (from == null || to == null) {
            return Server.reply("0", "Tanggal tidak valid");
        }
        JSONArray rows = new JSONArray();
        Map<String, JSONObject> recap = new LinkedHashMap<>();
        JSONArray transactions = Server.data.optJSONArray("transactions");
        for (int i = 0; transactions != null && i < transactions.length(); i++) {
            JSONObject t = transactions.getJSONObject(i);
            String date = t.getString("date").substring(0, 10);
            if (!t.getString("username").equals(user.getString("username")) || date.compareTo(from) < 0 || date.compareTo(to) > 0) {
                continue;
            }
            if (mutation) {
                rows.put(new JSONObject().put("Kode", t.getString("service")).put("Status", t.getString("status"))
                        .put("Msisdn", t.getString("number")).put("Tanggal", t.getString("date")).put("Produk", t.getString("product"))
                        .put("Harga", Server.rupiah(t.getLong("price"))).put("Saldo", Server.rupiah(t.getLong("saldo"))));
            } else if (t.getString("status").equals("SUKSES")) {
                String key = t.getString("service") + "|" + t.getString("product");
                JSONObject row = recap.get(key);
                if (row == null) {
                    recap.put(key, row = new JSONObject().put("Kode", t.getString("service")).put("ProductName", t.getString("product"))
                            .put("count", 0L).put("sum", 0L));
                }
                row.put("count", row.getLong("count") + 1).put("sum", row.getLong("sum") + t.getLong("price"));
            }
        }
        for (JSONObject row : recap.values()) {
            rows.put(row.put("JumlahSukses", String.valueOf(row.remove("count"))).put("NomSukses", Server.rupiah((Long) row.remove("sum"))));
        }
        JSONObject reply = Server.reply("1", rows.length() + " transaksi").put("rows", rows);
        return mutation ? reply.put("headers", new JSONArray().put("Produk").put("Harga").put("Saldo")) : reply;
    }

    /** The user's latest receipt of that product for the number on the day. */
    private static JSONObject reprint(JSONObject user, JSONObject request) throws JSONException {
        if (!Server.pin(user, request)) {
            return Server.reply("0", "PIN salah");
        }
        String date = day(request.optString("tanggal"));
        JSONArray transactions = Server.data.optJSONArray("transactions");
        for (int i = transactions == null ? -1 : transactions.length() - 1; i >= 0; i--) {
            JSONObject t = transactions.getJSONObject(i);
            if (t.getString("username").equals(user.getString("username")) && t.getString("service").equalsIgnoreCase(request.optString("jenis"))
                    && t.getString("number").equals(request.optString("number")) && t.getString("date").startsWith(String.valueOf(date))) {
                return Server.reply("1", "CETAK ULANG|" + t.getString("info") + "|" + t.getString("date"));
            }
        }
        return Server.reply("0", "Transaksi tidak ditemukan");
    }

    private static String names(JSONArray items, String key) throws JSONException {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            names.append(i == 0 ? "" : "|").append(key == null ? items.getString(i) : items.getJSONObject(i).getString(key));
        }
        return names.toString();
    }

    private static long amount(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A date as yyyy-MM-dd (the screens may send the day without its leading zero), or null. */
    private static String day(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        try {
            return format.format(format.parse(text));
        } catch (ParseException e) {
            return null;
        }
    }
}
