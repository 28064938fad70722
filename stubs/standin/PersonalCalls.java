/*
 * Part of the local stand-in backend (see BackendServer): the driver's personal pages. Wallet statement
 * and withdrawals, the income statistics page and its share link, the ratings clients gave the driver,
 * car sticker photos (with the upload host's endpoint) and the driver channel page. State starts from
 * stubs/standin/personal-data.json, kept per driver phone.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class PersonalCalls {
    public static final String DATA_FILE = "stubs/standin/personal-data.json";
    private static final String UPLOAD_HOST_PREFIX = "upload.";

    private final BackendServer server;
    private final JSONObject data;
    /** Photo urls the upload host has handed out; only these may be submitted as stickers. */
    private final Set<String> uploaded = new HashSet<>();
    private int withdrawals;

    PersonalCalls(BackendServer server) throws IOException {
        this.server = server;
        data = BackendServer.load(DATA_FILE);
        server.legacy("vanstatement", this::vanStatement);
        server.legacy("vanwithdraw", this::vanWithdraw);
        server.legacy("vanstats", this::vanStats);
        server.legacy("vancommentlist", this::vanCommentList);
        server.legacy("vanaccountrating", this::vanAccountRating);
        server.legacy("vansticker", this::vanSticker);
        server.legacy("vanstickersubmit", this::vanStickerSubmit);
        server.path("/static/stats.php", this::statsPage);
        server.path("/driver_channel/index.php", this::channelPage);
        server.path("/", this::stickerUpload);
    }

    /** The personal record of the caller (balance, statement, stats, ratings, sticker), or null. */
    private JSONObject mine(BackendServer.Call call) throws JSONException {
        JSONObject driver = server.driverOf(call);
        if (driver == null) {
            return null;
        }
        String tel = driver.getJSONObject("account").optString("tel");
        JSONObject all = data.getJSONObject("drivers");
        if (!all.has(tel)) {
            all.put(tel, new JSONObject("{balance:0,statement:[],stats:{},ratings:[],sticker:{}}"));
        }
        return all.getJSONObject(tel);
    }

    // ---------------------------------------------------------------- wallet

    /** One page of the statement, newest first, with balance, page and maxPage at the top level. */
    private JSONObject vanStatement(BackendServer.Call call) throws JSONException {
        JSONObject me = mine(call);
        if (me == null) {
            return server.fail("ERROR_INVALID_SESSION");
        }
        JSONArray lines = me.getJSONArray("statement");
        int size = data.getInt("statement_page_size");
        int maxPage = Math.max(1, (lines.length() + size - 1) / size);
        int page = call.args.optInt("page", 1);
        if (page < 1 || page > maxPage) {
            return server.fail("ERROR_INVALID_PAGE");
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(lines.length(), page * size); i++) {
            list.put(lines.get(i));
        }
        return new JSONObject().put("success", true).put("balance", me.getDouble("balance"))
                .put("page", page).put("maxPage", maxPage).put("lists", list);
    }

    /** Withdraws a whole amount of yuan: at least withdraw_min, at most the balance; adds a statement line. */
    private JSONObject vanWithdraw(BackendServer.Call call) throws JSONException {
        JSONObject me = mine(call);
        if (me == null) {
            return server.fail("ERROR_INVALID_SESSION");
        }
        long amount;
        try {
            amount = Long.parseLong(call.arg("amount").trim());
        } catch (NumberFormatException e) {
            return server.fail("ERROR_INVALID_AMOUNT");
        }
        double balance = me.getDouble("balance");
        if (amount < data.getInt("withdraw_min")) {
            return server.fail("ERROR_AMOUNT_TOO_SMALL");
        }
        if (amount > balance) {
            return server.fail("ERROR_INSUFFICIENT_BALANCE");
        }
        spend(me, amount, "提现");
        return BackendServer.ok(new JSONObject().put("balance", me.getDouble("balance")));
    }

    /** This driver's personal record (balance, statement, stats, ratings, sticker), live, or null. */
    public JSONObject state(String tel) throws JSONException {
        synchronized (server) {
            return data.getJSONObject("drivers").optJSONObject(tel);
        }
    }

    /** The wallet balance of this driver (0 when it has no wallet record). */
    double balance(String tel) throws JSONException {
        JSONObject me = data.getJSONObject("drivers").optJSONObject(tel);
        return me == null ? 0 : me.getDouble("balance");
    }

    /** Takes an amount the caller checked against the balance, and adds its statement line on top. */
    void spend(String tel, double amount, String type) throws JSONException {
        spend(data.getJSONObject("drivers").getJSONObject(tel), amount, type);
    }

    private void spend(JSONObject me, double amount, String type) throws JSONException {
        me.put("balance", Math.round((me.getDouble("balance") - amount) * 100) / 100.0);
        Date now = new Date();
        JSONObject line = new JSONObject().put("type", type).put("status", "提现".equals(type) ? "处理中" : "已完成")
                .put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now))
                .put("amount", String.format(Locale.US, "-%.2f", amount))
                .put("serial_no", String.format(Locale.US, "TX%s%05d",
                        new SimpleDateFormat("yyyyMMdd", Locale.US).format(now), ++withdrawals))
                .put("valid", 1);
        JSONArray lines = me.getJSONArray("statement");
        for (int i = lines.length(); i > 0; i--) {
            lines.put(i, lines.get(i - 1));
        }
        lines.put(0, line);
    }

    // ---------------------------------------------------------------- statistics

    /** The stats page of the token's driver for a period; getCurrentJson() hands its figures to the app. */
    private String statsPage(BackendServer.Call call) throws JSONException {
        String tel = server.tokens.get(call.token());
        if (tel == null) {
            return "<html><body><p>登录已过期，请重新登录</p></body></html>";
        }
        String period = call.params.containsKey("period") ? call.params.get("period") : "daily";
        JSONObject figures = data.getJSONObject("drivers").optJSONObject(tel);
        figures = figures == null ? null : figures.getJSONObject("stats").optJSONObject(period);
        JSONObject current = new JSONObject().put("period", period);
        StringBuilder rows = new StringBuilder();
        for (String key : sortedKeys(figures)) {
            current.put(key, figures.get(key));
            rows.append("<tr><td>").append(key).append("</td><td>").append(figures.get(key)).append("</td></tr>");
        }
        current.put("showShare", figures != null && figures.optInt("orders") > 0);
        String other = "daily".equals(period) ? "weekly" : "daily";
        return "<html><head><meta charset=\"utf-8\"><title>我的统计</title></head><body>"
                + "<h3>" + period + "</h3><table>" + (rows.length() == 0 ? "<tr><td>暂无数据</td></tr>" : rows) + "</table>"
                + "<a href=\"/static/stats.php?token=" + call.token() + "&os=ANDROID&revision=" + call.params.get("revision")
                + "&period=" + other + "\">" + other + "</a>"
                + "<script>var current = " + current + ";\n"
                + "function getCurrentJson() { jsonInterface.setShareJson(JSON.stringify(current)); }</script>"
                + "</body></html>";
    }

    /** A share link carrying the figures the app sent (every page key but showShare, as strings). */
    private JSONObject vanStats(BackendServer.Call call) throws JSONException {
        if (mine(call) == null) {
            return server.fail("ERROR_INVALID_SESSION");
        }
        if (call.args.length() == 0) {
            return server.fail("ERROR_NO_DATA");
        }
        StringBuilder query = new StringBuilder();
        for (String key : sortedKeys(call.args)) {
            query.append(query.length() == 0 ? "?" : "&").append(enc(key)).append('=').append(enc(call.arg(key)));
        }
        return BackendServer.ok(new JSONObject().put("url", "http://" + call.host + "/static/stats_share.php" + query));
    }

    private static Set<String> sortedKeys(JSONObject o) {
        Set<String> keys = new TreeSet<>();
        for (java.util.Iterator<String> it = o == null ? null : o.keys(); it != null && it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- ratings

    /** The ratings clients gave the driver, newest first, from offset; unverified drivers are refused. */
    private JSONObject vanCommentList(BackendServer.Call call) throws JSONException {
        JSONObject me = mine(call);
        if (me == null) {
            return server.fail("ERROR_INVALID_SESSION");
        }
        if (!server.driverOf(call).getJSONObject("account").optBoolean("verified")) {
            return server.fail("ERROR_UNVERIFIED_IDENTIFIER");
        }
        JSONArray ratings = me.getJSONArray("ratings");
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, call.args.optInt("offset", 0)); i < ratings.length(); i++) {
            JSONArray r = ratings.getJSONArray(i);
            out.put(new JSONObject().put("rating", String.valueOf(r.getInt(0))).put("comment", r.getString(1)));
        }
        return BackendServer.ok(out);
    }

    /** Star counts, total and average over all ratings and over the latest 40. */
    private JSONObject vanAccountRating(BackendServer.Call call) throws JSONException {
        JSONObject me = mine(call);
        if (me == null) {
            return server.fail("ERROR_INVALID_SESSION");
        }
        JSONArray ratings = me.getJSONArray("ratings");
        return BackendServer.ok(new JSONObject().put("all", summary(ratings, ratings.length()))
                .put("last40", summary(ratings, 40)));
    }

    private static JSONObject summary(JSONArray ratings, int latest) throws JSONException {
        int[] stars = new int[6];
        int count = Math.min(latest, ratings.length());
        int total = 0;
        for (int i = 0; i < count; i++) {
            int r = ratings.getJSONArray(i).getInt(0);
            stars[r]++;
            total += r;
        }
        double average = count == 0 ? 0 : Math.round(total * 10.0 / count) / 10.0;
        JSONObject s = new JSONObject().put("rating_count", count).put("rating_total", total).put("average", average)
                .put("note_zh", "共" + count + "个评分").put("note_en", count + " ratings").put("note_th", count + " คะแนน");
        for (int star = 1; star <= 5; star++) {
            s.put("rating_" + star, stars[star]);
        }
        return s;
    }

    // ---------------------------------------------------------------- car sticker

    /** The sticker photo rows (with the driver's photos) where the city runs stickers, else a page saying it doesn't. */
    private JSONObject vanSticker(BackendServer.Call call) throws JSONException {
        JSONObject me = mine(call);
        if (me == null) {
            return server.fail("ERROR_INVALID_SESSION");
        }
        int city = server.driverOf(call).getJSONObject("account").optInt("idvanLocality");
        JSONArray cities = server.data.getJSONArray("cities");
        boolean enabled = false;
        for (int i = 0; i < cities.length(); i++) {
            enabled |= cities.getJSONObject(i).getInt("city_id") == city && cities.getJSONObject(i).getInt("enable_sticker") == 1;
        }
        if (!enabled) {
            return new JSONObject().put("success", true).put("html", "<p>本城市暂未开放车贴活动</p>");
        }
        JSONArray imgs = new JSONArray();
        JSONArray kinds = data.getJSONArray("sticker_photos");
        for (int i = 0; i < kinds.length(); i++) {
            JSONObject kind = new JSONObject(kinds.getJSONObject(i).toString());
            imgs.put(kind.put("myphoto", me.getJSONObject("sticker").optString(kind.getString("key"))));
        }
        return BackendServer.ok(new JSONObject().put("imgs", imgs));
    }

    /** Files a photo the upload host handed out as the driver's sticker photo of that kind. */
    private JSONObject vanStickerSubmit(BackendServer.Call call) throws JSONException {
        JSONObject me = mine(call);
        if (me == null) {
            return server.fail("ERROR_INVALID_SESSION");
        }
        JSONArray kinds = data.getJSONArray("sticker_photos");
        boolean known = false;
        for (int i = 0; i < kinds.length(); i++) {
            known |= kinds.getJSONObject(i).getString("key").equals(call.arg("key"));
        }
        if (!known || !uploaded.contains(call.arg("url"))) {
            return server.fail("ERROR_INVALID_PARAMS");
        }
        me.getJSONObject("sticker").put(call.arg("key"), call.arg("url"));
        return BackendServer.ok(new JSONObject());
    }

    /** The upload host: takes a multipart file part "file_name" and answers {error_code, url}. */
    private JSONObject stickerUpload(BackendServer.Call call) throws JSONException {
        if (call.host == null || !call.host.startsWith(UPLOAD_HOST_PREFIX)) {
            return null;
        }
        byte[] file = part(call, "file_name");
        if (file == null || file.length == 0) {
            return new JSONObject().put("error_code", 1).put("msg", "no file");
        }
        String url = "http://" + call.host + "/sticker/" + (uploaded.size() + 1) + "-" + file.length + ".jpg";
        uploaded.add(url);
        return new JSONObject().put("error_code", 0).put("url", url);
    }

    /** The content of the named part of a multipart/form-data body, or null. */
    static byte[] part(BackendServer.Call call, String name) {
        String type = call.contentType == null ? "" : call.contentType;
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        for (String p : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = p.indexOf("\r\n\r\n");
            if (head > 0 && p.substring(0, head).contains("name=\"" + name + "\"")) {
                String content = p.substring(head + 4, p.endsWith("\r\n") ? p.length() - 2 : p.length());
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- driver channel

    /** The channel page of a city (city_id): its notices, newest first. */
    private String channelPage(BackendServer.Call call) throws JSONException {
        JSONArray notices = data.getJSONObject("channel").optJSONArray(String.valueOf(call.params.get("city_id")));
        List<String> items = new ArrayList<>();
        for (int i = 0; notices != null && i < notices.length(); i++) {
            JSONObject n = notices.getJSONObject(i);
            items.add("<li>" + n.getString("date") + " " + n.getString("title") + "</li>");
        }
        return "<html><head><meta charset=\"utf-8\"><title>司机资讯</title></head><body><ul>"
                + (items.isEmpty() ? "<li>暂无资讯</li>" : String.join("", items)) + "</ul></body></html>";
    }
}
