/*
 * Part of the local stand-in backend (see BackendServer): on/off duty, the driver's reported location, the
 * order hall (open orders no driver has taken yet) and each driver's own orders by status. State starts
 * from stubs/standin/orders-data.json; times there are relative to the server's start.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderCalls {
    public static final String DATA_FILE = "stubs/standin/orders-data.json";
    /** order_status of a driver's orders: 1 in progress, 2 completed, 3 and 4 cancelled (status_filter 3). */
    static final int IN_PROCESS = 1, CANCELLED = 3, CANCELLED_TOO = 4;

    private final BackendServer server;
    private final JSONObject data;
    private final long startedAt = System.currentTimeMillis();
    /** id -> open order in the vanrequestlist shape, with its release_in_seconds. */
    final Map<String, JSONObject> openOrders = new LinkedHashMap<>();
    /** id -> phone of the driver who took it; a taken order leaves the hall. */
    final Map<String, String> takenBy = new HashMap<>();
    /** phone -> that driver's orders in the order_list shape (order_status as above), newest first. */
    final Map<String, List<JSONObject>> driverOrders = new HashMap<>();
    private final Map<String, Boolean> onDuty = new HashMap<>();
    private final Map<String, JSONObject> locations = new HashMap<>();

    OrderCalls(BackendServer server) throws IOException {
        this.server = server;
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
            JSONArray open = data.getJSONArray("open_orders");
            for (int i = 0; i < open.length(); i++) {
                openOrders.put(open.getJSONObject(i).getString("id"), open.getJSONObject(i));
            }
            JSONObject mine = data.getJSONObject("driver_orders");
            for (Iterator<String> tels = mine.keys(); tels.hasNext(); ) {
                String tel = tels.next();
                List<JSONObject> list = new ArrayList<>();
                for (int i = 0; i < mine.getJSONArray(tel).length(); i++) {
                    JSONObject o = mine.getJSONArray(tel).getJSONObject(i);
                    list.add(o.put("order_time", startedAt / 1000 - o.getLong("hours_ago") * 3600));
                }
                driverOrders.put(tel, list);
            }
        } catch (JSONException e) {
            throw new IOException("bad " + DATA_FILE, e);
        }
        server.legacy("vanaccountinfo", this::vanAccountInfo);
        server.legacy("vanlocation", this::vanLocation);
        server.legacy("vanrequestlist", this::vanRequestList);
        server.pb("order_list", this::orderList);
        server.path(data.optString("no_order_path"), call -> data.getString("no_order_page"));
    }

    /** Whether this driver is on duty, as the server last heard (null: never told). */
    public synchronized Boolean onDuty(String tel) {
        return onDuty.get(tel);
    }

    /** The last location this driver reported ({latitude, longitude, speed, reports}), or null. */
    public synchronized JSONObject location(String tel) {
        return locations.get(tel);
    }

    /** This driver takes the open order (a grab): it leaves everyone's hall. */
    public synchronized void take(String orderId, String tel) {
        takenBy.put(orderId, tel);
    }

    private JSONObject vanAccountInfo(BackendServer.Call call) throws JSONException {
        JSONObject driver = server.driverOf(call);
        if (driver == null) {
            return server.fail("ERROR_INVALID_SESSION");
        }
        String event = call.arg("event");
        if (!event.equals("on_duty") && !event.equals("off_duty")) {
            return server.fail("ERROR_INVALID_EVENT");
        }
        onDuty.put(driver.getString("tel"), event.equals("on_duty"));
        return BackendServer.ok(new JSONObject().put("on_duty", event.equals("on_duty")));
    }

    private JSONObject vanLocation(BackendServer.Call call) throws JSONException {
        JSONObject driver = server.driverOf(call);
        if (driver == null) {
            return server.fail("ERROR_INVALID_SESSION");
        }
        String tel = driver.getString("tel");
        int reports = locations.containsKey(tel) ? locations.get(tel).getInt("reports") : 0;
        locations.put(tel, new JSONObject().put("latitude", call.args.getDouble("latitude"))
                .put("longitude", call.args.getDouble("longitude")).put("speed", call.args.optDouble("speed", 0))
                .put("reports", reports + 1));
        return BackendServer.ok(new JSONObject());
    }

    /** The open orders of the driver's city that no one has taken, each with the seconds left until its release. */
    private JSONObject vanRequestList(BackendServer.Call call) throws JSONException {
        JSONObject driver = server.driverOf(call);
        if (driver == null) {
            return server.fail("ERROR_INVALID_SESSION");
        }
        int city = driver.getJSONObject("account").getInt("idvanLocality");
        long elapsed = (System.currentTimeMillis() - startedAt) / 1000;
        JSONArray list = new JSONArray();
        for (JSONObject o : openOrders.values()) {
            if (takenBy.containsKey(o.getString("id")) || o.getInt("city_id") != city) {
                continue;
            }
            list.put(new JSONObject(o.toString())
                    .put("time", startedAt / 1000 + o.getLong("starts_in_minutes") * 60)
                    .put("count_down", Math.max(0, o.getLong("release_in_seconds") - elapsed)));
        }
        return BackendServer.ok(list)
                .put("locationUploadInterval", server.data.getInt("location_upload_interval"))
                .put("url", "http://" + call.host + data.getString("no_order_path"));
    }

    /** pb order_list: this driver's orders of one status group (3 takes cancelled and rejected), page by page. */
    private JSONObject orderList(BackendServer.Call call) throws JSONException {
        JSONObject driver = server.driverOf(call);
        if (driver == null) {
            return BackendServer.pbFail(10001, "invalid session");
        }
        int filter = call.args.optInt("status_filter", IN_PROCESS);
        int page = Math.max(1, call.args.optInt("page_no", 1));
        int size = call.args.optInt("page_size", data.getInt("page_size"));
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject o : driverOrders.getOrDefault(driver.getString("tel"), new ArrayList<JSONObject>())) {
            int status = o.getInt("order_status");
            if (status == filter || (filter == CANCELLED && status == CANCELLED_TOO)) {
                matching.add(o);
            }
        }
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(matching.size(), page * size); i++) {
            items.put(matching.get(i));
        }
        return BackendServer.pbOk(new JSONObject().put("total", matching.size()).put("order_base_info", items));
    }
}
