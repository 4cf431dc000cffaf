// Part of the stand-in for the app's backend (see Server.java).
package server;

import org.json.JSONException;
import org.json.JSONObject;

/** Help centre (1996), the FAQ service, the profile (PROFILE) and the PIN and password changes (10003, 10007). */
class Help implements Server.Area {

    private static final String[] PROFILE = {"nik", "nama", "jenis_kelamin", "id_provinsi", "id_kabupaten", "id_kecamatan", "id_kelurahan",
            "nama_provinsi", "nama_kabupaten", "nama_kecamatan", "nama_kelurahan", "alamat"};

    @Override
    public JSONObject answer(String path, JSONObject request) throws JSONException {
        JSONObject help = Server.data.getJSONObject("help");
        if (path.equals("/menu")) {
            return request.optString("service").equals("faq") ? new JSONObject().put("faq", help.getJSONObject("faq")) : null;
        }
        if (!path.equals("/server")) {
            return null;
        }
        String id = request.optString("id");
        if (!id.equals("1996") && !id.equals("PROFILE") && !id.equals("10003") && !id.equals("10007")) {
            return null;
        }
        JSONObject user = Server.user(request);
        if (user == null) {
            return Server.reply("0", "Username atau password salah");
        }
        switch (id) {
            case "1996":
                JSONObject centre = help.getJSONObject("centre");
                return Server.reply("1", centre.getString("title")).put("image", centre.getString("image")).put("title", centre.getString("title"))
                        .put("subtitle", "Halo " + user.getString("name") + ", " + centre.getString("subtitle")).put("data", centre.getJSONArray("data"));
            case "PROFILE":
                return profile(help.getJSONObject("profiles"), user.getString("username"), request);
            case "10003":
                if (!user.getString("pin").equals(request.optString("pinlama"))) {
                    return Server.reply("0", "PIN lama salah");
                }
                user.put("pin", request.getString("pinbaru"));
                return Server.reply("1", "PIN berhasil diubah");
            default:
                if (!user.getString("password").equals(request.optString("passwordlama"))) {
                    return Server.reply("0", "Password lama salah");
                }
                if (!Server.pin(user, request)) {
                    return Server.reply("0", "PIN transaksi salah");
                }
                user.put("password", request.getString("passwordbaru"));
                return Server.reply("1", "Password berhasil diubah");
        }
    }

    /** confirm "1" reads the user's profile, confirm "0" stores the one sent, on a known village. */
    private static JSONObject profile(JSONObject profiles, String username, JSONObject request) throws JSONException {
        if (request.optString("confirm").equals("1")) {
            JSONObject profile = profiles.optJSONObject(username);
            if (profile == null) {
                return Server.reply("0", "Profil belum diisi");
            }
            JSONObject reply = Server.reply("1", "Profil anda");
            for (String key : PROFILE) {
                reply.put(key, profile.getString(key));
            }
            return reply;
        }
        JSONObject village = Server.find("villages", "id_kelurahan", request.optString("id_kelurahan"));
        if (village == null) {
            return Server.reply("0", "Kelurahan tidak dikenal");
        }
        JSONObject profile = new JSONObject();
        for (String key : PROFILE) {
            profile.put(key, key.startsWith("id_") || key.startsWith("nama_") ? village.getString(key) : request.optString(key));
        }
        profiles.put(username, profile);
        return Server.reply("1", "Profil " + profile.getString("nama") + " tersimpan");
    }
}
