/*
 * Part of the local stand-in backend (see BackendServer): on/off duty, the driver's reported location, the
 * order hall (open orders no driver has taken yet), grabbing one (vaninterest), each driver's own orders by
 * status, and the city price pages. State starts from stubs/standin/orders-data.json; times there are relative
 * to the server's start.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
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
            data = BackendServer.load(DATA_FILE);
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
        server.legacy("vaninterest", this::vanInterest);
        server.path("/user_price/index.php", this::pricePage);
    }

    /** Whether this driver is on duty, as the server last heard (null: never told). */
    public synchronized Boolean onDuty(String tel) {
        return onDuty.get(tel);
    }

    /** The last location this driver reported ({latitude, longitude, speed, reports}), or null. */
    public synchronized JSONObject location(String tel) {
        return locations.get(tel);
    }

    /** A client places a new order like an existing open one, under a new id: it joins the hall. */
    public synchronized void place(String id, String like) throws JSONException {
        openOrders.put(id, new JSONObject(openOrders.get(like).toString()).put("id", id));
    }

    /** This driver takes the open order (a grab): it leaves everyone's hall. */
    public synchronized void take(String orderId, String tel) {
        takenBy.put(orderId, tel);
    }

    /**
     * A grab: the first driver gets WINNER and the order joins that driver's orders in progress; later grabs
     * get ORDER_PICKED_BY_OTHERS. Unverified and banned drivers get their codes, and a driver already holding
     * as many orders in progress as the VIP level allows gets ERROR_MAX.
     */
    private JSONObject vanInterest(BackendServer.Call call) throws JSONException {
        JSONObject driver = server.driverOf(call);
        if (driver == null) {
            return server.fail("ERROR_INVALID_SESSION");
        }
        JSONObject account = driver.getJSONObject("account");
        String tel = driver.getString("tel");
        JSONObject order = openOrders.get(call.arg("order"));
        if (!account.optBoolean("verified")) {
            return server.fail("ERROR_UNVERIFIED_IDENTIFIER");
        } else if (driver.optBoolean("banned")) {
            return server.fail("ERROR_DRIVER_BANNED");
        } else if (order == null) {
            return server.fail("ERROR_OTHER");
        } else if (takenBy.containsKey(order.getString("id"))) {
            return server.fail("ORDER_PICKED_BY_OTHERS");
        }
        List<JSONObject> mine = driverOrders.computeIfAbsent(tel, t -> new ArrayList<JSONObject>());
        int inProcess = 0;
        for (JSONObject o : mine) {
            inProcess += o.getInt("order_status") == IN_PROCESS ? 1 : 0;
        }
        JSONArray max = data.getJSONArray("max_in_process_by_vip_level");
        if (inProcess >= max.getInt(Math.min(account.optInt("vip_level"), max.length() - 1))) {
            return server.fail("ERROR_MAX");
        }
        take(order.getString("id"), tel);
        mine.add(0, inProcess(order));
        return BackendServer.ok(new JSONObject().put("competition", "WINNER").put("order", order.getString("id")));
    }

    /** A grabbed hall order in the order_list shape: order_id is its ref (the id the app opens it by). */
    private JSONObject inProcess(JSONObject o) throws JSONException {
        JSONArray addresses = new JSONArray();
        String[] points = o.getString("latlong").split(",");
        for (int i = 0; i < points.length; i++) {
            JSONObject a = o.getJSONArray("addressStr").getJSONObject(i);
            String[] ll = points[i].split("\\|");
            addresses.put(new JSONObject().put("addr", a.getString("address")).put("name", a.getString("name"))
                    .put("district_name", a.getString("address").replaceAll("区.*", "区")).put("city_id", o.getInt("city_id"))
                    .put("lat_lon", new JSONObject().put("lat", Double.parseDouble(ll[0])).put("lon", Double.parseDouble(ll[1]))));
        }
        JSONArray specs = new JSONArray();
        int specPrice = 0;
        for (int i = 0; i < o.getJSONArray("special_req").length(); i++) {
            JSONObject sp = o.getJSONArray("special_req").getJSONObject(i);
            specs.put(data.getJSONObject("spec_req_ids").getInt(sp.getString("option")));
            specPrice += sp.getInt("price");
        }
        JSONArray stds = new JSONArray();
        JSONObject stdIds = data.getJSONObject("vehicle_std_ids");
        for (int i = 0; i < o.getJSONArray("standards").length(); i++) {
            stds.put(stdIds.getInt(o.getJSONArray("standards").getJSONObject(i).getString("name")));
        }
        int[][] items = {{1, o.getInt("start_price")}, {2, o.getInt("cost") - o.getInt("start_price")}, {4, specPrice},
                {5, o.getInt("tips")}, {7, o.getInt("perquisite_price")}};
        JSONArray prices = new JSONArray();
        int total = 0;
        for (int[] item : items) {
            if (item[1] > 0) {
                prices.put(new JSONObject().put("type", item[0]).put("value", item[1]));
                total += item[1];
            }
        }
        String id = o.getString("id");
        return new JSONObject().put("order_id", o.getString("ref")).put("uuid", id).put("interest_id", "i" + id)
                .put("order_time", startedAt / 1000 + o.getLong("starts_in_minutes") * 60).put("order_status", IN_PROCESS)
                .put("is_valid", 1).put("is_favorite", o.getBoolean("is_favorite") ? 1 : 0).put("collection", o.getInt("collection"))
                .put("city_id", o.getInt("city_id")).put("vehicle_type", data.getJSONObject("vehicle_types").getInt(o.getString("service_type")))
                .put("remark", o.getString("text")).put("subset", 0).put("total_price", total).put("addr_info", addresses)
                .put("price_item", prices).put("spec_req_type", specs).put("vehicle_std_type", stds);
    }

    /** The price standard page of one city (FeeActivity): its vehicles' start prices and per-km prices. */
    private String pricePage(BackendServer.Call call) throws JSONException {
        String city = call.params.getOrDefault("city_id", "");
        JSONArray rows = data.getJSONObject("price_standards").optJSONArray(city);
        JSONArray cities = server.data.getJSONArray("cities");
        String name = null;
        for (int i = 0; i < cities.length(); i++) {
            name = cities.getJSONObject(i).getString("city_id").equals(city) ? cities.getJSONObject(i).getString("name") : name;
        }
        if (rows == null || name == null) {
            return null;
        }
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>" + name + "收费标准</h3><table>");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            page.append("<tr><td>").append(r.getString("vehicle")).append("</td><td>起步价").append(r.getInt("start_price"))
                    .append("元(").append(r.getInt("start_km")).append("公里)</td><td>超出").append(r.getInt("per_km"))
                    .append("元/公里</td></tr>");
        }
        return page.append("</table></body></html>").toString();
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
