/*
 * Stand-in for the app's backend (the real one can't be had here): the config ("menu") service,
 * the transaction server and the look-ups the screens call, on 127.0.0.1 at the port the manifest
 * names. It keeps its users, products, bills, schedules and packages in stubs/server/data.json,
 * computes each answer from the request and that data, and records what it did there.
 * A body {"M47z": ...} is read with the app's own Cipher and answered in the same encoding;
 * a plain JSON body gets a plain answer. Tests start it in their JVM; main() runs it alone.
 */
package server;

import com.garranex.manis.mobile.payment.others.Cipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

public class Server {

    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    static final File HOME = new File("stubs/server");

    /** One part of the backend: answers a request to its path, or null when it is not its own. */
    interface Area {
        JSONObject answer(String path, JSONObject request) throws JSONException;
    }

    private static final Area[] AREAS = {new Core(), new Account(), new Help(), new Mlm(), new Payment(), new Money(), new Downline(), new Flight(), new Travel()};

    /** The data file as the stand-in holds it now, changes included. */
    public static JSONObject data;
    /** Every request received since the last reset, decoded, with its "path". */
    public static final List<JSONObject> requests = new ArrayList<>();
    private static HttpServer httpServer;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in backend on " + BASE);
    }

    public static synchronized void start() throws IOException {
        if (httpServer != null) {
            return;
        }
        reset();
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        httpServer.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Server.handle(exchange);
            }
        });
        httpServer.setExecutor(Executors.newCachedThreadPool());
        httpServer.start();
    }

    /** Reloads the data file and forgets the requests. */
    public static synchronized void reset() {
        try {
            data = new JSONObject(new String(Files.readAllBytes(new File(HOME, "data.json").toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        requests.clear();
    }

    /** The last request received with this id (or service), or null. */
    public static synchronized JSONObject last(String id) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            JSONObject request = requests.get(i);
            if (id.equals(request.optString("id", request.optString("service")))) {
                return request;
            }
        }
        return null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply;
        String type = "application/json";
        if (path.endsWith(".png")) {
            File image = new File(HOME, path.substring(path.lastIndexOf('/') + 1));
            reply = image.isFile() ? Files.readAllBytes(image.toPath()) : null;
            type = "image/png";
        } else {
            String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Cipher cipher = new Cipher();
            try {
                JSONObject request = new JSONObject(body.trim().isEmpty() ? "{}" : body);
                boolean coded = request.has("M47z");
                if (coded) {
                    request = new JSONObject(cipher.decrypt(body));
                }
                JSONObject answer;
                synchronized (Server.class) {
                    requests.add(new JSONObject(request.toString()).put("path", path));
                    answer = dispatch(path, request);
                }
                String text = ascii(answer.toString());
                reply = (coded ? cipher.encrypt(text).toString() : text).getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                reply = null;
            }
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        }
        exchange.close();
    }

    private static JSONObject dispatch(String path, JSONObject request) throws JSONException {
        for (Area area : AREAS) {
            JSONObject answer = area.answer(path, request);
            if (answer != null) {
                return answer;
            }
        }
        return reply("0", "Layanan tidak dikenal");
    }

    // ---- helpers the areas share

    static JSONObject reply(String status, String info) throws JSONException {
        return new JSONObject().put("status", status).put("info", info);
    }

    /** The user the request's username and password name, or null. */
    static JSONObject user(JSONObject request) throws JSONException {
        JSONObject user = find("users", "username", request.optString("username"));
        return user != null && user.getString("password").equals(request.optString("password")) ? user : null;
    }

    /** The first object of a top-level data array whose key holds the value, or null. */
    public static JSONObject find(String array, String key, String value) throws JSONException {
        return find(data.getJSONArray(array), key, value);
    }

    /** The first object of the array whose key holds the value, or null. */
    static JSONObject find(JSONArray items, String key, String value) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optString(key).equals(value)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /** Appends an entry to a top-level data array, which it makes when missing. */
    static JSONObject record(String array, JSONObject entry) throws JSONException {
        if (!data.has(array)) {
            data.put(array, new JSONArray());
        }
        data.getJSONArray(array).put(entry);
        return entry;
    }

    /** Whether the request carries the user's transaction PIN. */
    static boolean pin(JSONObject user, JSONObject request) throws JSONException {
        return user.getString("pin").equals(request.optString("pin"));
    }

    /**
     * Takes the price from the user's balance and records the transaction (with today's date and
     * the balance after), or answers null when the balance is short.
     */
    static JSONObject charge(JSONObject user, long price, String service, String product, String number, String info) throws JSONException {
        long saldo = user.getLong("saldo");
        if (price > saldo) {
            return null;
        }
        user.put("saldo", saldo - price);
        return record("transactions", new JSONObject()
                .put("username", user.getString("username"))
                .put("date", now())
                .put("service", service).put("product", product).put("number", number)
                .put("price", price).put("saldo", saldo - price).put("status", "SUKSES").put("info", info));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String rupiah(long value) {
        return String.format(Locale.US, "Rp. %,d", value);
    }

    private static String ascii(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            out.append(c < 127 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return out.toString();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
