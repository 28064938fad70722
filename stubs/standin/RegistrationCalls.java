/*
 * Part of the local stand-in backend (see BackendServer): a new driver registers (vanlogin events reg_sendcode
 * and reg_checkcode, then vanlogin with the registration fields), looks up the certificate photos the vehicle
 * type needs (vanuploadlookup) and uploads them (multipart vanupload, one part named after the photo type);
 * the terms page the registration screen links to.
 * State starts from stubs/standin/registration-data.json; uploaded files are kept in memory per driver and type.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class RegistrationCalls {
    public static final String DATA_FILE = "stubs/standin/registration-data.json";

    private final BackendServer server;
    private final JSONObject data;
    /** Phones whose registration SMS code was checked and that may register once. */
    private final Set<String> telVerified = new HashSet<>();
    /** phone -> photo type -> the uploaded file's bytes */
    private final Map<String, Map<String, byte[]>> photos = new HashMap<>();

    RegistrationCalls(BackendServer server) throws IOException {
        this.server = server;
        data = BackendServer.load(DATA_FILE);
        server.legacy("vanuploadlookup", this::vanUploadLookup);
        server.legacy("vanupload", this::vanUpload);
        // a sample photo is a plain placeholder image; an uploaded one is served back as it was received
        server.path("/sample", call -> Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher_driver.png")));
        server.path("/uploaded_photo", call -> photos(call.params.get("tel")).get(call.params.get("type")));
        server.path("/updatable/driver_clause", call -> "<html><head><meta charset=\"utf-8\"></head><body>"
                + data.getString("clause_html") + "</body></html>");
    }

    /** The photos this driver has uploaded, by photo type (the bytes as received). */
    public Map<String, byte[]> photos(String tel) {
        synchronized (server) {
            Map<String, byte[]> p = photos.get(tel);
            return p == null ? new HashMap<String, byte[]>() : new HashMap<>(p);
        }
    }

    /** vanlogin with event reg_sendcode / reg_checkcode, or with the registration fields (AccountCalls hands these on). */
    JSONObject vanLogin(BackendServer.Call call) throws JSONException {
        String tel = call.arg("tel").trim();
        switch (call.arg("event")) {
            case "reg_sendcode":
                return texted(server.accounts.sendCode(tel));
            case "reg_checkcode": {
                JSONObject refused = server.accounts.checkCode(tel, call.arg("code"));
                if (refused != null) {
                    return texted(refused);
                }
                telVerified.add(tel);
                return BackendServer.ok(new JSONObject());
            }
            default:
                return call.arg("event").isEmpty() ? register(call, tel) : server.fail("ERROR_INVALID_EVENT");
        }
    }

    private JSONObject register(BackendServer.Call call, String tel) throws JSONException {
        if (server.drivers.containsKey(tel)) {
            return fail("ERROR_TEL_REGISTERED");
        }
        if (!telVerified.contains(tel)) {
            return fail("ERROR_VERIFY_CODE");
        }
        int cityId = 0;
        JSONArray cities = server.data.getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            if (cities.getJSONObject(i).getString("name").equals(call.arg("city"))) {
                cityId = cities.getJSONObject(i).getInt("city_id");
            }
        }
        if (cityId == 0) {
            return fail("ERROR_INVALID_CITY");
        }
        if (!data.getJSONObject("photos_per_vehicle_type").has(call.arg("vehicletype"))) {
            return fail("ERROR_INVALID_VEHICLE_TYPE");
        }
        JSONObject account = new JSONObject(data.getJSONObject("new_driver_account").toString())
                .put("tel", tel).put("name", call.arg("name")).put("idvanLocality", cityId)
                .put("district", call.arg("district")).put("vehicletype", call.arg("vehicletype"))
                .put("vehiclenum", call.arg("vehiclenum")).put("licensenum", call.arg("licensenum"));
        server.drivers.put(tel, new JSONObject().put("tel", tel).put("password", call.arg("password"))
                .put("idcard", "").put("account", account));
        telVerified.remove(tel);
        String token = UUID.randomUUID().toString().replace("-", "");
        server.tokens.put(token, tel);
        return BackendServer.ok(new JSONObject().put("token", token));
    }

    /** Every photo type, enabled when the vehicle type needs it, with the url of this driver's upload of it (or ""). */
    private JSONObject vanUploadLookup(BackendServer.Call call) throws JSONException {
        JSONObject driver = server.driverOf(call);
        if (driver == null) {
            return server.fail("ERROR_INVALID_SESSION");
        }
        JSONArray needed = data.getJSONObject("photos_per_vehicle_type").optJSONArray(call.arg("vehicletype"));
        Map<String, byte[]> uploaded = photos(driver.getString("tel"));
        JSONObject types = data.getJSONObject("photo_types");
        JSONObject out = new JSONObject();
        for (Iterator<String> it = types.keys(); it.hasNext(); ) {
            String type = it.next();
            boolean enabled = false;
            for (int i = 0; needed != null && i < needed.length(); i++) {
                enabled |= needed.getString(i).equals(type);
            }
            String url = "http://" + call.host + "/uploaded_photo?tel=" + driver.getString("tel") + "&type=" + type;
            out.put(type, new JSONObject(types.getJSONObject(type).toString())
                    .put("isEnable", enabled).put("uploadedImage", uploaded.containsKey(type) ? url : ""));
        }
        return BackendServer.ok(out);
    }

    /** Stores each file part of the multipart body under its part name, the photo type. */
    private JSONObject vanUpload(BackendServer.Call call) throws JSONException {
        JSONObject driver = server.driverOf(call);
        if (driver == null) {
            return server.fail("ERROR_INVALID_SESSION");
        }
        Map<String, byte[]> parts = multipartFiles(call);
        for (String type : parts.keySet()) {
            if (!data.getJSONObject("photo_types").has(type)) {
                return fail("ERROR_INVALID_PHOTO_TYPE");
            }
        }
        if (parts.isEmpty()) {
            return fail("ERROR_INVALID_PHOTO_TYPE");
        }
        String tel = driver.getString("tel");
        if (!photos.containsKey(tel)) {
            photos.put(tel, new LinkedHashMap<String, byte[]>());
        }
        photos.get(tel).putAll(parts);
        return BackendServer.ok(new JSONObject().put("types", new JSONArray(parts.keySet())));
    }

    /** The file parts (those with a filename) of a multipart/form-data body, by part name. */
    private static Map<String, byte[]> multipartFiles(BackendServer.Call call) {
        Map<String, byte[]> out = new LinkedHashMap<>();
        String type = call.contentType == null ? "" : call.contentType;
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || b < 0) {
            return out;
        }
        String delimiter = "--" + type.substring(b + 9).replace("\"", "").trim();
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the body
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        for (int at = body.indexOf(delimiter); at >= 0; ) {
            int next = body.indexOf("\r\n" + delimiter, at + delimiter.length());
            int headersEnd = body.indexOf("\r\n\r\n", at);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = body.substring(at, headersEnd);
            String name = quoted(headers, "; name=\"");
            if (name != null && quoted(headers, "; filename=\"") != null) {
                out.put(name, Arrays.copyOfRange(call.body, headersEnd + 4, next));
            }
            at = next + 2;
        }
        return out;
    }

    private static String quoted(String headers, String key) {
        int i = headers.indexOf(key);
        return i < 0 ? null : headers.substring(i + key.length(), headers.indexOf('"', i + key.length()));
    }

    private JSONObject fail(String code) throws JSONException {
        return texted(server.fail(code));
    }

    /** A failure with this area's text for its code (the shared error texts lack the registration ones). */
    private JSONObject texted(JSONObject reply) throws JSONException {
        String code = reply.optString("code");
        return reply.optBoolean("success") || !data.getJSONObject("error_msg").has(code) ? reply
                : reply.put("msg", data.getJSONObject("error_msg").getString(code));
    }
}
