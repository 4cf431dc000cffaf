// Part of the stand-in for the app's backend (see Server.java).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The downline (MLM) requests, ids 20001-20012: downline tree, package, sponsor and upline,
 * commissions, e-register, password, bonus history, bank account, members, e-wallet transfer and
 * package upgrade. Members live in data "mlm.members" keyed by username, each naming its sponsor,
 * its upline and its side under that upline; "mlm.packages" holds the packages with their prices.
 */
class Mlm implements Server.Area {

    @Override
    public JSONObject answer(String path, JSONObject request) throws JSONException {
        String id = request.optString("id");
        if (!path.equals("/server") || !id.matches("200(0[1-9]|1[0-2])")) {
            return null;
        }
        JSONObject user = Server.user(request);
        JSONObject member = user == null ? null : members().optJSONObject(user.getString("username"));
        if (member == null) {
            // the list screens read "data" (and the history "keys" and "limit") before the status
            return Server.reply("0", user == null ? "Username atau password salah" : "Anda belum terdaftar sebagai member")
                    .put("data", new JSONArray()).put("keys", "").put("limit", "0");
        }
        String username = user.getString("username");
        switch (id) {
            case "20001":
                return downlines(username, request.optString("type"));
            case "20002":
                JSONArray rows = new JSONArray();
                long total = 0;
                JSONArray komisi = member.getJSONArray("komisi");
                for (int i = 0; i < komisi.length(); i++) {
                    rows.put(row("Komisi " + komisi.getJSONObject(i).getString("jenis"), komisi.getJSONObject(i).getLong("jumlah")));
                    total += komisi.getJSONObject(i).getLong("jumlah");
                }
                return Server.reply("1", "Komisi anda").put("data", rows.put(row("Total Komisi", total)));
            case "20003":
                return account(member, request);
            case "20005":
                return upgrade(user, member, request);
            case "20006":
                JSONObject sponsor = members().optJSONObject(member.optString("sponsor"));
                JSONObject upline = members().optJSONObject(member.optString("upline"));
                if (sponsor == null || upline == null) {
                    return Server.reply("0", "Anda tidak memiliki sponsor / upline");
                }
                return Server.reply("1", "Sponsor dan upline").put("data", new JSONArray()
                        .put(new JSONObject().put("id_sponsor", sponsor.getString("member_id")).put("hp_sponsor", sponsor.getString("hp")).put("nama_sponsor", sponsor.getString("name")))
                        .put(new JSONObject().put("id_upline", upline.getString("member_id")).put("hp_upline", upline.getString("hp")).put("nama_upline", upline.getString("name"))));
            case "20007":
                String password = request.optString("new_pass");
                if (password.isEmpty()) {
                    return Server.reply("0", "Password baru kosong");
                }
                user.put("password", password);
                return Server.reply("1", "Password berhasil diganti, silahkan login kembali");
            case "20008":
                return Server.reply("1", "Saldo e-register").put("data", new JSONArray()
                        .put(row("Saldo E-Register", member.getLong("eregister")))
                        .put(row("Saldo E-Wallet", member.getLong("ewallet"))));
            case "20009":
                JSONArray bonus = member.getJSONArray("bonus");
                return Server.reply(bonus.length() == 0 ? "0" : "1", bonus.length() == 0 ? "Belum ada transfer bonus" : "Riwayat transfer bonus")
                        .put("keys", "tanggal|jumlah|bank|norek").put("limit", String.valueOf(bonus.length())).put("data", bonus);
            case "20010":
                return transfer(member, request);
            case "20011":
                return Server.reply("1", "Paket anda : ").put("nama_paket", member.getString("paket"));
            case "20012":
                JSONArray cards = new JSONArray();
                for (JSONObject sponsored : members("sponsor", username)) {
                    cards.put(new JSONObject().put("member_id", sponsored.getString("member_id")).put("nama", sponsored.getString("name"))
                            .put("hp", sponsored.getString("hp")).put("kota", sponsored.getString("kota"))
                            .put("tgl_gabung", sponsored.getString("tgl_gabung")).put("paket", sponsored.getString("paket")));
                }
                return cards.length() == 0 ? Server.reply("0", "Anda belum mensponsori member") : Server.reply("1", cards.length() + " member").put("data", cards);
        }
        return Server.reply("0", "Layanan tidak tersedia");
    }

    /** The tree under the user: per package counts for "mlm_cek_downline", else one row per downline. */
    private static JSONObject downlines(String username, String type) throws JSONException {
        List<JSONObject> tree = new ArrayList<>();
        tree(username, "", tree);
        if (tree.isEmpty()) {
            return Server.reply("0", "Anda belum memiliki downline");
        }
        if (type.equals("mlm_cek_downline")) {
            JSONArray packages = packages();
            JSONObject info = new JSONObject();
            for (int i = 0; i < packages.length(); i++) {
                int count = 0;
                for (JSONObject downline : tree) {
                    count += downline.getString("paket").equalsIgnoreCase(packages.getJSONObject(i).getString("name")) ? 1 : 0;
                }
                info.put("nama_paket" + (i + 1), packages.getJSONObject(i).getString("name")).put("jml_paket" + (i + 1), String.valueOf(count));
            }
            return new JSONObject().put("status", "1").put("limit", String.valueOf(packages.length())).put("info", info);
        }
        JSONArray rows = new JSONArray();
        for (JSONObject downline : tree) {
            List<JSONObject> left = new ArrayList<>();
            List<JSONObject> right = new ArrayList<>();
            tree(downline.getString("username"), "left", left);
            tree(downline.getString("username"), "right", right);
            rows.put(new JSONObject().put("username", downline.getString("username")).put("name", downline.getString("name"))
                    .put("left", String.valueOf(left.size())).put("right", String.valueOf(right.size())));
        }
        return Server.reply("1", tree.size() + " downline").put("data", rows);
    }

    /** Adds every member under the upline (on one side only, unless side is "") depth first. */
    private static void tree(String upline, String side, List<JSONObject> into) throws JSONException {
        for (JSONObject downline : members("upline", upline)) {
            if (side.isEmpty() || downline.optString("side").equals(side)) {
                into.add(downline);
                tree(downline.getString("username"), "", into);
            }
        }
    }

    /** Step 1 lists the banks; step 2 saves the account. */
    private static JSONObject account(JSONObject member, JSONObject request) throws JSONException {
        JSONArray banks = Server.data.getJSONObject("mlm").getJSONArray("banks");
        if (request.optString("confirm").equals("1")) {
            return Server.reply("1", banks.join("|").replace("\"", ""));
        }
        String bank = request.optString("bank");
        if (!banks.toString().contains("\"" + bank + "\"") || request.optString("norek").isEmpty() || request.optString("nama").isEmpty()) {
            return Server.reply("0", "Data rekening tidak lengkap");
        }
        member.put("rekening", new JSONObject().put("bank", bank).put("norek", request.getString("norek")).put("nama", request.getString("nama")));
        return Server.reply("1", "Rekening " + bank + " " + request.getString("norek") + " a.n. " + request.getString("nama") + " tersimpan");
    }

    private static JSONObject transfer(JSONObject member, JSONObject request) throws JSONException {
        String target = request.optString("tujuan");
        JSONObject to = null;
        for (JSONObject other : members("", "")) {
            if (other != member && other.getString("hp").equals(target)) {
                to = other;
            }
        }
        long amount = request.optString("jumlah").matches("\\d{1,12}") ? Long.parseLong(request.getString("jumlah")) : 0;
        if (to == null) {
            return Server.reply("0", "Nomor tujuan " + target + " tidak terdaftar");
        }
        if (amount <= 0 || amount > member.getLong("ewallet")) {
            return Server.reply("0", "Saldo e-wallet tidak cukup");
        }
        member.put("ewallet", member.getLong("ewallet") - amount);
        to.put("ewallet", to.getLong("ewallet") + amount);
        return Server.reply("1", "Transfer " + Server.rupiah(amount) + " ke " + to.getString("name") + " berhasil, sisa e-wallet " + Server.rupiah(member.getLong("ewallet")));
    }

    /** Step 1 lists the packages above the user's; step 2 (with the PIN when one is sent) buys one. */
    private static JSONObject upgrade(JSONObject user, JSONObject member, JSONObject request) throws JSONException {
        JSONArray packages = packages();
        long current = 0;
        for (int i = 0; i < packages.length(); i++) {
            if (packages.getJSONObject(i).getString("name").equalsIgnoreCase(member.getString("paket"))) {
                current = packages.getJSONObject(i).getLong("price");
            }
        }
        if (request.optString("confirm").equals("1")) {
            List<String> names = new ArrayList<>();
            List<String> prices = new ArrayList<>();
            for (int i = 0; i < packages.length(); i++) {
                if (packages.getJSONObject(i).getLong("price") > current) {
                    names.add(packages.getJSONObject(i).getString("name"));
                    prices.add(Server.rupiah(packages.getJSONObject(i).getLong("price")));
                }
            }
            if (names.isEmpty()) {
                return Server.reply("0", "Paket anda sudah yang tertinggi");
            }
            return Server.reply("1", String.join("|", names)).put("type_mlm", String.join("|", names)).put("price", String.join("|", prices));
        }
        if (request.has("pin") && !Server.pin(user, request)) {
            return Server.reply("0", "PIN salah");
        }
        for (int i = 0; i < packages.length(); i++) {
            JSONObject chosen = packages.getJSONObject(i);
            if (chosen.getString("name").equalsIgnoreCase(request.optString("jenis")) && chosen.getLong("price") > current) {
                String info = "Upgrade ke paket " + chosen.getString("name") + " berhasil";
                if (Server.charge(user, chosen.getLong("price"), "UPGRADE", chosen.getString("name"), user.getString("username"), info) == null) {
                    return Server.reply("0", "Saldo anda tidak cukup untuk paket " + chosen.getString("name"));
                }
                member.put("paket", chosen.getString("name"));
                return Server.reply("1", info + ", saldo " + Server.rupiah(user.getLong("saldo")));
            }
        }
        return Server.reply("0", "Paket " + request.optString("jenis") + " tidak tersedia");
    }

    private static JSONObject members() throws JSONException {
        return Server.data.getJSONObject("mlm").getJSONObject("members");
    }

    /** The members whose key holds the value (all when the key is ""), in member id order, each with its "username". */
    private static List<JSONObject> members(String key, String value) throws JSONException {
        List<String> ids = new ArrayList<>();
        for (Iterator<String> names = members().keys(); names.hasNext(); ) {
            String name = names.next();
            JSONObject member = members().getJSONObject(name).put("username", name);
            if (key.isEmpty() || member.optString(key).equals(value)) {
                ids.add(member.getString("member_id") + " " + name);
            }
        }
        Collections.sort(ids);
        List<JSONObject> found = new ArrayList<>();
        for (String id : ids) {
            found.add(members().getJSONObject(id.substring(id.indexOf(' ') + 1)));
        }
        return found;
    }

    private static JSONArray packages() throws JSONException {
        return Server.data.getJSONObject("mlm").getJSONArray("packages");
    }

    private static JSONObject row(String title, long value) throws JSONException {
        return new JSONObject().put("title", title).put("value", Server.rupiah(value));
    }
}
