// Part of the stand-in for the app's backend (see Server.java).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

/**
 * Downlines: member types and registration (8888 confirm 0 / register_downline), the search over
 * the user's downlines (1994), and the old form's look-ups (/autoNik over the identity table,
 * /address over the villages' regions).
 */
class Downline implements Server.Area {

    private static final Random RANDOM = new Random();

    @Override
    public JSONObject answer(String path, JSONObject request) throws JSONException {
        if (path.equals("/autoNik")) {
            return nik(request.optString("nik"));
        }
        if (path.equals("/address")) {
            return address(request);
        }
        if (!path.equals("/server")) {
            return null;
        }
        switch (request.optString("id")) {
            case "8888":
                if (request.optString("register_type").equals("register_downline")) {
                    return register(request);
                }
                if (!request.optString("confirm").equals("0") || request.has("register_type")) {
                    return null;
                }
                return Server.user(request) == null ? Server.reply("0", "Username atau password salah")
                        : Server.reply("1", "Tipe member").put("member_type", Server.data.getJSONObject("downline").getJSONArray("member_type"));
            case "1994":
                return search(request);
        }
        return null;
    }

    /** Adds the new member to the users, under the user who registers it; a blank password or PIN is made up. */
    private static JSONObject register(JSONObject request) throws JSONException {
        JSONObject upline = Server.user(request);
        if (upline == null) {
            return Server.reply("0", "Username atau password salah");
        }
        String username = request.optString("mem_msisdn");
        if (Server.find("users", "username", username) != null) {
            return Server.reply("0", "Nomor " + username + " sudah terdaftar");
        }
        String type = "";
        if (request.has("mem_type_id")) {
            JSONObject memberType = Server.find(Server.data.getJSONObject("downline").getJSONArray("member_type"), "member_type_id", request.getString("mem_type_id"));
            if (memberType == null) {
                return Server.reply("0", "Tipe member tidak dikenal");
            }
            type = memberType.getString("member_type_name");
        }
        String password = request.optString("mem_password").isEmpty() ? String.valueOf(100000 + RANDOM.nextInt(900000)) : request.getString("mem_password");
        String pin = request.optString("mem_pin").isEmpty() ? String.valueOf(1000 + RANDOM.nextInt(9000)) : request.getString("mem_pin");
        JSONObject user = Server.record("users", new JSONObject()
                .put("username", username).put("password", password).put("pin", pin)
                .put("name", request.getString("mem_name")).put("saldo", 0)
                .put("upline", upline.getString("username")).put("member_type", type)
                .put("markup", request.optString("mem_markup"))
                .put("kelurahan", request.optString("mem_kelurahan")).put("kecamatan", request.optString("mem_kecamatan"))
                .put("kabupaten", request.optString("mem_kabupaten")).put("provinsi", request.optString("mem_provinsi"))
                .put("address", request.optString("mem_address")));
        return Server.reply("1", "Pendaftaran downline berhasil|Nama : " + user.getString("name") + "|Username : " + username
                + "|Password : " + password + "|PIN : " + pin + (type.isEmpty() ? "" : "|Tipe : " + type) + "|Upline : " + upline.getString("name"));
    }

    /** The user's own downlines whose name or username holds the text. */
    private static JSONObject search(JSONObject request) throws JSONException {
        JSONObject user = Server.user(request);
        if (user == null) {
            return Server.reply("0", "Username atau password salah");
        }
        String text = request.optString("search").trim().toLowerCase();
        JSONArray found = new JSONArray();
        JSONArray users = Server.data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject downline = users.getJSONObject(i);
            if (downline.optString("upline").equals(user.getString("username"))
                    && (downline.getString("name").toLowerCase().contains(text) || downline.getString("username").contains(text))) {
                found.put(new JSONObject().put("name", downline.getString("name")).put("username", downline.getString("username"))
                        .put("balance", String.valueOf(downline.getLong("saldo"))));
            }
        }
        return found.length() == 0 ? Server.reply("0", "Downline tidak ditemukan") : Server.reply("1", found.length() + " downline").put("data", found);
    }

    /** Birth data from the identity table; the region from the NIK's first six digits (the kecamatan code). */
    private static JSONObject nik(String nik) throws JSONException {
        JSONObject identity = Server.find(Server.data.getJSONObject("downline").getJSONArray("identities"), "nik", nik);
        JSONObject region = nik.length() < 6 ? null : Server.find(Server.data.getJSONArray("villages"), "id_kecamatan", nik.substring(0, 6));
        if (identity == null || region == null) {
            return Server.reply("0", "NIK tidak ditemukan");
        }
        return Server.reply("1", "NIK ditemukan")
                .put("tanggalLahir", identity.getString("tanggalLahir")).put("jenisKelamin", identity.getString("jenisKelamin"))
                .put("provinsiCode", region.getString("id_provinsi")).put("provinsiText", region.getString("nama_provinsi"))
                .put("kabupatenCode", region.getString("id_kabupaten")).put("kabupatenText", region.getString("nama_kabupaten"))
                .put("kecamatanCode", region.getString("id_kecamatan")).put("kecamatanText", region.getString("nama_kecamatan"));
    }

    /** Provinces, regencies of a province or districts of a regency whose name holds the text. */
    private static JSONObject address(JSONObject request) throws JSONException {
        String level, parentKey = null, parent = null;
        switch (request.optString("id")) {
            case "Provinsi":
                level = "provinsi";
                break;
            case "Kota / Kabupaten":
                level = "kabupaten";
                parentKey = "id_provinsi";
                parent = request.optString("id_provinsi");
                break;
            case "Kecamatan":
                level = "kecamatan";
                parentKey = "id_kabupaten";
                parent = request.optString("id_wilayah");
                break;
            default:
                return null;
        }
        String text = request.optString("name").trim().toLowerCase();
        JSONArray found = new JSONArray();
        JSONArray villages = Server.data.getJSONArray("villages");
        for (int i = 0; i < villages.length(); i++) {
            JSONObject village = villages.getJSONObject(i);
            String id = village.getString("id_" + level), name = village.getString("nama_" + level);
            if ((parentKey == null || village.getString(parentKey).equals(parent)) && name.toLowerCase().contains(text) && Server.find(found, "id", id) == null) {
                found.put(new JSONObject().put("id", id).put("name", name));
            }
        }
        return found.length() == 0 ? new JSONObject().put("status", "0").put("message_info", request.optString("id") + " tidak ditemukan")
                : Server.reply("1", found.length() + " wilayah").put("data", found);
    }
}
