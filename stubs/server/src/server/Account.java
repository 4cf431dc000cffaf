// Part of the stand-in for the app's backend (see Server.java).
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

/**
 * The account requests: reset of password or IMEI, registering, complaints; and the config
 * service's links and version check. Kept under the data's "account" key; new users go to "users".
 */
class Account implements Server.Area {

    private static final Random RANDOM = new Random();

    @Override
    public JSONObject answer(String path, JSONObject request) throws JSONException {
        JSONObject account = Server.data.getJSONObject("account");
        if (path.equals("/menu")) {
            switch (request.optString("service")) {
                case "getLink":
                    String url = account.getJSONObject("links").optString(request.optString("input"));
                    return url.isEmpty() ? Server.reply("0", "Link belum tersedia") : Server.reply("1", "").put("url", url);
                case "checkVersion":
                    JSONObject version = account.getJSONObject("version");
                    if (request.optInt("versionCode") >= version.getInt("versionCode")) {
                        return Server.reply("0", "Aplikasi anda sudah versi terbaru");
                    }
                    return Server.reply("1", "Versi " + version.getString("versionName") + " sudah tersedia, perbarui sekarang?")
                            .put("url", version.getString("url"));
            }
            return null;
        }
        if (!path.equals("/server")) {
            return null;
        }
        switch (request.optString("id")) {
            case "19003":
                return reset(request);
            case "8888":
                return request.optString("register_type").equals("register") ? register(request) : null;
            case "1995":
                JSONObject user = Server.user(request);
                if (user == null) {
                    return Server.reply("0", "Username atau password salah");
                }
                account.getJSONArray("complaints").put(new JSONObject()
                        .put("username", user.getString("username")).put("message", request.getString("message")));
                return Server.reply("1", "Pesan anda kami terima dengan nomor " + account.getJSONArray("complaints").length());
        }
        return null;
    }

    /** Jenis "imei" ties the account to the asking device; else a new password is made. The PIN comes as "password". */
    private static JSONObject reset(JSONObject request) throws JSONException {
        JSONObject user = Server.find("users", "username", request.optString("username"));
        if (user == null) {
            return Server.reply("0", "Username tidak terdaftar");
        }
        if (!user.getString("pin").equals(request.optString("password"))) {
            return Server.reply("0", "Pin transaksi salah");
        }
        if (request.optString("jenis").equals("imei")) {
            user.put("imei", request.optString("imei"));
            return Server.reply("1", "Imei berhasil direset");
        }
        String password = String.format("%06d", RANDOM.nextInt(1000000));
        user.put("password", password);
        return Server.reply("1", "Password baru anda " + password);
    }

    private static JSONObject register(JSONObject request) throws JSONException {
        String username = request.optString("reg_username");
        if (Server.find("users", "username", username) != null) {
            return Server.reply("0", "Username " + username + " sudah terdaftar");
        }
        Server.record("users", new JSONObject().put("username", username)
                .put("password", request.optString("reg_password")).put("pin", request.optString("reg_pin"))
                .put("name", request.getString("reg_name")).put("saldo", 0)
                .put("upline", request.optString("reg_upline")).put("address", request.optString("reg_address")));
        return Server.reply("1", "Pendaftaran berhasil|Silahkan login dengan username " + username);
    }
}
