/*
 * Part of the local stand-in backend (see BackendServer): working an order the driver holds. pb order_detail
 * (the order as this driver holds it, with its steps and rating), vandialbydriver (step 1, the client was
 * called), vanloaded (step 2, goods loaded, with where), vancomplete (completed), vanreject (given up: cancelled)
 * and vanrating (the driver rates the client). The orders themselves are OrderCalls' driverOrders, so
 * order_list shows each change; the detail-only fields (client, distance, steps, rating) start from
 * stubs/standin/work-data.json by order id, or are computed from the order (and its hall record) when missing.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WorkCalls {
    public static final String DATA_FILE = "stubs/standin/work-data.json";
    static final int IN_PROCESS = 1, COMPLETED = 2, CANCELLED = 3, REJECTED = 4;
    static final int DIALED = 1, LOADED = 2;

    private final BackendServer server;
    private final JSONObject data;
    /** order id -> its detail-only fields as the server holds them now (step_node, rating_comment, ...). */
    private final Map<String, JSONObject> work = new HashMap<>();

    WorkCalls(BackendServer server) throws IOException {
        this.server = server;
        data = BackendServer.load(DATA_FILE);
        server.pb("order_detail", this::orderDetail);
        server.legacy("vandialbydriver", this::vanDialByDriver);
        server.legacy("vanloaded", this::vanLoaded);
        server.legacy("vancomplete", this::vanComplete);
        server.legacy("vanreject", this::vanReject);
        server.legacy("vanrating", this::vanRating);
    }

    /** This driver's order as order_detail answers it (with loaded_at and reject once set), or null. */
    public JSONObject detail(String tel, String orderId) throws JSONException {
        synchronized (server) {
            JSONObject order = find(tel, orderId);
            return order == null ? null : detailOf(order);
        }
    }

    /** The client cancels this driver's order (as the client app would): it moves to the cancelled orders. */
    public void cancelByClient(String tel, String orderId) throws JSONException {
        synchronized (server) {
            find(tel, orderId).put("order_status", CANCELLED);
        }
    }

    /** The driver's order whose order_id or uuid is the given id (the app opens by one, acts by the other). */
    private JSONObject find(String tel, String id) throws JSONException {
        for (JSONObject o : server.orders.driverOrders.getOrDefault(tel, new ArrayList<JSONObject>())) {
            if (o.getString("order_id").equals(id) || o.getString("uuid").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** The order's detail-only fields: from the data file, else from its hall record (a grabbed order). */
    private JSONObject work(JSONObject order) throws JSONException {
        String id = order.getString("order_id");
        if (!work.containsKey(id)) {
            JSONObject w = data.getJSONObject("orders").optJSONObject(id);
            if (w == null) {
                JSONObject hall = server.orders.openOrders.get(order.getString("uuid"));
                boolean done = order.getInt("order_status") == COMPLETED;
                w = new JSONObject().put("user_tel", hall == null ? "" : hall.getString("tel"))
                        .put("user_name", hall == null ? "" : hall.getString("name")).put("user_id", "")
                        .put("exceed_distance", hall == null ? 0 : hall.getInt("exceed_distance"))
                        .put("price_pay_fee", hall == null ? 0 : hall.getInt("pay_fee"))
                        .put("step_node", done ? new JSONArray().put(DIALED).put(LOADED) : new JSONArray())
                        .put("rating_comment", new JSONObject().put("rating", 0).put("comment", ""));
            }
            work.put(id, new JSONObject(w.toString()));
        }
        return work.get(id);
    }

    private JSONObject detailOf(JSONObject order) throws JSONException {
        JSONObject d = new JSONObject(order.toString());
        JSONObject w = work(order);
        for (Iterator<String> keys = w.keys(); keys.hasNext(); ) {
            String key = keys.next();
            d.put(key, w.get(key));
        }
        int exceedPrice = 0, platformPaid = 0;
        JSONArray prices = order.getJSONArray("price_item");
        for (int i = 0; i < prices.length(); i++) {
            int type = prices.getJSONObject(i).getInt("type");
            exceedPrice += type == 2 ? prices.getJSONObject(i).getInt("value") : 0;
            platformPaid += type == 7 ? prices.getJSONObject(i).getInt("value") : 0;
        }
        return d.put("price_exceed_distance", exceedPrice).put("price_hll_pay", platformPaid);
    }

    private static boolean has(JSONObject work, int step) throws JSONException {
        JSONArray steps = work.getJSONArray("step_node");
        for (int i = 0; i < steps.length(); i++) {
            if (steps.getInt(i) == step) {
                return true;
            }
        }
        return false;
    }

    private JSONObject orderDetail(BackendServer.Call call) throws JSONException {
        JSONObject driver = server.driverOf(call);
        if (driver == null) {
            return BackendServer.pbFail(10001, "invalid session");
        }
        JSONObject order = find(driver.getString("tel"), call.arg("order_id"));
        if (order == null) {
            return BackendServer.pbFail(10007, "order not exists");
        }
        return BackendServer.pbOk(new JSONObject().put("order_detail_info", detailOf(order)));
    }

    /** The caller's order named by the "order" arg (its uuid), or null; refusal is answered by refusal(). */
    private JSONObject mine(BackendServer.Call call) throws JSONException {
        JSONObject driver = server.driverOf(call);
        return driver == null ? null : find(driver.getString("tel"), call.arg("order"));
    }

    private JSONObject refusal(BackendServer.Call call) throws JSONException {
        return server.fail(server.driverOf(call) == null ? "ERROR_INVALID_SESSION" : "ERROR_INVALID_OWNERSHIP");
    }

    /** The driver called the client: step 1 of an order in progress. */
    private JSONObject vanDialByDriver(BackendServer.Call call) throws JSONException {
        JSONObject order = mine(call);
        if (order == null) {
            return refusal(call);
        } else if (order.getInt("order_status") != IN_PROCESS) {
            return server.fail("ERROR_INVALID_STATUS");
        }
        if (!has(work(order), DIALED)) {
            work(order).getJSONArray("step_node").put(DIALED);
        }
        return BackendServer.ok(new JSONObject().put("isDialed", 1));
    }

    /** Goods loaded: step 2 of an order in progress, with where the driver was (WGS-84, or empty). */
    private JSONObject vanLoaded(BackendServer.Call call) throws JSONException {
        JSONObject order = mine(call);
        if (order == null) {
            return refusal(call);
        } else if (order.getInt("order_status") != IN_PROCESS) {
            return server.fail("ERROR_INVALID_STATUS");
        }
        JSONObject w = work(order);
        if (!has(w, LOADED)) {
            w.getJSONArray("step_node").put(LOADED);
        }
        w.put("loaded_at", new JSONObject().put("lat", call.arg("lat")).put("long", call.arg("long")));
        return BackendServer.ok(new JSONObject());
    }

    /** An order in progress is completed once its goods were loaded. */
    private JSONObject vanComplete(BackendServer.Call call) throws JSONException {
        JSONObject order = mine(call);
        if (order == null) {
            return refusal(call);
        } else if (order.getInt("order_status") != IN_PROCESS || !has(work(order), LOADED)) {
            return server.fail("ERROR_NOTALLOW_REQUEST");
        }
        order.put("order_status", COMPLETED);
        return BackendServer.ok(new JSONObject());
    }

    /** The driver gives up an order in progress before loading, for reason 1..6 (6 with its text). */
    private JSONObject vanReject(BackendServer.Call call) throws JSONException {
        JSONObject order = mine(call);
        int reason = call.args.optInt("reason");
        if (order == null) {
            return refusal(call);
        } else if (order.getInt("order_status") != IN_PROCESS || has(work(order), LOADED)) {
            return server.fail("ERROR_CANNOT_CANCEL");
        } else if (reason < 1 || reason > 6 || (reason == 6 && call.arg("reasonText").trim().isEmpty())) {
            return server.fail("ERROR_INVALID_PARAMETERS");
        }
        order.put("order_status", REJECTED);
        work(order).put("reject", new JSONObject().put("reason", reason).put("reasonText", call.arg("reasonText")));
        return BackendServer.ok(new JSONObject());
    }

    /** The driver rates the client of a completed order once, 1 to 5 stars, with a comment. */
    private JSONObject vanRating(BackendServer.Call call) throws JSONException {
        JSONObject order = mine(call);
        double rating = call.args.optDouble("rating", 0);
        if (order == null) {
            return refusal(call);
        } else if (order.getInt("order_status") != COMPLETED || work(order).getJSONObject("rating_comment").getDouble("rating") > 0) {
            return server.fail("ERROR_CANNOT_RANK");
        } else if (!(rating >= 1 && rating <= 5)) {
            return server.fail("ERROR_RANGE_RANK");
        }
        work(order).put("rating_comment", new JSONObject().put("rating", rating).put("comment", call.arg("comment")));
        return BackendServer.ok(new JSONObject());
    }
}
