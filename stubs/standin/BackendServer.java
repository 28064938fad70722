/*
 * Local stand-in for the app's backend (not the real service): one small HTTP server on this machine that
 * the launcher and the tests start in-process. It answers the meta document (android_driver.php), the legacy
 * "/api?action=" calls and the pb "?_m=" calls in the shapes the app reads, computing each reply from the
 * request and its state, which starts from stubs/standin/backend-data.json. The app reaches it under the dev
 * host names its code names, which the test JVM's hosts file maps to 127.0.0.1.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BackendServer {
    /** The dev meta host's port, as the app's code names it. */
    public static final int DEV_PORT = 11001;
    /** The dev web and upload hosts' port (appweb / upload.appweb), as the app's code names it. */
    public static final int DEV_WEB_PORT = 11005;
    public static final String DATA_FILE = "stubs/standin/backend-data.json";

    private final ServerSocket socket;
    private final ServerSocket webSocket;
    private ServerSocket pageSocket;
    final JSONObject data;
    private final JSONObject meta;
    final Map<String, JSONObject> drivers = new LinkedHashMap<>();
    /** token -> phone of the driver it was issued to */
    final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Action> legacyActions = new HashMap<>();
    private final Map<String, Action> pbMethods = new HashMap<>();
    private final Map<String, Action> paths = new HashMap<>();
    public final AccountCalls accounts;
    public final VipCalls vipCalls;
    public final RegistrationCalls registration;
    public final PersonalCalls personalCalls;
    public final OrderCalls orders;
    public final SettingsCalls settingsCalls;
    public final WorkCalls workCalls;

    /**
     * One call's answer, computed from the request and the server's state: a JSONObject, a String of HTML, or
     * the bytes of an image (PNG).
     */
    interface Action {
        Object answer(Call call) throws Exception;
    }

    /** A request as the server parsed it: query parameters, with "args" parsed as JSON. */
    static class Call {
        final Map<String, String> params = new HashMap<>();
        JSONObject args = new JSONObject();
        String host;
        String contentType;
        /** The request body (a multipart upload's, for instance). */
        byte[] body = new byte[0];

        String arg(String key) {
            return args.optString(key, "");
        }

        String token() {
            String t = params.get("token");
            return t == null || t.equals("\"\"") ? "" : t;
        }
    }

    public static BackendServer start() throws IOException {
        return start(DEV_PORT);
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    private BackendServer(int port) throws IOException {
        try {
            data = load(DATA_FILE);
            meta = data.getJSONObject("meta");
            JSONArray list = data.getJSONArray("drivers");
            for (int i = 0; i < list.length(); i++) {
                JSONObject d = list.getJSONObject(i);
                drivers.put(d.getString("tel"), d);
            }
        } catch (JSONException e) {
            throw new IOException("bad " + DATA_FILE, e);
        }
        legacy("vanlookup", this::vanLookup);
        pb("city_info", call -> pbOk(cityInfo(call)));
        // each area registers its calls; add one line per area here
        accounts = new AccountCalls(this);
        vipCalls = new VipCalls(this);
        registration = new RegistrationCalls(this);
        personalCalls = new PersonalCalls(this);
        orders = new OrderCalls(this);
        settingsCalls = new SettingsCalls(this);
        workCalls = new WorkCalls(this);
        socket = listen(port);
        webSocket = listen(port == DEV_PORT ? DEV_WEB_PORT : 0);
        // the pricing page's URL names no port: where this process may bind port 80 (as root), it is served there too
        try {
            pageSocket = port == DEV_PORT ? listen(80) : null;
        } catch (IOException e) {
            pageSocket = null;
        }
    }

    private ServerSocket listen(int port) throws IOException {
        // the address the test JVM's hosts file maps the dev host names to
        ServerSocket s = new ServerSocket(port, 50, InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1")));
        Thread accept = new Thread(() -> serve(s), "stand-in backend " + s.getLocalPort());
        accept.setDaemon(true);
        accept.start();
        return s;
    }

    public void stop() {
        try {
            socket.close();
            webSocket.close();
            if (pageSocket != null) {
                pageSocket.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
    }

    /**
     * A plain HTTP/1.1 loop, one connection per request: the app sends its JSON args raw in the query
     * ("{", "\""), which a strict URI parser refuses, so the request line is read as it comes.
     */
    private void serve(ServerSocket listening) {
        while (!listening.isClosed()) {
            try (Socket s = listening.accept()) {
                handle(s.getInputStream(), s.getOutputStream());
            } catch (IOException e) {
                // closed by stop(), or a client that went away
            }
        }
    }

    /** A JSON data file of the stand-in, read as it is now. */
    static JSONObject load(String file) throws IOException {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad " + file, e);
        }
    }

    void legacy(String action, Action a) {
        legacyActions.put(action, a);
    }

    void pb(String method, Action a) {
        pbMethods.put(method, a);
    }

    /** A page or upload endpoint on any of the server's hosts, by path (e.g. "/static/stats.php"). */
    void path(String path, Action a) {
        paths.put(path, a);
    }

    /** The meta document the server answers; a test may change it (ret, min_revision, ...). */
    public JSONObject meta() {
        return meta;
    }

    /** The driver record (tel, password, idcard, account) kept for this phone, or null. */
    public synchronized JSONObject driver(String tel) {
        return drivers.get(tel);
    }

    private void handle(InputStream in, OutputStream out) throws IOException {
        String requestLine = line(in);
        Call call = new Call();
        int length = 0;
        for (String h = line(in); !h.isEmpty(); h = line(in)) {
            int colon = h.indexOf(':');
            String name = colon < 0 ? h : h.substring(0, colon).trim().toLowerCase();
            String value = colon < 0 ? "" : h.substring(colon + 1).trim();
            if (name.equals("host")) {
                call.host = value;
            } else if (name.equals("content-type")) {
                call.contentType = value;
            } else if (name.equals("content-length")) {
                length = Integer.parseInt(value);
            }
        }
        byte[] content = call.body = new byte[length];
        for (int n = 0; n < length; ) {
            int r = in.read(content, n, length - n);
            if (r < 0) {
                break;
            }
            n += r;
        }
        String target = requestLine.split(" ").length > 1 ? requestLine.split(" ")[1] : "/";
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        byte[] body;
        int status = 200;
        String type = "application/json";
        try {
            parse(call, q < 0 ? null : target.substring(q + 1));
            Object reply;
            synchronized (this) {
                if (path.endsWith("/android_driver.php")) {
                    reply = meta(call);
                } else if (path.equals("/api") && legacyActions.containsKey(call.params.get("action"))) {
                    reply = legacyActions.get(call.params.get("action")).answer(call);
                } else if (path.equals("/pb") && pbMethods.containsKey(call.params.get("_m"))) {
                    reply = pbMethods.get(call.params.get("_m")).answer(call);
                } else if (paths.containsKey(path)) {
                    reply = paths.get(path).answer(call);
                } else {
                    reply = null;
                }
            }
            if (reply == null) {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            } else {
                type = reply instanceof String ? "text/html" : reply instanceof byte[] ? "image/png" : type;
                body = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error")
                + "\r\nContent-Type: " + type + "; charset=utf-8\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                b.write(c);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    /** "args" is JSON, which may hold '&' once the query is decoded, so it is read up to its closing brace, not up to the next '&'. */
    static void parse(Call call, String q) throws Exception {
        if (q == null) {
            return;
        }
        q = URLDecoder.decode(q.replace("+", "%2B"), "UTF-8");
        int at = q.indexOf("args=");
        if (at >= 0 && (at == 0 || q.charAt(at - 1) == '&')) {
            int end = jsonEnd(q, at + 5);
            call.args = new JSONObject(q.substring(at + 5, end));
            q = q.substring(0, at) + q.substring(Math.min(end + 1, q.length()));
        }
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                call.params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }

    /** The index just past the JSON object that starts at from (braces inside strings are skipped). */
    private static int jsonEnd(String s, int from) {
        int depth = 0;
        boolean inString = false;
        for (int i = from; i < s.length(); i++) {
            char c = s.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return i + 1;
            }
        }
        return s.length();
    }

    // ---------------------------------------------------------------- meta

    private JSONObject meta(Call call) throws JSONException {
        JSONObject reply = new JSONObject(meta.toString());
        JSONObject d = reply.getJSONObject("data");
        String base = "http://" + call.host;
        if (!d.has("api_url_prefix")) {
            d.put("api_url_prefix", base);
        }
        if (!d.has("api_url_prefix2")) {
            d.put("api_url_prefix2", base + "/pb");
        }
        return reply;
    }

    // ---------------------------------------------------------------- legacy calls: {success, code, msg, data}

    private JSONObject vanLookup(Call call) throws JSONException {
        JSONObject out = new JSONObject();
        for (String entity : call.arg("entity").split(",")) {
            String key = "error_msg".equals(entity.trim().toLowerCase()) ? "error_msg" : null;
            if (key != null) {
                out.put("ERROR_MSG", data.getJSONObject(key));
            }
        }
        return ok(out);
    }

    // ---------------------------------------------------------------- pb calls: {ret, msg, data}

    private JSONObject cityInfo(Call call) throws JSONException {
        int only = call.args.optInt("city_id", 0);
        boolean zones = call.args.optInt("fetch_zone", 0) == 1;
        boolean stds = call.args.optInt("fetch_vehicle_std", 0) == 1;
        boolean specs = call.args.optInt("fetch_spec_req", 0) == 1;
        boolean vehicles = call.args.optInt("fetch_vehicle_price", 0) == 1 || stds || specs;
        JSONArray items = new JSONArray();
        JSONArray cities = data.getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject c = cities.getJSONObject(i);
            int id = c.getInt("city_id");
            if (only != 0 && only != id) {
                continue;
            }
            JSONObject item = new JSONObject().put("city_id", id).put("name", c.getString("name"))
                    .put("enable_vip", c.getInt("enable_vip")).put("enable_sticker", c.getInt("enable_sticker"));
            JSONArray zoneItems = new JSONArray();
            JSONArray zoneNames = c.getJSONArray("zones");
            for (int z = 0; zones && z < zoneNames.length(); z++) {
                zoneItems.put(new JSONObject().put("city_id", id).put("zone_id", id * 100 + z + 1)
                        .put("name", zoneNames.getString(z)));
            }
            JSONArray vehicleItems = new JSONArray();
            JSONArray vs = c.getJSONArray("vehicles");
            for (int v = 0; vehicles && v < vs.length(); v++) {
                JSONObject src = vs.getJSONObject(v);
                vehicleItems.put(new JSONObject().put("name", src.getString("name"))
                        .put("vehicle_type", src.getInt("vehicle_type"))
                        .put("vehicle_std_item", stds ? src.getJSONArray("standards") : new JSONArray())
                        .put("spec_req_item", specs ? src.getJSONArray("spec_reqs") : new JSONArray()));
            }
            items.put(item.put("zone_item", zoneItems).put("vehicle_item", vehicleItems));
        }
        return new JSONObject().put("city_info_item", items);
    }

    // ---------------------------------------------------------------- helpers

    /** The driver the call's token was issued to, or null (the caller answers ERROR_INVALID_SESSION). */
    JSONObject driverOf(Call call) {
        String tel = tokens.get(call.token());
        return tel == null ? null : drivers.get(tel);
    }

    static JSONObject ok(Object payload) throws JSONException {
        return new JSONObject().put("success", true).put("data", payload);
    }

    JSONObject fail(String code) throws JSONException {
        JSONObject texts = data.getJSONObject("error_msg").optJSONObject(code);
        return new JSONObject().put("success", false).put("code", code)
                .put("msg", texts == null ? code : texts.optString("zh_cn", code));
    }

    static JSONObject pbOk(Object payload) throws JSONException {
        return new JSONObject().put("ret", 0).put("msg", "").put("data", payload);
    }

    /** A pb error: 10001 is an invalid session, as objectmanager/ErrorManager reads it. */
    static JSONObject pbFail(int ret, String msg) throws JSONException {
        return new JSONObject().put("ret", ret).put("msg", msg);
    }
}
