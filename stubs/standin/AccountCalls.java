/*
 * Part of the local stand-in backend (see BackendServer): log in, the driver's account, password reset by
 * SMS code. The stand-in sends no SMS: it prints each code as the phone would show it. vanlogin's registration
 * events and the registering call itself go on to RegistrationCalls.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AccountCalls {
    private final BackendServer server;
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Set<String> passwordResetAllowed = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    private static class SmsCode {
        String code;
        long sentAt;
        int sends;
    }

    AccountCalls(BackendServer server) {
        this.server = server;
        server.legacy("vanlogin", this::vanLogin);
        server.legacy("vanupdatepwd", this::vanUpdatePwd);
        server.legacy("vanaccount", this::vanAccount);
    }

    /** The SMS code last sent to this phone, as the phone would show it, or null. */
    public String smsCode(String tel) {
        synchronized (server) {
            SmsCode c = smsCodes.get(tel);
            return c == null ? null : c.code;
        }
    }

    /** Ends this driver's sessions, as the server does when they expire: later calls with the token are refused. */
    public void endSessions(String tel) {
        synchronized (server) {
            server.tokens.values().remove(tel);
        }
    }

    /** Lets a test age the code sent to this phone. */
    public void ageSmsCode(String tel, long millis) {
        synchronized (server) {
            smsCodes.get(tel).sentAt -= millis;
        }
    }

    private JSONObject vanLogin(BackendServer.Call call) throws JSONException {
        if (!call.arg("event").isEmpty() || call.args.has("vehicletype")) {
            return server.registration.vanLogin(call);
        }
        String tel = call.arg("identifier").trim();
        JSONObject driver = server.drivers.get(tel);
        if (driver == null) {
            return server.fail("ERROR_NONEXIST_IDENTIFIER");
        }
        if (!driver.getString("password").equals(call.arg("password"))) {
            return server.fail("ERROR_INVALID_PASSWORD");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        server.tokens.values().remove(tel);
        server.tokens.put(token, tel);
        driver.getJSONObject("account").put("tel", tel);
        return BackendServer.ok(new JSONObject().put("token", token));
    }

    private JSONObject vanAccount(BackendServer.Call call) throws JSONException {
        JSONObject driver = server.driverOf(call);
        if (driver == null) {
            return server.fail("ERROR_INVALID_SESSION");
        }
        return BackendServer.ok(driver.getJSONObject("account"))
                .put("locationUploadInterval", server.data.getInt("location_upload_interval"))
                .put("url", "");
    }

    /** Sends a new code to this phone, at most sms_max_sends times. */
    JSONObject sendCode(String tel) throws JSONException {
        SmsCode c = smsCodes.get(tel);
        if (c == null) {
            c = new SmsCode();
            smsCodes.put(tel, c);
        }
        if (c.sends >= server.data.getInt("sms_max_sends")) {
            return server.fail("ERROR_MAX_RETRY_REACHED");
        }
        c.sends++;
        c.code = String.format("%06d", random.nextInt(1000000));
        c.sentAt = System.currentTimeMillis();
        System.out.println("[stand-in SMS] to " + tel + ": 验证码 " + c.code);
        return BackendServer.ok(new JSONObject());
    }

    /** Null when the code is the one sent to this phone and still fresh, else the failure to answer. */
    JSONObject checkCode(String tel, String code) throws JSONException {
        SmsCode c = smsCodes.get(tel);
        if (c == null || !c.code.equals(code)) {
            return server.fail("ERROR_INVALID_CODE");
        }
        if (System.currentTimeMillis() - c.sentAt > server.data.getInt("sms_code_ttl_seconds") * 1000L) {
            return server.fail("ERROR_VERIFY_TIMEOUT");
        }
        return null;
    }

    private JSONObject vanUpdatePwd(BackendServer.Call call) throws JSONException {
        String tel = call.arg("tel").trim();
        JSONObject driver = server.drivers.get(tel);
        if (driver == null) {
            return server.fail("ERROR_DRIVER_NOT_EXIST");
        }
        switch (call.arg("event")) {
            case "sendcode":
                return sendCode(tel);
            case "verifycode": {
                JSONObject refused = checkCode(tel, call.arg("code"));
                if (refused != null) {
                    return refused;
                }
                String idcard = driver.getString("idcard");
                if (idcard.length() < 6 || !idcard.substring(idcard.length() - 6).equalsIgnoreCase(call.arg("idcard"))) {
                    return server.fail("ERROR_IDCARD");
                }
                smsCodes.remove(tel);
                passwordResetAllowed.add(tel);
                return BackendServer.ok(new JSONObject());
            }
            case "update":
                if (!passwordResetAllowed.remove(tel)) {
                    return server.fail("ERROR_VERIFY_CODE");
                }
                driver.put("password", call.arg("password"));
                server.tokens.values().remove(tel);
                return BackendServer.ok(new JSONObject());
            default:
                return server.fail("ERROR_INVALID_EVENT");
        }
    }
}
