/*
 * Builds GET request URLs for the driver app's backend and sends them through OkHttpUtils, handing
 * each response to the caller's Callback. There are two URL shapes. requestGET joins the cached
 * HttpUrl with "/api?action=", then adds app/version/locale parameters and the token. pbRequestGET
 * joins HttpUrl2 with "?_m=", then adds version, timestamp, city and phone-digest parameters. Both
 * append the caller's arguments as one URL-encoded JSON object in "args". The endpoint methods
 * fill an argument map and choose one of the two senders.
 */
package com.wellaria.huolala.api;

import android.app.Activity;
import android.location.Location;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.wellaria.huolala.admin.AdminManager;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.object.MD5;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.okhttp.OkHttpUtils;
import com.wellaria.huolala.okhttp.callback.Callback;
import com.wellaria.huolala.utils.AppManager;
import com.wellaria.huolala.utils.FileUtils;
import com.wellaria.huolala.utils.LocaleManager;
import com.wellaria.huolala.utils.china.GetClientIdListener;
import com.wellaria.huolala.utils.china.PushServiceManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A process-wide singleton reached through getInstance, holding the two cached base URLs that
 * every request is built on.
 */
public class ApiManager2 {

    /**
     * Action names placed after "action=" by requestGET, or after "_m=" by pbRequestGET for
     * API_ORDER_DETAIL, API_CITY_INFO and API_ORDER_LIST.
     */
    public static final String API_VAN_LOGIN = "vanlogin";
    public static final String API_VAN_INTEREST = "vaninterest";
    public static final String API_VAN_ACCOUNT = "vanaccount";
    public static final String API_VAN_VERIFY = "vanverify";
    public static final String API_VAN_LOOKUP = "vanlookup";
    public static final String API_VAN_TRACK = "vanlocatedriver";
    public static final String API_VAN_LOOKUP_VER = "vanlookupver";
    public static final String API_VAN_REQUEST_LIST = "vanrequestlist";
    public static final String API_VAN_REQUEST_LIST_EMPTY = "vanrequestlistempty";
    public static final String API_VAN_HISTORY = "vanhistory";
    public static final String API_VAN_HISTORY_LIST = "vanhistorylist";
    public static final String API_VAN_REGISTER_LOOKUP = "vanregisterlookup";
    public static final String API_VAN_COMPLETE = "vancomplete";
    public static final String API_VAN_LOGOUT = "vanlogout";
    public static final String API_VAN_RATING = "vanrating";
    public static final String API_VAN_POSITION = "vanlocation";
    public static final String API_VAN_STATEMENT = "vanstatement";
    public static final String API_VAN_DIAL_BY_DRIVER = "vandialbydriver";
    public static final String API_VAN_REJECT = "vanreject";
    public static final String API_VAN_WITH_DRAW = "vanwithdraw";
    public static final String API_VAN_ENROLL = "vanenroll";
    public static final String API_VAN_SPOT = "vanspot";
    public static final String API_VAN_UPDATEPWD = "vanupdatepwd";
    public static final String API_VAN_VANLOADED = "vanloaded";
    public static final String API_VAN_NOTIFICATION = "vannotification";
    public static final String API_VAN_NORMAL_REQUEST = "vannormalrequest";
    public static final String API_VAN_ACCOUNT_RATING = "vanaccountrating";
    public static final String API_VAN_ACCOUNT_INFO = "vanaccountinfo";
    public static final String API_VAN_SPECIAL_REQUEST = "vanspecialrequest";
    public static final String API_VAN_COMMENT = "vancomment";
    public static final String API_VAN_COMMENT_LIST = "vancommentlist";
    public static final String API_META2 = "meta2";
    public static final String API_VAN_STICKER = "vansticker";
    public static final String API_CITY_INFO = "city_info";
    public static final String API_VAN_STICKER_SUBMIT = "vanstickersubmit";
    public static final String API_VAN_DRIVER_SET_AREA = "vandriversetarea";
    public static final String API_VAN_SPECIAL_NOTIFICATIONS = "vanspecialnotifications";
    public static final String API_VAN_STATS = "vanstats";
    public static final String API_ORDER_DETAIL = "order_detail";
    public static final String API_ORDER_LIST = "order_list";
    public static final String API_VAN_VIP_LIST = "vanviplist";
    public static final String API_VAN_VIP_INFO = "vanvipinfo";
    public static final String API_VAN_VIP_COUPON = "vangetvipcoupon";
    public static final String API_VAN_VIP_PAY = "vanvippay";
    public static final String API_VAN_PAY_DEPOSIT = "vanpaydeposit";
    public static final String API_VAN_CITY_LOOKUP = "citylookup";
    public static final String API_VAN_COMPETE_RESULT = "vancompeteresult";
    public static final String API_VAN_UPLOAD_LOOKUP = "vanuploadlookup";
    public static final String ON_DUTY = "on_duty";
    public static final String OFF_DUTY = "off_duty";

    /**
     * Cached base URL for requestGET; an empty value means "not loaded yet", so getHttpUrl reads
     * preferences again.
     */
    public String HttpUrl = "";

    /**
     * Lazily loads HttpUrl2 from the default SharedPreferences under METAURL2. If the stored value
     * is missing or empty, the field stays empty and every call reads preferences again until a
     * non-empty value turns up.
     */
    public String getHttpUrl2() {
        if (TextUtils.isEmpty(HttpUrl2)) {
            HttpUrl2 = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).getString(METAURL2, "");
        }
        return HttpUrl2;
    }

    /**
     * Cached base URL for pbRequestGET; it is public and can be overwritten directly as well as
     * through setHttpUrl2.
     */
    public String HttpUrl2 = "";

    /**
     * Only replaces the in-memory value, without writing to preferences. It returns this so calls
     * can be chained.
     */
    public ApiManager2 setHttpUrl2(String httpUrl2) {
        HttpUrl2 = httpUrl2;
        return this;
    }

    /**
     * volatile so that a thread taking the unsynchronized fast path in getInstance sees a fully
     * constructed instance.
     */
    private static volatile ApiManager2 apiManager;

    private ApiManager2() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static ApiManager2 getInstance() {
        if (apiManager == null) {
            synchronized (ApiManager2.class) {
                if (apiManager == null) {
                    apiManager = new ApiManager2();
                }
            }
        }

        return apiManager;
    }

    /**
     * SharedPreferences keys that getHttpUrl and getHttpUrl2 read when their cached fields are
     * empty.
     */
    public static final String METAURL = "metaUrl";
    public static final String METAURL2 = "metaUrl2";

    public static final String DEVMETALINK = "http://meta.dev.freight.example:11001/android_driver.php";
    public static final String STGMETALINK = "http://meta-stg.freight.example.freight.example/android_driver.php";
    public static final String PRDMETALINK = "http://meta.freight.example/android_driver.php";
    public static final String PRDSTANDBYMETALINK = "http://meta.freight-standby.example/android_driver.php";

    public static final String VAN_LOGIN = "vanlogin";
    public static final String VAN_UPLOAD = "vanupload";

    public static final String ERROR_CODE = "ERROR_CODE";
    public static final String ERROR_API = "ERROR_API";

    /**
     * Same lazy-load rule as getHttpUrl2, but for HttpUrl under the METAURL key.
     */
    public String getHttpUrl() {
        if (TextUtils.isEmpty(HttpUrl)) {
            HttpUrl = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).getString(METAURL, "");
        }
        return HttpUrl;
    }

    /**
     * Changes only the in-memory cache, so a later process start reads the preference value again.
     */
    public void setHttpUrl(String httpUrl) {
        HttpUrl = httpUrl;
    }

    /**
     * Chooses the scheme from the admin dev flag: "http" in dev mode, otherwise "https".
     */
    public String getProtocol() {
        return AdminManager.getInstance().isDev() ? "http" : "https";
    }

    /**
     * Returns the sticker upload host, switching to the dev host and port when the admin dev flag
     * is set.
     */
    public String getCarStickerLink() {
        return "http://upload.appweb." + (AdminManager.getInstance().isDev() ? "dev.freight.example:11005" : "freight.example");
    }

    /**
     * Builds base + "/api?action=" + action, then the compulsory parameters, then "&args=" if
     * there are arguments, and runs the GET asynchronously with the given callback. The full link
     * is written to Logcat only in dev mode. token must not be null, because genCompulsoryParams
     * calls isEmpty on it.
     */
    public void requestGET(String action, String token, HashMap<String, Object> args, Callback callback) {

        // The order matters: genCompulsoryParams and genArgs both return strings that start with
        // "&", so they only form a valid query when they follow the "?action=" part.
        String link = genApiLink(action);
        link += genCompulsoryParams(token);
        link += genArgs(args);
        if (AdminManager.getInstance().isDev() ) {
            Log.d("action api: json", link);
        }

        OkHttpUtils
                .get()
                .url(link)
                .build()
                .execute(callback);
        // token and args (e.g. passwords) are kept out of the saved log
        FileUtils.saveLog("request link:  " + genApiLink(action),true,"request_link");
    }

    /**
     * Same flow as requestGET but on the HttpUrl2 scheme ("?_m=action"), with
     * getPbCompulsoryParams in place of genCompulsoryParams.
     */
    public void pbRequestGET(String action, String token, HashMap<String, Object> args, Callback callback) {

        String link = getApiAction(action);
        link += getPbCompulsoryParams(token);
        link += genArgs(args);
        if (AdminManager.getInstance().isDev()) {
            Log.d("action api: json", link);
        }

        OkHttpUtils
                .get()
                .url(link)
                .build()
                .execute(callback);
        // token and args are kept out of the saved log
        FileUtils.saveLog("request link:  " + getApiAction(action),true,"request_link");
    }

    private String genApiLink(String action) {
        return getHttpUrl() + "/api?action=" + action;
    }

    private String getApiAction(String action) {
        return getHttpUrl2() + "?_m=" + action;
    }

    /**
     * Adds version name, app and driver flags, OS, version code and the app locale's country. The
     * country is lowercased with Locale.US so the result does not depend on the device's default
     * locale: "HK" becomes "hk".
     */
    private String genCompulsoryParams(String token) {
        String link = "&version=" + AppManager.getInstance().getVersionName() +
                "&app=driver" +
                "&is_driver=true" +
                "&os=android" + "&revision=" + AppManager.getInstance().getVersionCode() +
                "&country=" + LocaleManager.getInstance().getAppLocale().getCountry().toLowerCase(Locale.US);
        // An empty token is sent as a literal pair of double quotes, not left blank, so the
        // request always carries a token parameter. A null token throws NullPointerException here.
        if (!token.isEmpty()) {
            link += "&token=" + token;
        } else {
            link += "&token=" + "\"\"";
        }
        return link;
    }

    /**
     * Parameters for the "_m" scheme. "_t" is the current time in whole seconds, because integer
     * division drops the milliseconds: 1700000000123 / 1000 gives 1700000000.
     */
    private String getPbCompulsoryParams(String token) {
        String link = "&os=android" +
                "&version=" + AppManager.getInstance().getVersionName() +
                "&revision=" + AppManager.getInstance().getVersionCode() +
                "&_t=" + System.currentTimeMillis() / 1000;
        if (!token.isEmpty()) {
            link += "&token=" + token;
        } else {
            link += "&token=" + "\"\"";
        }
        // When no driver account is loaded, city_id is sent as 0. Otherwise it is the account's
        // idvanLocality.
        link += "&city_id=" + (DriverAccountManager.getInstance().getDriverAccount() == null ? 0 : DriverAccountManager.getInstance().getDriverAccount().getIdvanLocality());
        // driver_md5 is MD5.getMessageDigest over the account phone number's bytes. With no
        // account or an empty phone number it falls back to the literal two double quotes.
        if (DriverAccountManager.getInstance().getDriverAccount() != null && !DriverAccountManager.getInstance().getDriverAccount().getTel().equals("")) {
            link += "&driver_md5=" + MD5.getMessageDigest(DriverAccountManager.getInstance().getDriverAccount().getTel().toString().getBytes());
        } else {
            link += "&driver_md5=" + "\"\"";
        }
        return link;
    }

    /**
     * A null or empty map yields "", so no "args" parameter is added. Otherwise every entry goes
     * into one JSONObject, whose text is percent-encoded with Uri.encode. For example, {page=2}
     * gives "&args=%7B%22page%22%3A2%7D". Key order follows the HashMap and is not fixed.
     */
    private String genArgs(HashMap<String, Object> args) {
        String link = "";
        if (args == null || args.isEmpty()) {
        } else {
            JSONObject jobj = new JSONObject();
            Set<String> keys = args.keySet();
            for (String key : keys) {
                try {
                    jobj.put(key, args.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            link = "&args=" + Uri.encode(jobj.toString());
        }
        return link;
    }

    /**
     * 特别通知
     */
    public void vanSpecialNotifications(Callback callback) {

        // No arguments, so the URL carries only the action and the compulsory parameters.
        requestGET(API_VAN_SPECIAL_NOTIFICATIONS, DriverAccountManager.getInstance().getToken(),
                null, callback);
    }

    /**
     * 提交评论
     */
    public void vanComment(String email, String comment, String orderid, String tel, Callback callback) {

        // All four values go into the JSON as given, and a null value is stored the way
        // JSONObject.put handles null.
        HashMap<String, Object> args = new HashMap<>();
        args.put("email", email);
        args.put("comment", comment);
        args.put("orderid", orderid);
        args.put("tel", tel);

        requestGET(API_VAN_COMMENT, DriverAccountManager.getInstance().getToken(),
                args, callback);
    }

    /**
     * 获取比价结果
     */
    public void vanServicerInfo(String order, String latitude, String longitude, Callback callback) {

        // Sent under the compete-result action. latitude and longitude are passed as strings,
        // exactly as the caller formatted them.
        HashMap<String, Object> args = new HashMap<>();
        args.put("order_id", order);
        args.put("latitude", latitude);
        args.put("longitude", longitude);

        requestGET(API_VAN_COMPETE_RESULT, DriverAccountManager.getInstance().getToken(),
                args, callback);
    }

    /**
     * 注册发送验证码
     */
    public void vanRegSendCode(String tel, String identifier, Callback callback) {

        // Registration happens before login, so the token is deliberately "" and goes out as the
        // quoted empty value. The "event" field tells the server which login-action step this is.
        HashMap<String, Object> args = new HashMap<>();
        args.put("event", "reg_sendcode");
        args.put("tel", tel);
        args.put("identifier", identifier);

        requestGET(API_VAN_LOGIN, "", args, callback);
    }

    /**
     * 注册检验验证码
     */
    public void vanRegCheckCode(String tel, String identifier, String code, Callback callback) {

        // Same login action and empty token as vanRegSendCode; only the event name and the added
        // "code" field differ.
        HashMap<String, Object> args = new HashMap<>();
        args.put("event", "reg_checkcode");
        args.put("tel", tel);
        args.put("code", code);
        args.put("identifier", identifier);

        requestGET(API_VAN_LOGIN, "", args, callback);
    }

    /**
     * 获取车贴
     */
    public void vanSticker(Callback callback) {

        requestGET(API_VAN_STICKER, DriverAccountManager.getInstance().getToken(),
                null, callback);
    }

    /**
     * 提交贴纸key
     */
    public void vanStickerSubmit(String key, String url, Callback callback) {

        // Reports a sticker key and URL under the sticker-submit action, with the current token.
        HashMap<String, Object> args = new HashMap<>();
        args.put("key", key);
        args.put("url", url);

        requestGET(API_VAN_STICKER_SUBMIT, DriverAccountManager.getInstance().getToken(),
                args, callback);
    }

    /**
     * 完成订单
     */
    public void vanComplete(String orderid, Callback callback) {

        // The order id goes under the key "order", not "orderid".
        HashMap<String, Object> args = new HashMap<>();
        args.put("order", orderid);

        requestGET(API_VAN_COMPLETE, DriverAccountManager.getInstance().getToken(),
                args, callback);

    }

    /**
     * 提现
     */
    public void vanWithDraw(String amount, Callback callback) {
        // amount is passed as a string, so it reaches the JSON as a quoted string and not a
        // number.
        HashMap<String, Object> args = new HashMap<>();
        args.put("amount", amount);

        requestGET(API_VAN_WITH_DRAW, DriverAccountManager.getInstance().getToken(),
                args, callback);

    }

    /**
     * 交易明细
     */
    public void vanStatement(int page, Callback callback) {
        // page is an int, so it is sent as a JSON number, for example "page":2.
        HashMap<String, Object> args = new HashMap<>();
        args.put("page", page);

        requestGET(API_VAN_STATEMENT, DriverAccountManager.getInstance().getToken(),
                args, callback);

    }

    /**
     * 起点已装车
     *
     * @param orderId    订单ID
     * @param latitude   纬度
     * @param longitudee 经度
     */
    public void loadedGoods(String orderId, String latitude, String longitudee, Callback callback) {
        // The coordinates use the short keys "lat" and "long", unlike vanPosition, which uses
        // "latitude"/"longitude".
        HashMap<String, Object> args = new HashMap<>();
        args.put("order", orderId);
        args.put("lat", latitude);
        args.put("long", longitudee);

        requestGET(API_VAN_VANLOADED, DriverAccountManager.getInstance().getToken(),
                args, callback);
    }

    /**
     * 司机点击Call客户按钮
     */
    public void vanDialByDriver(String order, Callback callback) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("order", order);

        requestGET(API_VAN_DIAL_BY_DRIVER, DriverAccountManager.getInstance().getToken(),
                args, callback);
    }

    /**
     * 登出
     *
     * @param identifier 设备ID
     * @param smsLogout  是否短信登出
     */
    public void vanLogout(String identifier, boolean smsLogout, Callback callback) {
        // smsLogout is a boolean, so it is sent as JSON true or false.
        HashMap<String, Object> args = new HashMap<>();

        args.put("identifier", identifier);
        args.put("smsLogout", smsLogout);

        requestGET(API_VAN_LOGOUT, DriverAccountManager.getInstance().getToken(),
                args, callback);
    }


    /**
     * 司机拒绝订单
     *
     * @param order      订单号
     * @param reason     拒绝原因
     * @param reasonText 拒绝原因说明，为空时不传
     */
    public void vanReject(String order, int reason, String reasonText, Callback callback) {

        // reason is an int code sent as a JSON number.
        HashMap<String, Object> args = new HashMap<>();

        args.put("order", order);
        args.put("reason", reason);

        // reasonText must not be null, because equals is called on it. An empty string leaves the
        // key out of the JSON.
        if (!reasonText.equals(""))
            args.put("reasonText", reasonText);
        requestGET(API_VAN_REJECT, DriverAccountManager.getInstance().getToken(),
                args, callback);
    }

    /**
     * 获取要查看的订单
     *
     * @param orderId    订单号
     * @param interestId 为空时不传
     */
    public void vanHistory(String orderId, String interestId, Callback callback) {
        // orderId is always sent under "id". "interest" is added only for a non-null, non-empty
        // interestId.
        HashMap<String, Object> args = new HashMap<>();

        args.put("id", orderId);
        if (interestId != null && !interestId.isEmpty())
            args.put("interest", interestId);

        requestGET(API_VAN_HISTORY, DriverAccountManager.getInstance().getToken(),
                args, callback);
    }

    /**
     * 注册并登录
     *
     * @param identifier   设备id
     * @param password     密码
     * @param tel          电话，为空时不传
     * @param push         push id，为空时先从推送服务获取
     * @param udid         udid
     * @param name         姓名
     * @param licensenum   驾照号
     * @param vehiclenum   车牌
     * @param district     区县
     * @param vehicletype  车型
     * @param city         城市
     */
    public void vanNewLogin(String identifier, String password, String type, String udid, String push,
                            boolean van, String tel, String name, String licensenum, String vehiclenum, String district,
                            String vehicletype, String city, Callback callback) {

        // final so the anonymous GetClientIdListener below can add "push" to this same map before
        // sending.
        final HashMap<String, Object> args = new HashMap<>();

        args.put("identifier", identifier);
        args.put("password", password);
        args.put("type", type);
        args.put("udid", udid);
        args.put("van", van);
        args.put("name", name);
        args.put("licensenum", licensenum);
        args.put("vehiclenum", vehiclenum);
        args.put("district", district);
        args.put("vehicletype", vehicletype);
        args.put("city", city);

        // tel is added only when non-null and non-empty. The other fields are sent even when null
        // or empty.
        if (tel != null && !tel.isEmpty())
            args.put("tel", tel);

        // With a push id already known, the request goes out at once. Otherwise sending waits
        // until the push service reports back, so the callback can run well after this method
        // returns.
        if (push != null && !push.isEmpty()) {
            args.put("push", push);
            requestGET(API_VAN_LOGIN, DriverAccountManager.getInstance().getToken(), args, callback);
        } else {
            PushServiceManager.newInstance().StartonGetClientId(MainApp.getInstance(), new GetClientIdListener() {
                @Override
                public void isGetClientId(boolean isSuccess) {
                    // isSuccess is not checked: whatever getPushId returns at this point, possibly
                    // empty, is sent as "push".
                    args.put("push", PushServiceManager.newInstance().getPushId(MainApp.getInstance()));
                    requestGET(API_VAN_LOGIN, DriverAccountManager.getInstance().getToken(),
                            args, callback);
                }
            });
        }
    }

    /**
     * 登录
     *
     * @param identifier 设备id
     * @param password   密码
     * @param tel        电话，为空时不传
     * @param push       push id，为空时先从推送服务获取
     * @param udid       udid
     */
    public void vanLogin(String identifier, String password, String type, String udid, String push,
                         boolean van, String tel, Callback callback) {
        // Same as vanNewLogin without the registration fields. The map is final for the same
        // reason: the listener adds "push" to it later.
        final HashMap<String, Object> args = new HashMap<>();
        args.put("identifier", identifier);
        args.put("password", password);
        args.put("type", type);
        args.put("udid", udid);
        args.put("van", van);

        if (tel != null && !tel.isEmpty())
            args.put("tel", tel);

        // Same push handling as vanNewLogin: send now if a push id is given, otherwise send from
        // the push service's listener.
        if (push != null && !push.isEmpty()) {
            args.put("push", push);
            requestGET(API_VAN_LOGIN, DriverAccountManager.getInstance().getToken(), args, callback);
        } else {
            PushServiceManager.newInstance().StartonGetClientId(MainApp.getInstance(), new GetClientIdListener() {
                @Override
                public void isGetClientId(boolean isSuccess) {
                    args.put("push", PushServiceManager.newInstance().getPushId(MainApp.getInstance()));
                    requestGET(API_VAN_LOGIN, DriverAccountManager.getInstance().getToken(),
                            args, callback);
                }
            });
        }
    }


    /**
     * 司机信息
     */
    public void vanAccount(Callback callback) {

        // Fetches the logged-in driver's account with no extra arguments.
        requestGET(API_VAN_ACCOUNT, DriverAccountManager.getInstance().getToken(),
                null, callback);
    }

    /**
     * 注册信息查询
     */
    public void vanRegisterLookup(Callback callback) {
        // Fetches registration details with no extra arguments.
        requestGET(API_VAN_REGISTER_LOOKUP, DriverAccountManager.getInstance().getToken(),
                null, callback);
    }

    /**
     * @param orderId    订单号
     * @param latitude   纬度
     * @param longitudee 经度
     */
    public void vanInterest(String orderId, boolean isFavorite, String latitude, String longitudee, Callback callback) {

        // isFavorite is sent as a JSON boolean under "is_favorite". The coordinates use the short
        // "lat"/"long" keys as in loadedGoods.
        HashMap<String, Object> args = new HashMap<>();

        args.put("order", orderId);
        args.put("is_favorite", isFavorite);
        args.put("lat", latitude);
        args.put("long", longitudee);

        requestGET(API_VAN_INTEREST, DriverAccountManager.getInstance().getToken(),
                args, callback);
    }

    /**
     * 重置密码
     */
    public void vanUpdatePwd(String tel, String password, Callback callback) {

        // The update-password action serves three steps told apart by "event": "sendcode", then
        // "verifycode", then "update".
        HashMap<String, Object> args = new HashMap<>();
        args.put("event", "update");
        args.put("tel", tel);
        args.put("password", password);

        requestGET(API_VAN_UPDATEPWD, DriverAccountManager.getInstance().getToken(),
                args, callback);
    }

    /**
     * 重置密码时发送验证码
     */
    public void vanUpdatePwdGetCode(String tel, Callback callback) {
        // First step of the reset flow: asks the server to send a code to tel.
        HashMap<String, Object> args = new HashMap<>();
        args.put("event", "sendcode");
        args.put("tel", tel);

        requestGET(API_VAN_UPDATEPWD, DriverAccountManager.getInstance().getToken(),
                args, callback);
    }

    /**
     * 重置密码时验证验证码
     *
     * @param idcard 身份证号
     */
    public void vanUpdatePwdVerifycode(String tel, String verifycode, String idcard, Callback callback) {

        // Second step: sends the code and ID-card number for checking before vanUpdatePwd is
        // called.
        final HashMap<String, Object> args = new HashMap<>();
        args.put("event", "verifycode");
        args.put("tel", tel);
        args.put("code", verifycode);
        args.put("idcard", idcard);

        requestGET(API_VAN_UPDATEPWD, DriverAccountManager.getInstance().getToken(),
                args, callback);
    }


    /**
     * VIP列表
     */
    public void vanVipList(Callback callback) {
        // Fetches the VIP list with no extra arguments.
        requestGET(API_VAN_VIP_LIST, DriverAccountManager.getInstance().getToken(), null, callback);
    }

    /**
     * vip_level is appended to the token string, so it follows "&token=" in the query. With token
     * "" and level 3, the string passed on is "&vip_level=3", which is not empty, so the URL gets
     * "&token=&vip_level=3" and not the quoted empty value.
     */
    public void vanVipInfo(int vip_level, Callback callback) {
        requestGET(API_VAN_VIP_INFO, DriverAccountManager.getInstance().getToken() + "&vip_level=" + vip_level, null, callback);
    }

    /**
     * Same token-appending pattern as vanVipInfo, here with "&id=". id is inserted without
     * encoding.
     */
    public void vanVipCoupon(String id, Callback callback) {
        requestGET(API_VAN_VIP_COUPON, DriverAccountManager.getInstance().getToken() + "&id=" + id, null, callback);
    }

    /**
     * Appends both id and pay_type after the token, with no JSON "args" parameter.
     */
    public void vanVipPay(int id, int pay_type, Callback callback) {
        requestGET(API_VAN_VIP_PAY, DriverAccountManager.getInstance().getToken() + "&id=" + id + "&pay_type=" + pay_type, null, callback);
    }

    /**
     * 上传司机位置
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param speed     速度
     */
    public void vanPosition(double latitude, double longitude, double speed, Callback callback) {
        // Doubles are stored boxed and sent as JSON numbers.
        final HashMap<String, Object> args = new HashMap<>();
        args.put("latitude", latitude);
        args.put("longitude", longitude);
        args.put("speed", speed);

        requestGET(API_VAN_POSITION, DriverAccountManager.getInstance().getToken(),
                args, callback);
    }

    /**
     * 司机评分
     */
    public void vanAccountRating(Callback callback) {
        // Fetches the driver's rating with no extra arguments.
        requestGET(API_VAN_ACCOUNT_RATING, DriverAccountManager.getInstance().getToken(), null, callback);
    }


    /**
     * 拉取静态数据
     *
     * @param entities 为空时拉取默认的全部实体
     */
    public void vanLookup(ArrayList<String> entities, Callback callback) {


        // Joins the entity names with commas and no trailing comma: ["VEHICLE","ZONE"] gives
        // "VEHICLE,ZONE". A null or empty list falls back to the fixed default set below.
        String result = "";
        if (entities != null && !entities.isEmpty()) {
            if (entities != null) {
                //遍历list中的对象
                int i = 0;
                for (String entity : entities) {
                    result += entity + (i == entities.size() - 1 ? "" : ",");
                    i++;
                }
            }
        } else {
            result = "DISTRICT,LOAD_LIMIT,LANGUAGE_CODE,REGISTER_FIELDS,NORMAL_REQ,HOUR,ERROR_MSG,VEHICLE,LOCALITY,ZONE,SPECIAL_REQ";
        }

        final HashMap<String, Object> args = new HashMap<>();
        args.put("entity", result);

        // Static lookup data is requested with an empty token, so it is sent as the quoted empty
        // value.
        requestGET(API_VAN_LOOKUP, "", args, callback);
    }

    /**
     * 修改个人信息
     */
    public void vanAccountInfo(String event, String email, String name, Callback callback) {
        // event is chosen by the caller and passed through unchanged, together with email and
        // name.
        final HashMap<String, Object> args = new HashMap<>();

        args.put("event", event);
        args.put("email", email);
        args.put("name", name);

        requestGET(API_VAN_ACCOUNT_INFO, DriverAccountManager.getInstance().getToken(),
                args, callback);
    }

    public void vanSpot(Callback callback) {
        // Fetches spot data with no extra arguments.
        requestGET(API_VAN_SPOT, DriverAccountManager.getInstance().getToken(),
                null, callback);
    }

    public void vanUploadLookup(String vehicletype, Callback callback) {
        // vehicletype is sent as the only argument, with the current token.
        final HashMap<String, Object> args = new HashMap<>();
        args.put("vehicletype", vehicletype);
        requestGET(API_VAN_UPLOAD_LOOKUP, DriverAccountManager.getInstance().getToken(),
                args, callback);
    }

    /**
     * pay_type is appended to the action name, so the base becomes
     * "/api?action=vanpaydeposit&pay_type=1". Because requestGET writes genApiLink(action) to the
     * saved log, pay_type also appears in that log line.
     */
    public void vanPayDeposit(int pay_type, Callback callback) {
        requestGET(API_VAN_PAY_DEPOSIT + "&pay_type=" + pay_type, DriverAccountManager.getInstance().getToken(), null, callback);
    }

    /**
     * City lookup is sent with an empty token and no arguments.
     */
    public void vanCityLookup(Callback callback) {
        requestGET(API_VAN_CITY_LOOKUP, "", null, callback);
    }


    /**
     * The caller's map is passed through unchanged, so its keys and value types become the JSON
     * "args" as given.
     */
    public void vanStats(HashMap<String, Object> args, Callback callback) {
        requestGET(API_VAN_STATS, DriverAccountManager.getInstance().getToken(), args, callback);
    }


    /**
     * A null location leaves the map empty, and genArgs then adds no "args" parameter at all.
     */
    public void vanRequestList(Location location, Callback callback) {
        final HashMap<String, Object> args = new HashMap<>();
        if (location != null) {
            args.put("latitude", location.getLatitude());
            args.put("longitude", location.getLongitude());
        }
        requestGET(API_VAN_REQUEST_LIST, DriverAccountManager.getInstance().getToken(), args, callback);
    }

    /**
     * Only builds the URL, with no "args", and does not send it. The caller loads or sends it
     * elsewhere.
     */
    public String getRequestListEmptyUrl() {
        String url = genApiLink(API_VAN_REQUEST_LIST_EMPTY) + genCompulsoryParams(DriverAccountManager.getInstance().getToken());
        return url;
    }

    public void vanNormalRequest(Callback callback) {
        // An empty map behaves like null in genArgs, so no "args" is added. The token is "" as
        // well.
        requestGET(API_VAN_NORMAL_REQUEST, "", new HashMap<String, Object>(), callback);
    }

    public void vanNotification(Callback callback) {
        // Token-authenticated, but an empty map means no "args".
        requestGET(API_VAN_NOTIFICATION, DriverAccountManager.getInstance().getToken(), new HashMap<String, Object>(), callback);
    }

    /**
     * 评价订单
     */
    public void vanRating(String orderId, double rating, String text, String rating_to, Callback callback) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("order", orderId);
        // rating is turned into a string with Java's double formatting: 4.5 becomes "4.5" and 5
        // becomes "5.0".
        args.put("rating", "" + rating);
        args.put("comment", text);
        // rating_to is added only when non-null and non-empty, as TextUtils.isEmpty checks both.
        if (!TextUtils.isEmpty(rating_to))
            args.put("rating_to", rating_to);
        requestGET(API_VAN_RATING, DriverAccountManager.getInstance().getToken(), args, callback);
    }

    /**
     * 订单列表
     *
     * @param offset  起始位置
     * @param require 请求条数
     * @param filter  筛选类型
     */
    public void vanHistoryList(int offset, int require, int filter, boolean driver_is_user, Callback callback) {
        // The numbers are converted to strings, so the JSON holds "offset":"20", not 20.
        // driver_is_user is sent only when true, as the string "true".
        final HashMap<String, Object> args = new HashMap<>();
        args.put("offset", "" + offset);
        args.put("require", "" + require);
        args.put("filter", "" + filter);
        if (driver_is_user)
            args.put("driver_is_user", "true");
        requestGET(API_VAN_HISTORY_LIST, DriverAccountManager.getInstance().getToken(), args, callback);
    }

    public void vanOrderDetail(String oid, String iid, Callback callback) {
        // Goes through pbRequestGET, so it uses the "_m" URL scheme and its city and phone-digest
        // parameters.
        HashMap<String, Object> args = new HashMap<>();
        args.put("order_id", oid);
        args.put("interest_id", iid);
        pbRequestGET(API_ORDER_DETAIL, DriverAccountManager.getInstance().getToken(), args, callback);
    }

    public void vanCityInfo(int city_id, int fetch_vehicle_price, int fetch_spec_req, int fetch_vehicle_std, int fetch_zone, Callback callback) {
        HashMap<String, Object> args = new HashMap<>();
        // A zero value leaves its key out. For example, (12, 1, 0, 0, 1) sends city_id,
        // fetch_vehicle_price and fetch_zone only.
        if (city_id != 0)
            args.put("city_id", city_id);
        if (fetch_vehicle_price != 0)
            args.put("fetch_vehicle_price", fetch_vehicle_price);
        if (fetch_spec_req != 0)
            args.put("fetch_spec_req", fetch_spec_req);
        if (fetch_vehicle_std != 0)
            args.put("fetch_vehicle_std", fetch_vehicle_std);
        if (fetch_zone != 0)
            args.put("fetch_zone", fetch_zone);
        pbRequestGET(API_CITY_INFO, DriverAccountManager.getInstance().getToken(), args, callback);
    }

    /**
     * offset is sent as "page_no" and filter as "status_filter", both as strings. page_size is
     * left out when count is 0.
     */
    public void vanOrderList(int offset, int count, int filter, Callback callback) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("status_filter", "" + filter);
        args.put("page_no", "" + offset);
        if (count != 0)
            args.put("page_size", "" + count);
        pbRequestGET(API_ORDER_LIST, DriverAccountManager.getInstance().getToken(), args, callback);
    }

    public void vanSpecialRequest(Callback callback) {
        // The entity list is fixed, and the request uses an empty token.
        HashMap<String, Object> args = new HashMap<>();
        args.put("entity", "OPTION,SPECIAL_REQ");
        requestGET(API_VAN_SPECIAL_REQUEST, "", args, callback);
    }


    public void vanCommentList(Callback callback) {
        // Always asks for the list from offset "0". No paging parameter is exposed.
        final HashMap<String, Object> args = new HashMap<>();
        args.put("offset", "0");
        requestGET(API_VAN_COMMENT_LIST, DriverAccountManager.getInstance().getToken(), args, callback);
    }

    /**
     * Sends the same action and fields as vanPosition, but with a null callback instead of a
     * caller-supplied one.
     */
    public void vanUploadLocation(double latitude, double longitude, double speed) {
        final HashMap<String, Object> args = new HashMap<>();
        args.put("latitude", latitude);
        args.put("longitude", longitude);
        args.put("speed", speed);
        requestGET(API_VAN_POSITION, DriverAccountManager.getInstance().getToken(), args, null);
    }

    /**
     * 以Crouton提示网络错误
     */
    public void NetworkErrByCrouton(Activity activity) {
        // Shows the shared network-error string as an INFO-style Crouton on the given activity.
        // activity must be non-null, because its resources are read.
        Crouton.makeText(activity, activity.getResources().getString(R.string.general_network_error), Style.INFO).show();
    }

}
