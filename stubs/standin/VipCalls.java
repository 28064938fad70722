/*
 * Part of the local stand-in backend (see BackendServer): membership (levels, coupons, buying a level) and the
 * service deposit. State starts from stubs/standin/vip-data.json, per driver phone. Only the balance pays here:
 * WeChat and Alipay orders are opened unpaid, and no payment service ever reports one paid.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class VipCalls {
    public static final String DATA_FILE = "stubs/standin/vip-data.json";
    private final BackendServer server;
    private final JSONArray levels;
    private final JSONObject drivers;
    /** serial_no -> order opened for WeChat or Alipay: {tel, what, price, paid:false} */
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();

    VipCalls(BackendServer server) throws IOException {
        this.server = server;
        try {
            JSONObject data = BackendServer.load(DATA_FILE);
            levels = data.getJSONArray("levels");
            drivers = data.getJSONObject("drivers");
        } catch (JSONException e) {
            throw new IOException("bad " + DATA_FILE, e);
        }
        server.legacy("vanviplist", this::vipList);
        server.legacy("vangetvipcoupon", this::drawCoupon);
        server.legacy("vanvipinfo", this::vipInfo);
        server.legacy("vanvippay", this::vipPay);
        server.legacy("vanpaydeposit", this::payDeposit);
    }

    /** This driver's membership and deposit state (level, days, coupons, deposit; the balance is the wallet's, in PersonalCalls), or null. */
    public JSONObject state(String tel) {
        synchronized (server) {
            return drivers.optJSONObject(tel);
        }
    }

    /** The orders opened for WeChat or Alipay, by serial number, in the order they were opened. */
    public Map<String, JSONObject> orders() {
        synchronized (server) {
            return new LinkedHashMap<>(orders);
        }
    }

    private JSONObject stateOf(BackendServer.Call call) throws JSONException {
        JSONObject driver = server.driverOf(call);
        return driver == null ? null : drivers.optJSONObject(driver.getString("tel"));
    }

    private String tel(BackendServer.Call call) throws JSONException {
        return server.driverOf(call).getString("tel");
    }

    private static JSONObject refuse(String msg) throws JSONException {
        return BackendServer.pbFail(1, msg);
    }

    private static JSONObject noSession() throws JSONException {
        return BackendServer.pbFail(10001, "登录已过期，请重新登录");
    }

    private JSONObject level(int vipLevel) throws JSONException {
        for (int i = 0; i < levels.length(); i++) {
            if (levels.getJSONObject(i).getInt("vip_level") == vipLevel) {
                return levels.getJSONObject(i);
            }
        }
        return null;
    }

    /** What the days left of a lower level are worth towards a higher one, at that level's first package's rate. */
    private int vipValue(JSONObject s, JSONObject target) throws JSONException {
        JSONObject current = level(s.getInt("vip_level"));
        if (current == null || target.getInt("vip_level") <= s.getInt("vip_level")) {
            return 0;
        }
        JSONObject rate = current.getJSONArray("pkg").getJSONObject(0);
        int value = s.getInt("vip_days") * rate.getInt("price") / rate.getInt("days");
        JSONArray pkgs = target.getJSONArray("pkg");
        for (int i = 0; i < pkgs.length(); i++) {
            value = Math.min(value, pkgs.getJSONObject(i).getInt("price"));
        }
        return value;
    }

    /** 1 usable, 2 expired, 3 not stackable on the driver's current, different level. */
    private static int status(JSONObject s, JSONObject coupon) throws JSONException {
        if (coupon.getLong("expires") * 1000 < System.currentTimeMillis()) {
            return 2;
        }
        boolean member = s.getInt("vip_level") > 0 && s.getInt("vip_days") > 0;
        return member && coupon.getInt("vip_level") != s.getInt("vip_level") ? 3 : 1;
    }

    /** Sets the level here and on the account vanaccount returns; a paid level ends the membership banner. */
    private void raise(BackendServer.Call call, JSONObject s, int vipLevel, int days, boolean paid) throws JSONException {
        s.put("vip_level", vipLevel).put("vip_days", days);
        JSONObject account = server.driverOf(call).getJSONObject("account");
        account.put("vip_level", vipLevel);
        if (paid && account.optInt("banner_type") != 1) {
            account.put("banner_type", 0);
        }
    }

    private JSONObject vipList(BackendServer.Call call) throws JSONException {
        JSONObject s = stateOf(call);
        if (s == null) {
            return noSession();
        }
        JSONArray coupons = new JSONArray();
        JSONArray own = s.getJSONArray("coupons");
        for (int i = 0; i < own.length(); i++) {
            JSONObject c = own.getJSONObject(i);
            if (!c.optBoolean("used")) {
                int status = status(s, c);
                coupons.put(new JSONObject().put("id", c.getInt("id")).put("days", c.getInt("days"))
                        .put("vip_level", c.getInt("vip_level")).put("expires", c.getLong("expires"))
                        .put("status", status).put("msg", status == 2 ? "会员券已过期" : status == 3 ? "会员券不可叠加使用" : ""));
            }
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < levels.length(); i++) {
            JSONObject l = levels.getJSONObject(i);
            list.put(new JSONObject().put("vip_level", l.getInt("vip_level")).put("hot", l.getInt("hot"))
                    .put("intro", l.getString("intro")).put("pkg", l.getJSONArray("pkg")));
        }
        return BackendServer.pbOk(new JSONObject().put("vip_level", s.getInt("vip_level"))
                .put("vip_days", s.getInt("vip_days")).put("vipcoupon", coupons).put("viplist", list));
    }

    private JSONObject drawCoupon(BackendServer.Call call) throws JSONException {
        JSONObject s = stateOf(call);
        if (s == null) {
            return noSession();
        }
        JSONArray own = s.getJSONArray("coupons");
        for (int i = 0; i < own.length(); i++) {
            JSONObject c = own.getJSONObject(i);
            if (String.valueOf(c.getInt("id")).equals(call.params.get("id")) && !c.optBoolean("used")) {
                int status = status(s, c);
                if (status != 1) {
                    return refuse(status == 2 ? "会员券已过期" : "会员券不可叠加使用");
                }
                c.put("used", true);
                raise(call, s, c.getInt("vip_level"), s.getInt("vip_days") + c.getInt("days"), false);
                return BackendServer.pbOk(new JSONObject().put("vip_days", c.getInt("days"))
                        .put("vip_level", c.getInt("vip_level")));
            }
        }
        return refuse("会员券不存在或已使用");
    }

    private JSONObject vipInfo(BackendServer.Call call) throws JSONException {
        JSONObject s = stateOf(call);
        if (s == null) {
            return noSession();
        }
        JSONObject l = level(Integer.parseInt(call.params.getOrDefault("vip_level", "-1")));
        if (l == null) {
            return refuse("没有这个会员等级");
        }
        boolean buyable = l.getInt("vip_level") >= s.getInt("vip_level");
        JSONArray pkgs = new JSONArray();
        for (int i = 0; i < l.getJSONArray("pkg").length(); i++) {
            pkgs.put(new JSONObject(l.getJSONArray("pkg").getJSONObject(i).toString()).put("active", buyable ? 1 : 0)
                    .put("msg", buyable ? "" : "您已是更高等级的会员"));
        }
        return BackendServer.pbOk(new JSONObject().put("permission", l.getJSONArray("permission"))
                .put("balance", (int) server.personalCalls.balance(tel(call))).put("vip_value", vipValue(s, l)).put("pkg", pkgs));
    }

    private JSONObject vipPay(BackendServer.Call call) throws JSONException {
        JSONObject s = stateOf(call);
        if (s == null) {
            return noSession();
        }
        String id = call.params.get("id");
        String payType = call.params.getOrDefault("pay_type", "");
        for (int i = 0; i < levels.length(); i++) {
            JSONObject l = levels.getJSONObject(i);
            JSONArray pkgs = l.getJSONArray("pkg");
            for (int p = 0; p < pkgs.length(); p++) {
                JSONObject pkg = pkgs.getJSONObject(p);
                if (!String.valueOf(pkg.getInt("id")).equals(id)) {
                    continue;
                }
                int vipLevel = l.getInt("vip_level");
                if (vipLevel < s.getInt("vip_level")) {
                    return refuse("您已是更高等级的会员");
                }
                int due = pkg.getInt("price") - vipValue(s, l);
                if (payType.equals("3")) {
                    if (server.personalCalls.balance(tel(call)) < due) {
                        return refuse("余额不足");
                    }
                    server.personalCalls.spend(tel(call), due, "购买会员");
                    int days = pkg.getInt("days") + pkg.getInt("extra_days");
                    raise(call, s, vipLevel, vipLevel == s.getInt("vip_level") ? s.getInt("vip_days") + days : days, true);
                    return BackendServer.pbOk(new JSONObject().put("serial_no", "BAL" + System.nanoTime()).put("price", due));
                }
                if (!payType.equals("1") && !payType.equals("2")) {
                    return refuse("不支持的支付方式");
                }
                return BackendServer.pbOk(open(call, "vip:" + id, due).put("price", due));
            }
        }
        return refuse("没有这个会员套餐");
    }

    private JSONObject payDeposit(BackendServer.Call call) throws JSONException {
        JSONObject s = stateOf(call);
        if (s == null) {
            return server.fail("ERROR_INVALID_SESSION");
        }
        String payType = call.params.getOrDefault("pay_type", "");
        if (!payType.equals("1") && !payType.equals("2")) {
            return server.fail("ERROR_INVALID_PAY_TYPE");
        }
        if (s.getInt("deposit_due") <= 0) {
            return server.fail("ERROR_DEPOSIT_PAID");
        }
        return BackendServer.ok(open(call, "deposit", s.getInt("deposit_due") / 100).put("price", s.getInt("deposit_due") / 100));
    }

    /** Opens an unpaid order of price yuan for a WeChat or Alipay payment; answers its serial number. */
    private JSONObject open(BackendServer.Call call, String what, int price) throws JSONException {
        String serial = (what.startsWith("vip") ? "VIP" : "DEP") + System.currentTimeMillis() + orders.size();
        orders.put(serial, new JSONObject().put("tel", server.driverOf(call).getString("tel")).put("what", what)
                .put("price", price).put("pay_type", call.params.get("pay_type")).put("paid", false));
        return new JSONObject().put("serial_no", serial);
    }
}
