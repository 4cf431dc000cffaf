// Part of the stand-in for the app's backend (see Server.java).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Top-ups and bill payments: phone credit and its kin, PLN token and advice, postpaid bills and
 * water, BPJS, game vouchers and bank transfer, Digipos, ibadah and the price list. Products,
 * meters, bills and participants are under "payment" in the data file.
 */
class Payment implements Server.Area {

    @Override
    public JSONObject answer(String path, JSONObject request) throws JSONException {
        if (!path.equals("/server")) {
            return null;
        }
        String id = request.optString("id");
        switch (id) {
            case "40001": case "40355": case "40005": case "40008": case "40009":
            case "70005": case "70015": case "70001": case "70010": case "70003":
            case "70011": case "70013": case "161296": case "17051": case "9997":
                break;
            default:
                return null;
        }
        JSONObject user = Server.user(request);
        if (user == null) {
            return Server.reply("0", "Username atau password salah");
        }
        String confirm = request.optString("confirm");
        // The step that spends the balance; the price list spends nothing. A digipost voucher and the
        // old Digipos screen ask first, the packet wizard ("action") in three steps.
        String pay = id.startsWith("400") || id.equals("70015") || id.equals("17051") || request.optString("type").equals("digipost") ? "1"
                : id.equals("161296") ? (request.has("action") ? "4" : "2") : id.equals("9997") ? "-" : "2";
        if (confirm.equals(pay) && !Server.pin(user, request)) {
            return Server.reply("0", "PIN transaksi salah");
        }
        switch (id) {
            case "70005":
                return token(user, request, confirm);
            case "70015":
                return advice(user, request);
            case "70001": case "70010":
                return bill(user, request, id, confirm);
            case "70003":
                return bpjs(user, request, confirm);
            case "70011": case "70013":
                return voucher(user, request, id, confirm, pay);
            case "161296":
                return digipos(user, request, confirm);
            case "17051":
                long nominal = request.optLong("nominal");
                if (nominal <= 0) {
                    return Server.reply("0", "Nominal tidak valid");
                }
                return paid(user, nominal, "ibadah", request.optString("jenis"), "-",
                        "PEMBAYARAN IBADAH|Jenis: " + request.optString("jenis") + "|Nominal: " + rp(nominal) + "|Status: SUKSES</br>");
            case "9997":
                return prices(request, confirm);
        }
        return pulsa(user, request, confirm);
    }

    private static JSONObject data() throws JSONException {
        return Server.data.getJSONObject("payment");
    }

    private static String rp(long amount) {
        return "Rp " + String.format(Locale.GERMANY, "%,d", amount);
    }

    /** Charges and answers with the receipt and the new balance, or refuses a short balance. */
    private static JSONObject paid(JSONObject user, long price, String service, String product, String number, String info) throws JSONException {
        if (Server.charge(user, price, service, product, number, info) == null) {
            return Server.reply("0", "Saldo tidak cukup");
        }
        return Server.reply("1", info).put("saldo", String.valueOf(user.getLong("saldo")));
    }

    /** A serial computed from what was bought and how many transactions came before. */
    private static String serial(String seed) throws JSONException {
        int count = Server.data.has("transactions") ? Server.data.getJSONArray("transactions").length() : 0;
        return String.format(Locale.US, "%010d", Math.abs((long) (seed + "/" + count).hashCode()));
    }

    // ---- phone credit, data, ojek, Tcash, Dompul (and pulsa_lariz)

    private static JSONObject pulsa(JSONObject user, JSONObject request, String confirm) throws JSONException {
        JSONArray products = data().getJSONArray("products");
        String type = request.optString("type");
        if (confirm.equals("0")) {
            if (!request.optString("number").matches("(0|62)8\\d+")) {
                return Server.reply("0", "Nomor tidak dikenal");
            }
            JSONArray rows = new JSONArray();
            for (int i = 0; i < products.length(); i++) {
                JSONObject row = products.getJSONObject(i);
                if (row.getString("type").equals(type) && (!row.has("jenis") || row.getString("jenis").equals(request.optString("jenis")))) {
                    rows.put(row);
                }
            }
            if (rows.length() == 0) {
                return Server.reply("0", "Produk tidak tersedia");
            }
            return Server.reply("1", rows.length() + " produk").put("keys", "kode|nominal|harga").put("respdata", rows).put("data", rows);
        }
        JSONObject product = Server.find(products, "kode", request.optString("kode"));
        if (product == null || !product.getString("type").equals(type)) {
            return Server.reply("0", "Produk tidak dikenal");
        }
        String number = request.optString("number");
        return paid(user, product.getLong("harga"), type, product.getString("kode"), number,
                "TOPUP " + product.getString("kode") + " KE " + number + " SUKSES|SN: " + serial(number) + "|Harga: " + rp(product.getLong("harga"))).put("bold", rp(product.getLong("harga")));
    }

    // ---- PLN token and manual advice

    private static JSONObject token(JSONObject user, JSONObject request, String confirm) throws JSONException {
        JSONObject meter = Server.find(data().getJSONArray("meters"), "number", request.optString("number"));
        if (meter == null) {
            return Server.reply("0", "Nomor meter tidak ditemukan");
        }
        String session = "S" + Math.abs((user.getString("username") + meter.getString("number")).hashCode());
        JSONObject token = data().getJSONObject("token");
        String info = "No Meter: " + meter.getString("number") + "|Nama: " + meter.getString("name") + "|Tarif: " + meter.getString("tarif");
        if (confirm.equals("1")) {
            return Server.reply("1", info).put("Nominal", token.getJSONArray("nominal")).put("Unsold", meter.getJSONArray("unsold")).put("SessionId", session);
        }
        if (!session.equals(request.optString("sessionId"))) {
            return Server.reply("0", "Sesi habis, ulangi cek nomor");
        }
        String nominal = request.optString("nominal");
        boolean unsold = request.optString("unsold").equals("1");
        JSONArray choices = unsold ? meter.getJSONArray("unsold") : token.getJSONArray("nominal");
        int chosen = -1;
        for (int i = 0; i < choices.length(); i++) {
            if (choices.getString(i).equals(nominal)) {
                chosen = i;
            }
        }
        if (chosen < 0) {
            return Server.reply("0", "Nominal tidak tersedia");
        }
        String digits = serial(meter.getString("number") + nominal) + serial(nominal + meter.getString("number"));
        String code = digits.replaceAll("(\\d{4})(?!$)", "$1-");
        long price = Long.parseLong(nominal) + token.getLong("admin");
        info = "STRUK TOKEN PLN" + (unsold ? " (UNSOLD)" : "") + "|" + info + "|Nominal: " + rp(Long.parseLong(nominal))
                + "|Admin: " + rp(token.getLong("admin")) + "|Token: " + code;
        JSONObject answer = paid(user, price, "pln_token", nominal, meter.getString("number"), info);
        if (answer.getString("status").equals("1")) {
            if (unsold) {
                choices.remove(chosen);
            }
            answer.put("bold", code);
        }
        return answer;
    }

    private static JSONObject advice(JSONObject user, JSONObject request) throws JSONException {
        if (request.optString("msisdn").equals("14000000000")) {
            throw new JSONException("the server fails this meter's advice"); // answered with an HTTP error
        }
        String[] date = request.optString("tanggal").split("-");
        String day = date.length == 3 ? String.format(Locale.US, "%s-%02d-%02d", date[0], Integer.parseInt(date[1]), Integer.parseInt(date[2])) : "";
        JSONArray transactions = Server.data.optJSONArray("transactions");
        for (int i = transactions == null ? -1 : transactions.length() - 1; i >= 0; i--) {
            JSONObject done = transactions.getJSONObject(i);
            if (done.getString("username").equals(user.getString("username")) && done.getString("service").equals("pln_token")
                    && done.getString("number").equals(request.optString("msisdn")) && done.getString("product").equals(request.optString("nominal"))
                    && done.getString("date").startsWith(day)) {
                return Server.reply("1", done.getString("info")).put("info2", done.getString("info") + "|ADVICE MANUAL");
            }
        }
        return Server.reply("0", "Transaksi tidak ditemukan");
    }

    // ---- postpaid bills and water

    private static JSONObject bill(JSONObject user, JSONObject request, String id, String confirm) throws JSONException {
        JSONArray billers = data().getJSONArray("billers");
        if (confirm.equals("0")) {
            StringBuilder names = new StringBuilder(), codes = new StringBuilder();
            for (int i = 0; i < billers.length(); i++) {
                JSONObject biller = billers.getJSONObject(i);
                if (biller.getString("id").equals(id)) {
                    names.append(names.length() == 0 ? "" : "|").append(biller.getString("name"));
                    codes.append(codes.length() == 0 ? "" : "|").append(biller.getString("code"));
                }
            }
            return Server.reply("1", "Produk").put("judul", names.toString()).put("msg", codes.toString());
        }
        JSONObject biller = Server.find(billers, "code", request.optString("type"));
        if (biller == null || !biller.getString("id").equals(id)) {
            return Server.reply("0", "Produk tidak dikenal");
        }
        JSONObject bill = null;
        JSONArray bills = data().getJSONArray("bills");
        for (int i = 0; i < bills.length(); i++) {
            JSONObject each = bills.getJSONObject(i);
            if (each.getString("product").equals(biller.getString("code")) && each.getString("number").equals(request.optString("number"))) {
                bill = each;
            }
        }
        if (bill == null) {
            return Server.reply("0", "Nomor pelanggan tidak ditemukan");
        }
        if (bill.optBoolean("paid")) {
            return Server.reply("0", "Tagihan sudah lunas");
        }
        String booking = bill.getString("product") + "-" + bill.getString("number") + "-" + bill.getString("period");
        long total = bill.getLong("amount") + biller.getLong("admin");
        String info = biller.getString("name") + "|No: " + bill.getString("number") + "|Nama: " + bill.getString("name") + "|Periode: " + bill.getString("period")
                + "|Tagihan: " + rp(bill.getLong("amount")) + "|Admin: " + rp(biller.getLong("admin")) + "|Total: " + rp(total);
        if (confirm.equals("1")) {
            return Server.reply("1", info).put("booking", booking);
        }
        if (!booking.equals(request.optString("booking"))) {
            return Server.reply("0", "Booking tidak dikenal");
        }
        JSONObject answer = paid(user, total, id.equals("70010") ? "pdam" : "billing", biller.getString("code"), bill.getString("number"), "LUNAS " + info);
        bill.put("paid", answer.getString("status").equals("1"));
        return answer;
    }

    // ---- BPJS

    private static JSONObject bpjs(JSONObject user, JSONObject request, String confirm) throws JSONException {
        JSONObject member = Server.find(data().getJSONArray("bpjs"), "number", request.optString("msisdn"));
        if (member == null) {
            return Server.reply("0", "Nomor peserta tidak ditemukan");
        }
        int months = request.optInt("bulan");
        if (months < 1 || months > 12) {
            return Server.reply("0", "Jumlah bulan tidak valid");
        }
        long amount = member.getLong("premium") * member.getInt("members") * months;
        long total = amount + member.getLong("admin");
        String info = "BPJS KESEHATAN|No: " + member.getString("number") + "|Nama: " + member.getString("name") + "|Peserta: " + member.getInt("members")
                + "|Bulan: " + months + "|Tagihan: " + rp(amount) + "|Admin: " + rp(member.getLong("admin")) + "|Total: " + rp(total);
        if (confirm.equals("1")) {
            return Server.reply("1", info);
        }
        return paid(user, total, "bpjs", months + " bulan", member.getString("number"), info + "|Status: LUNAS");
    }

    // ---- game and digipost vouchers (70011) and bank transfer (70013)

    private static JSONObject voucher(JSONObject user, JSONObject request, String id, String confirm, String pay) throws JSONException {
        boolean bank = id.equals("70013");
        String input = request.optString("type");
        JSONArray groups = data().getJSONArray(bank ? "banks" : input.equals("digipost") ? "digipost" : "games");
        String jenis = request.optString("jenis");
        StringBuilder names = new StringBuilder(), codes = new StringBuilder();
        if (confirm.equals("3")) {
            for (int i = 0; i < groups.length(); i++) {
                names.append(i == 0 ? "" : "|").append(groups.getJSONObject(i).getString("name"));
                codes.append(i == 0 ? "" : "|").append(groups.getJSONObject(i).getString("code"));
            }
            return Server.reply("1", "Pilih").put("msg", names.toString()).put("group", codes.toString());
        }
        if (confirm.equals("0")) {
            JSONObject group = Server.find(groups, "code", jenis);
            if (group == null) {
                return Server.reply("0", "Pilih " + (bank ? "bank" : "permainan") + " dahulu");
            }
            JSONArray items = bank ? data().getJSONObject("transfer").getJSONArray("nominal") : group.getJSONArray("products");
            for (int i = 0; i < items.length(); i++) {
                names.append(i == 0 ? "" : "|").append(bank ? rp(items.getLong(i)) : items.getJSONObject(i).getString("name") + " - " + rp(items.getJSONObject(i).getLong("harga")));
                codes.append(i == 0 ? "" : "|").append(bank ? group.getString("code") + "-" + items.getLong(i) : items.getJSONObject(i).getString("code"));
            }
            return Server.reply("1", codes.toString()).put("msg", names.toString());
        }
        String number = request.optString("msisdn");
        // A digipost voucher's "2" is the inquiry before its paying "1"; no other step spends.
        boolean inquiry = !confirm.equals(pay);
        if (inquiry && !confirm.equals("2")) {
            return Server.reply("0", "Langkah tidak dikenal");
        }
        if (bank) {
            String[] code = jenis.split("-");
            JSONObject to = Server.find(groups, "code", code[0]);
            if (to == null || code.length != 2) {
                return Server.reply("0", "Produk tidak dikenal");
            }
            long amount = Long.parseLong(code[1]), admin = data().getJSONObject("transfer").getLong("admin");
            return paid(user, amount + admin, "transfer_bank", jenis, number, "TRANSFER BANK SUKSES|" + to.getString("name") + "|Rek: " + number
                    + "|Nominal: " + rp(amount) + "|Admin: " + rp(admin) + "|Ref: " + serial(number + jenis));
        }
        for (int i = 0; i < groups.length(); i++) {
            JSONObject product = Server.find(groups.getJSONObject(i).getJSONArray("products"), "code", jenis);
            if (product != null) {
                String info = "VOUCHER " + groups.getJSONObject(i).getString("name").toUpperCase(Locale.US)
                        + "|" + product.getString("name") + "|ID: " + number + "|Harga: " + rp(product.getLong("harga"));
                return inquiry ? Server.reply("1", info) : paid(user, product.getLong("harga"), input, jenis, number, info + "|SN: " + serial(number + jenis));
            }
        }
        return Server.reply("0", "Produk tidak dikenal");
    }

    // ---- Digipos: the old screen (no "action") and the packet wizard

    private static JSONObject digipos(JSONObject user, JSONObject request, String confirm) throws JSONException {
        JSONObject digipos = data().getJSONObject("digipos");
        JSONArray products = digipos.getJSONArray("products");
        JSONObject product = Server.find(products, "productId", request.optString(request.has("action") ? "productId" : request.has("kode") ? "kode" : "jenis"));
        if (!request.has("action")) {
            if (confirm.equals("0")) {
                JSONArray list = new JSONArray(), rows = new JSONArray();
                for (int i = 0; i < products.length(); i++) {
                    JSONObject each = products.getJSONObject(i);
                    list.put(new JSONObject().put("title", each.getString("productName")).put("value", each.getString("productId")));
                    rows.put(new JSONObject().put("kode", each.getString("productId")).put("paket", each.getString("productName")).put("harga", each.getString("nominal")));
                }
                return Server.reply("1", "Produk").put("admin", digipos.getJSONArray("admin")).put("data", list).put("respdata", rows);
            }
            if (product == null) {
                return Server.reply("0", "Produk tidak dikenal");
            }
            // "1" (PROSES or a row's Cek) asks, "2" pays the price and the chosen admin.
            long nominal = product.getLong("nominal"), total = nominal + request.optLong("admin");
            String number = request.optString("msisdn");
            String info = product.getString("productName") + "|" + product.getString("quota") + "|No: " + number
                    + "|Harga: " + rp(nominal) + "|Admin: " + rp(request.optLong("admin")) + "|Total: " + rp(total);
            if (!confirm.equals("2")) {
                return Server.reply("1", info);
            }
            return number.isEmpty() ? Server.reply("0", "Nomor belum diisi")
                    : paid(user, total, "digipos", product.getString("productId"), number, "DIGIPOS SUKSES|" + info + "|SN: " + serial(number + product.getString("productId")));
        }
        String brand = null;
        JSONArray brands = digipos.getJSONArray("brands");
        for (int i = 0; i < brands.length(); i++) {
            for (int p = 0; p < brands.getJSONObject(i).getJSONArray("prefix").length(); p++) {
                if (request.optString("msisdn").startsWith(brands.getJSONObject(i).getJSONArray("prefix").getString(p))) {
                    brand = brands.getJSONObject(i).getString("brand");
                }
            }
        }
        if (brand == null) {
            return Server.reply("0", "Nomor tidak dilayani Digipos");
        }
        switch (confirm) {
            case "1":
                // With no admin list to choose from, the admin comes as one amount.
                JSONObject packets = Server.reply("1", brand).put("brand", brand).put("menus", digipos.getJSONArray("menus"));
                return digipos.getJSONArray("admin").length() == 0 ? packets.put("admin", "0") : packets.put("isAdmin", "1").put("admin", digipos.getJSONArray("admin"));
            case "2":
                JSONArray list = new JSONArray();
                for (int i = 0; i < products.length(); i++) {
                    JSONObject each = products.getJSONObject(i);
                    if (each.getString("category").equals(request.optString("jenis")) && each.optString("hvc").equals(each.has("hvc") ? request.optString("hvcClassification") : "")) {
                        list.put(new JSONObject().put("productName", each.getString("productName")).put("productId", each.getString("productId")));
                    }
                }
                return Server.reply("1", list.length() + " paket").put("data", new JSONObject().put("list", list));
        }
        if (product == null) {
            return Server.reply("0", "Paket tidak dikenal");
        }
        long nominal = product.getLong("nominal"), total = nominal + request.optLong("admin");
        if (confirm.equals("3")) {
            return Server.reply("1", product.getString("productName")).put("data", new JSONObject().put("quota", product.getString("quota")).put("nominal", String.valueOf(nominal)))
                    .put("subtotal", String.valueOf(nominal)).put("total", String.valueOf(total));
        }
        return paid(user, total, "digipos", product.getString("productId"), request.optString("msisdn"), "DIGIPOS " + brand + " SUKSES|" + product.getString("productName")
                + "|No: " + request.optString("msisdn") + "|Harga: " + rp(nominal) + "|Admin: " + rp(request.optLong("admin")) + "|Total: " + rp(total)).put("bold", "Total: " + rp(total));
    }

    // ---- price list

    private static JSONObject prices(JSONObject request, String confirm) throws JSONException {
        JSONArray products = data().getJSONArray("products");
        StringBuilder operators = new StringBuilder(), fields = new StringBuilder(), values = new StringBuilder(), notes = new StringBuilder(), groups = new StringBuilder();
        for (int i = 0; i < products.length(); i++) {
            JSONObject row = products.getJSONObject(i);
            if (!row.getString("type").equals("pulsa")) {
                continue;
            }
            if (confirm.equals("0") && !("|" + operators + "|").contains("|" + row.getString("group") + "|")) {
                operators.append(operators.length() == 0 ? "" : "|").append(row.getString("group"));
            }
            if (confirm.equals("1") && row.getString("group").equals(request.optString("operator"))) {
                String bar = fields.length() == 0 ? "" : "|";
                fields.append(bar).append(row.getString("kode"));
                values.append(bar).append(row.getString("harga"));
                notes.append(bar).append(row.getString("group")).append(" ").append(row.getString("nominal"));
                groups.append(bar).append(row.getString("group"));
            }
        }
        if (confirm.equals("0")) {
            return Server.reply("1", "Operator").put("operator", operators.toString());
        }
        return Server.reply("1", "Harga").put("fields", fields.toString()).put("values", values.toString()).put("keterangan", notes.toString()).put("group_name", groups.toString());
    }
}
