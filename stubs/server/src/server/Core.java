// Part of the stand-in for the app's backend (see Server.java).
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The config service and the account requests: menu, log in, balance. */
class Core implements Server.Area {

    @Override
    public JSONObject answer(String path, JSONObject request) throws JSONException {
        if (path.equals("/menu")) {
            switch (request.optString("service")) {
                case "menu":
                    return new JSONObject(Server.data.getJSONObject("menu").toString());
            }
            return null;
        }
        if (path.equals("/kelurahan")) {
            return villages(request.optString("nama_kelurahan").trim().toLowerCase());
        }
        if (!path.equals("/server")) {
            return null;
        }
        switch (request.optString("id")) {
            case "1":
                JSONObject user = Server.find("users", "username", request.optString("username"));
                if (user == null) {
                    return Server.reply("0", "Username tidak terdaftar");
                }
                if (!user.getString("password").equals(request.optString("password"))) {
                    return Server.reply("0", "Password salah");
                }
                return account(user, "Selamat datang " + user.getString("name"));
            case "10001":
                user = Server.user(request);
                return user == null ? Server.reply("0", "Username atau password salah") : account(user, "Saldo anda");
        }
        return null;
    }

    private static JSONObject villages(String name) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray villages = Server.data.getJSONArray("villages");
        for (int i = 0; i < villages.length(); i++) {
            if (!name.isEmpty() && villages.getJSONObject(i).getString("nama_kelurahan").toLowerCase().contains(name)) {
                found.put(villages.getJSONObject(i));
            }
        }
        return found.length() == 0 ? Server.reply("0", "Kelurahan tidak ditemukan") : Server.reply("1", found.length() + " kelurahan").put("data", found);
    }

    private static JSONObject account(JSONObject user, String info) throws JSONException {
        return Server.reply("1", info)
                .put("name", user.getString("name"))
                .put("saldo", String.valueOf(user.getLong("saldo")))
                .put("va", user.opt("va"))
                .put("berita", user.opt("berita"));
    }
}
