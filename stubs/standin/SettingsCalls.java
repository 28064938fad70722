/*
 * Part of the local stand-in backend (see BackendServer): the settings pages. Feedback (vancomment), kept per
 * driver phone; log out (vanlogout), which ends the caller's token; and the rules page the app builds from
 * url_passenger_etiquette ("/rules/<country file>?app=driver|user"). State starts from
 * stubs/standin/settings-data.json.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

public class SettingsCalls {
    public static final String DATA_FILE = "stubs/standin/settings-data.json";

    private final BackendServer server;
    private final JSONObject data;

    SettingsCalls(BackendServer server) throws IOException {
        this.server = server;
        try {
            data = BackendServer.load(DATA_FILE);
            for (Iterator<String> files = data.getJSONObject("rules").keys(); files.hasNext(); ) {
                String file = files.next();
                server.path("/rules/" + file, call -> rulesPage(file, call));
            }
        } catch (JSONException e) {
            throw new IOException("bad " + DATA_FILE, e);
        }
        server.legacy("vancomment", this::vanComment);
        server.legacy("vanlogout", this::vanLogout);
    }

    /** The feedback this driver has sent, oldest first (each {comment, email, tel, orderid}). */
    public JSONArray feedback(String tel) throws JSONException {
        synchronized (server) {
            JSONArray sent = data.getJSONObject("feedback").optJSONArray(tel);
            return sent == null ? new JSONArray() : new JSONArray(sent.toString());
        }
    }

    private JSONObject vanComment(BackendServer.Call call) throws JSONException {
        JSONObject driver = server.driverOf(call);
        if (driver == null) {
            return server.fail("ERROR_INVALID_SESSION");
        }
        String tel = driver.getJSONObject("account").optString("tel");
        JSONObject all = data.getJSONObject("feedback");
        if (!all.has(tel)) {
            all.put(tel, new JSONArray());
        }
        all.getJSONArray(tel).put(new JSONObject().put("comment", call.arg("comment")).put("email", call.arg("email"))
                .put("tel", call.arg("tel")).put("orderid", call.arg("orderid")));
        return BackendServer.ok(new JSONObject().put("count", all.getJSONArray(tel).length()));
    }

    /** Ends the session of the token the call carries; later calls with it answer ERROR_INVALID_SESSION. */
    private JSONObject vanLogout(BackendServer.Call call) throws JSONException {
        if (server.driverOf(call) == null) {
            return server.fail("ERROR_INVALID_SESSION");
        }
        server.tokens.remove(call.token());
        return BackendServer.ok(new JSONObject());
    }

    /** The rules of the country file for the app the url names (driver or user). */
    private Object rulesPage(String file, BackendServer.Call call) throws JSONException {
        JSONObject rules = data.getJSONObject("rules").getJSONObject(file).optJSONObject(call.params.get("app"));
        if (rules == null) {
            return null;
        }
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(rules.getString("title")).append("</title></head><body><h1>")
                .append(rules.getString("title")).append("</h1><ol>");
        JSONArray items = rules.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            page.append("<li>").append(items.getString(i)).append("</li>");
        }
        return page.append("</ol></body></html>").toString();
    }
}
