/*
 * Builds GET requests for the driver app's backend and hands the parsed JSON responses to callers.
 * Each public request method fills a HashMap of arguments and calls get. get joins three parts:
 * genApiLink (the stored base URL plus an action), genCompulsoryParams (app version, OS, country
 * and token) and genArgs (the map as URL-encoded JSON). It then passes the URL to httpGetJson with
 * a retry count. Responses carrying ERROR_INVALID_SESSION are posted to the event bus instead of
 * reaching the Listener. The base URL is cached in HttpUrl after the first read from default
 * shared preferences, and the extract and exception helpers read fields of a response after it has
 * been delivered.
 */
package com.wellaria.huolala.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.wellaria.huolala.admin.AdminManager;
import com.wellaria.huolala.admin.CitiesManager;
import com.wellaria.huolala.admin.RemindCallClientManager;
import com.wellaria.huolala.admin.Singleton;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.driver.account.LoginActivity;
import com.wellaria.huolala.lalamoveview.dialog.CustomDialog;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.AppManager;
import com.wellaria.huolala.utils.DialogManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.FileUtils;
import com.wellaria.huolala.utils.Foundation;
import com.wellaria.huolala.utils.LocaleManager;
import com.wellaria.huolala.utils.china.GetClientIdListener;
import com.wellaria.huolala.utils.china.PushServiceManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached only through getInstance because the constructor is private. init, httpGetJson, log and
 * appContext are not declared here, so they come from Foundation.
 */
public class ApiManager extends Foundation
{
	/**
	 * Callback for every request method. The json passed in can be null, because isEResponse
	 * reports no error for a null object and get then forwards it unchanged.
	 */
	public interface Listener
	{
		public void apiResponse(final JSONObject json);
	}

	/**
	 * Created lazily by the first getInstance call and shared by every later caller, including the
	 * invalid-session check inside get's callback.
	 */
	private static ApiManager instance;
	public static ApiManager getInstance()
	{
		if(instance == null)
			instance = new ApiManager();
		return instance;
	}

	/**
	 * Private so that the only instance is the one held in the instance field.
	 */
	private ApiManager()
	{
	}

	/**
	 * Holds the same action string as API_VAN_LOGIN; vanNewLogin sends with this constant, while
	 * vanLogin uses API_VAN_LOGIN.
	 */
	public static final String VAN_LOGIN="vanlogin";
	/**
	 * Used by genVanUploadApiLink, which builds the upload URL for callers that send the request
	 * themselves.
	 */
	public static final String VAN_UPLOAD="vanupload";

	/**
	 * Metadata endpoints for the staging, development, production-standby and production
	 * environments.
	 */
	public final static String STGMETALINK = "http://meta-stg.vanservice.example/android_driver.php";
	public final static String DEVMETALINK = "http://meta.dev.vanservice.example:11001/android_driver.php";
	public final static String PRDSTANDBYMETALINK = "http://meta.vanservice-standby.example/android_driver.php";
	public final static String PRDMETALINK = "http://meta.vanservice.example/android_driver.php";

	/**
	 * Action names that genApiLink appends after "?action=". A constant's name does not always
	 * match its value: API_VAN_POSITION sends vanlocation and API_VAN_TRACK sends vanlocatedriver.
	 */
	public final static String API_VAN_ACCOUNT = "vanaccount";
	public final static String API_VAN_ACCOUNT_INFO = "vanaccountinfo";
	public final static String API_VAN_ACCOUNT_RATING = "vanaccountrating";
	public final static String API_VAN_CITY_LOOKUP = "citylookup";
	public final static String API_VAN_COMMENT = "vancomment";
	public final static String API_VAN_COMMENT_LIST = "vancommentlist";
	public final static String API_VAN_COMPETE_RESULT = "vancompeteresult";
	public final static String API_VAN_COMPLETE = "vancomplete";
	public final static String API_VAN_DIAL_BY_DRIVER = "vandialbydriver";
	public final static String API_VAN_DRIVER_SET_AREA = "vandriversetarea";
	public final static String API_VAN_ENROLL = "vanenroll";
	public final static String API_VAN_HISTORY = "vanhistory";
	public final static String API_VAN_HISTORY_LIST = "vanhistorylist";
	public final static String API_VAN_INTEREST = "vaninterest";
	public final static String API_VAN_LOGIN = "vanlogin";
	public final static String API_VAN_LOGOUT = "vanlogout";
	public final static String API_VAN_LOOKUP_VER = "vanlookupver";
	public final static String API_VAN_LOOKUP = "vanlookup";
	public final static String API_VAN_NORMAL_REQUEST = "vannormalrequest";
	public final static String API_VAN_NOTIFICATION = "vannotification";
	public final static String API_VAN_PAY_DEPOSIT = "vanpaydeposit";
	public final static String API_VAN_POSITION = "vanlocation";
	public final static String API_VAN_RATING = "vanrating";
	/**
	 * 注册查询相关的数据
	 */
	public final static String API_VAN_REGISTER_LOOKUP = "vanregisterlookup";
	public final static String API_VAN_REJECT = "vanreject";
	public final static String API_VAN_REQUEST_LIST = "vanrequestlist";
	public final static String API_VAN_REQUEST_LIST_EMPTY = "vanrequestlistempty";
	public final static String API_VAN_SPECIAL_REQUEST = "vanspecialrequest";
	public final static String API_VAN_SPOT = "vanspot";
	public final static String API_VAN_STATEMENT = "vanstatement";
	public final static String API_VAN_STATS = "vanstats";
	public final static String API_VAN_STICKER = "vansticker";
	public final static String API_VAN_STICKER_SUBMIT = "vanstickersubmit";
	public final static String API_VAN_TRACK = "vanlocatedriver";
	public final static String API_VAN_VANLOADED = "vanloaded";
	public final static String API_VAN_VERIFY = "vanverify";
	public final static String API_VAN_WITH_DRAW = "vanwithdraw";
	public final static String API_VAN_UPDATEPWD="vanupdatepwd";//修改密码
	public final static String API_VAN_UPLOAD_LOOKUP = "vanuploadlookup";
	public final static String API_VAN_SPECIAL_NOTIFICATIONS = "vanspecialnotifications";

	/**
	 * Requested by meta2 with an empty token and no arguments.
	 */
	public final static String API_META2 = "meta2";

	//接口返回标志
	public final static String ERROR_API = "ERROR_API";
	public final static String ERROR_CODE = "ERROR_CODE";
	public final static String OFF_DUTY="off_duty";//下班
	public final static String ON_DUTY="on_duty";//上班

	/**
	 * Shared-preferences key that getHttpUrl reads the base API URL from when HttpUrl is empty.
	 */
	public static final String METAURL = "metaUrl";
	/**
	 * 通知域名
	 * **/
	private static final String PRODUCTION_DRIVER_NOTICE ="http://appweb.vanservice.example";
	/**
	 * getDriverNoticeProtocol picks this host when AdminManager reports a dev build and the
	 * production host otherwise.
	 */
	private static final String DEV_DRIVER_NOTICE ="http://appweb.dev.vanservice.example:11005";
	/**
	 * In-memory cache of the base API URL. An empty value means it has not been loaded, so
	 * getHttpUrl reads preferences again on each call until a non-empty value is found.
	 */
	public String HttpUrl = "";

	/**
	 * Despite its name, returns a scheme plus host rather than just a protocol;
	 * getDriverNoticeLink appends the notice path to it.
	 */
	public String getDriverNoticeProtocol()
	{
		return AdminManager.getInstance().isDev() ? DEV_DRIVER_NOTICE : PRODUCTION_DRIVER_NOTICE ;
	}
	/**
	 * The path ends in "city_id=", so callers of getDriverNoticeLink have to append the city id
	 * themselves.
	 */
	public String getNoticeParams()
	{
		return "/driver_channel/index.php?city_id=";
	} 

	/**
	 * If preferences have no METAURL entry, this returns "" and genApiLink yields a bare
	 * "/api?action=..." string with no host, since nothing here checks for that case.
	 */
	public String getHttpUrl()
	{   
		if(TextUtils.isEmpty(HttpUrl))
		{
			HttpUrl= PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).getString(METAURL, "");
		}
		return HttpUrl ;
	}

	/**
	 * Changes only the in-memory cache, not preferences. Passing "" makes the next getHttpUrl
	 * reload the stored value.
	 */
	public void setHttpUrl(String httpUrl)
	{
		HttpUrl = httpUrl;
	}

	/**
	 * Returns "http" in dev builds and "https" otherwise. Within this class only getClauseLink
	 * uses it.
	 */
	public String getProtocol()
	{   
		return AdminManager.getInstance().isDev() ? "http" : "https" ;
	}
	/**
	 * Builds the sticker-upload host for dev (with a port) or production by appending one of two
	 * suffixes to a shared prefix.
	 */
	public String getCarStickerLink()
	{  
		return "http://upload.appweb." + (AdminManager.getInstance().isDev() ? "dev.vanservice.example:11005" : "vanservice.example") ;
	}
	/**
	 * Returns the upload action URL with the compulsory parameters and token but no args, and does
	 * not send it. The full URL, token included, goes to the log.
	 */
	public String genVanUploadApiLink(String token)
	{
		String url=genApiLink(VAN_UPLOAD);
		url+=genCompulsoryParams(token);
		log("api: gen_vanupload: " + url);
		return url;
	}

	public String getClauseLink()
	{    
		return getProtocol() + "://" + getServerDomain() + "/";
	}
	/**
	 * Joins the environment's notice host with the path from getNoticeParams.
	 */
	public String getDriverNoticeLink()
	{
		return getDriverNoticeProtocol()+getNoticeParams();
	}
	/**
	 * Default maxNoOfRetries handed to httpGetJson through get. vanUpdatePwdGetCode passes 1
	 * instead.
	 */
	public final int DEFAULT_MAX_NO_OF_RETRIES = 3;

	/**
	 * 接口域名.
	 * */
	private String serverDomain = "";

	/**
	 * The URL is assembled in a fixed order: base plus action, then the compulsory parameters,
	 * then args. genCompulsoryParams therefore starts with "&" because a query already exists. The
	 * method returns the URL it requested, but every caller in this class ignores that value;
	 * results arrive only through the listener.
	 */
	private String get(String actionLink, final String token, HashMap<String, Object> hashMap, int maxNoOfRetries, final Listener listener)
	{
		String url = genApiLink(actionLink);
		url += genCompulsoryParams(token);
		url += genArgs(hashMap);

		// The full URL can contain the token and arguments such as passwords, so it is written to
		// the log only in dev builds.
		if(AdminManager.getInstance().isDev())
			log("action api: json: " + url);

		httpGetJson(url, maxNoOfRetries, new OnHttpGetJSONListener()
		{
			@Override
			public void onComplete(final JSONObject json)
			{
				// With a null listener nothing happens on completion: no delivery, no
				// invalid-session broadcast and no result logging.
				if(listener != null)
				{
					// an invalid session is broadcast instead of being passed to the listener
					if(getInstance().isEResponse(json, "ERROR_INVALID_SESSION"))
					{
						// In this case the listener is not called, so callers never receive an
						// ERROR_INVALID_SESSION response directly and must subscribe to this bus
						// event to react.
						EventBusManager.getInstance().post(new EventBusManager.BundledEvent("ERROR_INVALID_SESSION"));
					}
					else
					{
						listener.apiResponse(json);
					}
					if(AdminManager.getInstance().isDev())
						log("action api: json for result : " + json);
					// The file log records only the success flag (true when absent) and the code,
					// or a note when the response is null.
					if (null == json) {
						FileUtils.saveLog("request link for result:  "+"响应为null", true, "request_link");
					}else{
						FileUtils.saveLog("request link for result:  " + json.optBoolean("success", true) + " " + json.optString("code"), true, "request_link");
					}
				}
			}
		});
		// token and arguments (e.g. passwords) stay out of the log file
		FileUtils.saveLog("request link:  " + genApiLink(actionLink), true, "request_link");
		return url;
	}

	/**
	 * In dev builds the domain is looked up again on every call, so a change of country index
	 * takes effect immediately. Otherwise the first non-empty lookup is cached in serverDomain.
	 * The country index selects an entry of the domain array, so an index outside the array
	 * throws.
	 */
	public String getServerDomain()
	{
		if(AdminManager.getInstance().isDev())
		{
			serverDomain = CitiesManager.getInstance().getInformation().getApiDomain()[Singleton.getInstance().getCountryIndex()];
		}
		else if(serverDomain.isEmpty())
		{
			serverDomain = CitiesManager.getInstance().getInformation().getApiDomain()[Singleton.getInstance().getCountryIndex()];
		}
		return serverDomain;
	}

	/**
	 * Example: version "1.2", version code 12 and a CN locale with an empty token give
	 * "&version=1.2&app=driver&is_driver=true&os=android&revision=12&country=cn&token=\"\"". An
	 * empty token is sent as two literal quote characters, and a null token throws at isEmpty. The
	 * values are not URL-encoded.
	 */
	private String genCompulsoryParams(String token)
	{
		String params = "";
		params += "&version=" + AppManager.getInstance().getVersionName();
		params += "&app=driver";
		params += "&is_driver=true";
		params += "&os=android";
		params += "&revision=" + AppManager.getInstance().getVersionCode();
		// Locale.US keeps the lowercasing independent of the device language, where some locales
		// would map letters differently.
		params += "&country=" + LocaleManager.getInstance().getAppLocale().getCountry().toLowerCase(Locale.US);
		if(!token.isEmpty())
			params += "&token=" + token;
		else
			params += "&token=" + "\"\"";
		return params;
	}

	/**
	 * Null and empty maps both give "", so the request carries no args parameter at all. Otherwise
	 * the map becomes one JSON object, URL-encoded: {"order":"A1"} becomes
	 * "&args=%7B%22order%22%3A%22A1%22%7D". Key order follows HashMap iteration and is not fixed.
	 */
	private String genArgs(HashMap<String, Object> hashMap)
	{
		if(hashMap == null)
			return "";
		if(hashMap.isEmpty())
			return "";

		JSONObject args = new JSONObject();
		for(String key : hashMap.keySet())
		{
			try
			{
				// A null value removes the key from the JSON object, so null arguments are simply
				// missing from args. A NaN or infinite number makes put throw; the catch skips
				// that key and keeps the rest.
				args.put(key, hashMap.get(key));
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}

		return "&args=" + Uri.encode(args.toString());
	}

	/**
	 * Returns false, with a log line, when Foundation's own init refuses. There is no extra setup
	 * beyond the base class.
	 */
	@Override
	public boolean init(Context context)
	{
		if(!super.init(context))
		{
			log("api: init rejected: already initialized");
			return false;
		}
		return true;
	}

	/**
	 * Depends on getHttpUrl, so the base URL must already be stored in preferences or set through
	 * setHttpUrl before any request.
	 */
	private String genApiLink(String action)
	{
		return getHttpUrl() + "/api?action=" + action ;
	}

	/**
	 * Sends the literal action string, which equals API_VAN_SPECIAL_NOTIFICATIONS, with the token
	 * and no args.
	 */
	public void vanSpecialNotifications(final Listener listener){
		get("vanspecialnotifications", DriverAccountManager.getInstance().getToken(), null, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * All four values are sent as strings inside args; a null one is dropped by genArgs.
	 */
	public void vanComment(String email, String comment, String orderId, String tel, final Listener listener)
	{
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("email", email);
		hashMap.put("comment", comment);
		hashMap.put("orderid", orderId);
		hashMap.put("tel", tel);
		get(API_VAN_COMMENT, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * @return true: if the json object is null
	 */
	public boolean isENullResponse(JSONObject json)
	{
		return (json == null);
	}

	/**
	 * success defaults to true when the key is missing, so a response without "success" never
	 * counts as an error. With a null or empty error, any success=false response matches.
	 * Otherwise the response's "code" must equal error; for example, {"success":false,"code":"X"}
	 * matches "X" but not "Y". A missing code throws in getString, which is caught, leaving false.
	 */
	public boolean isEResponse(JSONObject json, String error)
	{
		boolean hasError = false;
		if(json != null)
		{
			boolean success = json.optBoolean("success", true);
			if(error == null || error.isEmpty())
				hasError = !success;
			else if(!success)
			{
				hasError = false;
				try
				{
					String errorCode = json.getString("code");
					hasError = error.equals(errorCode);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return hasError;
	}

	/**
	 * crouton
	 */
	public void errHandleNetworkErrByCrouton(Activity activity)
	{
		// Shows the generic network-error message as an info-style crouton attached to the given
		// activity.
		Crouton.makeText(activity, activity.getResources().getString(R.string.general_network_error), Style.INFO).show();
	}

	/**
	 * show a dialog if the driver session is invalid
	 */
	public void errHandleDriverInvalidSession(final Activity activity)
	{
		// Reminders are cancelled before the dialog appears, so they stop even if the user never
		// taps it.
		RemindCallClientManager.getInstance().cancelAllRemind();
		DialogManager.getInstance().getDefaultDialog(activity, activity.getString(R.string.general_alert_exception_session_invalid),  new CustomDialog.DialogOnClickListener()
		{
			@Override
			public void onClick(Dialog dialog)
			{
				// Clearing the token makes later requests send the empty-token form from
				// genCompulsoryParams until a new login stores one. The current activity is
				// finished after LoginActivity starts.
				dialog.dismiss();
				DriverAccountManager.getInstance().setToken("");
				Intent intent = new Intent(activity, LoginActivity.class);

				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				activity.startActivity(intent);
				activity.finish();
			}
		}).show();
	}

	/**
	 * Huolala van api
	 */

	public void vanServicerInfo(String orderID, String latitude, String longitude, final Listener listener)
	{
		// Sends to the vancompeteresult action; the coordinates go as strings under
		// latitude/longitude.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("order_id", orderID);
		hashMap.put("latitude", latitude);
		hashMap.put("longitude", longitude);
		get("vancompeteresult", DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

    /**
     * Sent with an empty token because no session exists yet during registration. The event field
     * selects the send-code step of the login action.
     */
    public void vanRegSendCode(String tel, String iden, final Listener listener)
    {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("event", "reg_sendcode");
		hashMap.put("tel", tel);
		hashMap.put("identifier", iden);
		get(API_VAN_LOGIN, "", hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
    }

	/**
	 * Second registration step on the same login action; the code is checked against tel and
	 * identifier.
	 */
	public void vanRegCheckCode(String tel, String identifier,String verifyCode, final Listener listener)
	{
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("event", "reg_checkcode");
		hashMap.put("tel", tel);
		hashMap.put("code", verifyCode);
		hashMap.put("identifier", identifier);
		get(API_VAN_LOGIN, "", hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * Token only, no args.
	 */
	public void vanSticker(final Listener listener)
	{
		get(API_VAN_STICKER, DriverAccountManager.getInstance().getToken(), null, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * Both strings go inside args, so the url value is JSON-escaped and then URL-encoded rather
	 * than placed in the query directly.
	 */
	public void vanStickerSubmit(String key, String url, final Listener listener)
	{
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("key", key);
		hashMap.put("url", url);
		get(API_VAN_STICKER_SUBMIT, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * The order id is sent under the key "order".
	 */
	public void vanComplete(String localID,  final Listener listener)
	{
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("order", localID);
		get(API_VAN_COMPLETE, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * The amount is passed on as a string, unparsed.
	 */
	public void vanWithDraw(String amount,  final Listener listener)
	{
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("amount", amount);
		get(API_VAN_WITH_DRAW, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * The int argument is sent as a JSON number under the key "page".
	 */
	public void vanStatement(int amount,  final Listener listener)
	{
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("page", amount);
		get(API_VAN_STATEMENT, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * Coordinates go under lat/long here, unlike the latitude/longitude keys used by
	 * vanServicerInfo and vanPosition.
	 */
	public void loadedGoods(String localID, String latitude, String longitude, final Listener listener)
	{
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("order", localID);
		hashMap.put("lat", latitude);
		hashMap.put("long", longitude);
		get(API_VAN_VANLOADED, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * No token and no args; the query holds only the action and the compulsory parameters.
	 */
	public void meta2(final Listener listener)
	{
		get(API_META2, "", null, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * The order id is sent under the key "order".
	 */
	public void vanDialByDriver(String localID,  final Listener listener)
	{
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("order", localID);
		get(API_VAN_DIAL_BY_DRIVER, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * isfirm is sent as a JSON boolean under smsLogout.
	 */
	public void vanLogout(String username, boolean isfirm,  final Listener listener)
	{
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("identifier", username);
		hashMap.put("smsLogout", isfirm);
		get(API_VAN_LOGOUT, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}



	/**
	 * 拒绝接单
	 * @param localID
	 * @param reasonType
	 * @param reasonText
	 * @param listener
	 */
	public void vanReject(String localID, int reasonType, String reasonText, final Listener listener)
	{
		// reasonType is sent as a number. A null reasonText throws at equals, and an empty one
		// leaves reasonText out of args.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("order", localID);
		hashMap.put("reason", reasonType);
		if (!reasonText.equals(""))
		{
			hashMap.put("reasonText", reasonText);
		}

		get(API_VAN_REJECT, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * conditionType is sent under "id". interest is added only for a non-empty conditionValue.
	 */
	public void vanHistory(String conditionType, String conditionValue, final Listener listener)
	{
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", conditionType);
		if(conditionValue != null && !conditionValue.isEmpty())
		{
			hashMap.put("interest", conditionValue);
		}
		get(API_VAN_HISTORY, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}
	


	/**
	 * 新登陆
	 */
	public void vanNewLogin(String username, String password, String flagVerficationCode, String localid , String JPushID, boolean loginVerificationCode,String licenseTel,String licenseName,String licenseCarNum,String licenseDriverNum,String licenseAddress,String licenseCarType,String licenseCity,final Listener listener)
	{
		// The map is final because the push callback below fills in "push" and sends it later.
		// When a push id is supplied, the request is sent at once. Otherwise it waits for the push
		// service to report a client id.
		final HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("identifier", username);
		hashMap.put("password", password);
		hashMap.put("type", flagVerficationCode);
		hashMap.put("udid", localid);
		hashMap.put("van", loginVerificationCode);
		hashMap.put("name", licenseName);
		hashMap.put("licensenum", licenseCarNum);
		hashMap.put("vehiclenum", licenseDriverNum);
		hashMap.put("district", licenseAddress);
		hashMap.put("vehicletype", licenseCarType);
		hashMap.put("city", licenseCity);
		if(licenseTel != null && !licenseTel.isEmpty())
		{
			hashMap.put("tel", licenseTel);
		}
		if (JPushID != null && !JPushID.isEmpty())
		{
			hashMap.put("push", JPushID);
			// The push id goes to logcat and to the push_token log file before the request is
			// sent.
			Log.e("push id", JPushID);
			FileUtils.saveLog("push token:  " + JPushID, true, "push_token");
			get(VAN_LOGIN, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
		}else {
			// no push id yet: wait for the push service client id, then log in
			PushServiceManager.newInstance().StartonGetClientId(appContext, new GetClientIdListener() {
				@Override
				public void isGetClientId(boolean isSuccess) {
					// isSuccess is not checked, so the login is sent with whatever getPushId
					// returns. A null result would be dropped from args by genArgs.
					hashMap.put("push", PushServiceManager.newInstance().getPushId(appContext));
					get(VAN_LOGIN, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
				}
			});
		}
	}

	/**
	 * The flagVerficationCode argument is sent as "password" and loginType as "type". The push-id
	 * handling matches vanNewLogin, without logging the id.
	 */
	public void vanLogin(String username, String flagVerficationCode, String loginType, String localid, String JPushID, boolean loginVerificationCode,String licenseTel,final Listener listener)
	{
		final HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("identifier", username);
		hashMap.put("password", flagVerficationCode);
		hashMap.put("type", loginType);
		hashMap.put("udid", localid);
		hashMap.put("van", loginVerificationCode);
		if(licenseTel != null && !licenseTel.isEmpty())
		{
			hashMap.put("tel", licenseTel);
		}
		if (JPushID != null && !JPushID.isEmpty())
		{
			hashMap.put("push", JPushID);
			get(API_VAN_LOGIN, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
		}else {
			PushServiceManager.newInstance().StartonGetClientId(appContext, new GetClientIdListener() {
				@Override
				public void isGetClientId(boolean isSuccess) {
					hashMap.put("push", PushServiceManager.newInstance().getPushId(appContext));
					get(API_VAN_LOGIN, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
				}
			});
		}
	}

	/**
	 * Token only, no args.
	 */
	public void vanAccount(final Listener listener)
	{
		get(API_VAN_ACCOUNT, DriverAccountManager.getInstance().getToken(), null, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * 注册查询相关的数据
	 */
	public void vanRegisterLookup(final Listener listener)
	{
		get(API_VAN_REGISTER_LOOKUP, DriverAccountManager.getInstance().getToken(), null, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * 接单
	 */
	public void vanInterest(String localID, boolean allow, String latitude, String longitude, final Listener listener)
	{
		// allow is sent as a JSON boolean under is_favorite; the coordinates go as strings under
		// lat/long.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("order", localID);
		hashMap.put("is_favorite", allow);
		hashMap.put("lat", latitude);
		hashMap.put("long", longitude);
		get(API_VAN_INTEREST, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * 修改密码
	 * @param username
	 * @param password
	 * @param listener
	 */
	public void vanUpdatePwd(String username,String password,final Listener listener)
	{
		// event "update" chooses the password-change step; tel carries the username argument.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("event", "update");
		hashMap.put("tel", username);
		hashMap.put("password", password);
		get(API_VAN_UPDATEPWD, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * 修改密码的获取验证码
	 * @param username
	 * @param listener
	 */
	public void vanUpdatePwdGetCode(String username,final Listener listener)
	{
		// Unlike the other requests, this passes 1 as maxNoOfRetries.
		HashMap<String, Object> hashMap = new HashMap<String,Object>();
		hashMap.put("event", "sendcode");
		hashMap.put("tel", username);
		get(API_VAN_UPDATEPWD, DriverAccountManager.getInstance().getToken(), hashMap, 1, listener);
	}
	/**
	 * 修改密码的验证码
	 * @param username
	 * @param verifCode
	 * @param idCardLast
	 * @param listener
	 */
	public void vanUpdatePwdVerifycode(String username,String verifCode,String idCardLast,final Listener listener)
	{
		// idCardLast is sent under "idcard" together with the received code.
		HashMap<String, Object> hashMap = new HashMap<String,Object>();
		hashMap.put("event", "verifycode");
		hashMap.put("tel", username);
		hashMap.put("code", verifCode);
		hashMap.put("idcard", idCardLast);
		get(API_VAN_UPDATEPWD, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 *
	 * @param latitude
	 * @param longitude
	 * @param speed 速度
	 * @param listener
	 */
	public void vanPosition(double latitude, double longitude, double speed, final Listener listener)
	{
		// The doubles are stored as JSON numbers. A NaN or infinite value is dropped by genArgs.
		HashMap<String, Object> hashMap = new HashMap<String,Object>();
		hashMap.put("latitude", latitude);
		hashMap.put("longitude", longitude);
		hashMap.put("speed", speed);
		get(API_VAN_POSITION, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * 评价认证相关的数据
	 */
	public void vanAccountRating(final Listener listener)
	{
		get(API_VAN_ACCOUNT_RATING,	 DriverAccountManager.getInstance().getToken(), null, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}


	/**
	 * A null or empty list falls back to the built-in list of 11 entities, sent without a token.
	 * Otherwise the entries are comma-joined with no trailing comma: ["A","B"] gives "A," at i=0
	 * (not the last index, 1) and then "A,B".
	 */
	public void vanLookup(ArrayList<String> entites, final Listener listener)
	{
		String entity = "";
		if(entites == null || entites.isEmpty())
		{
			entity = "DISTRICT,LOAD_LIMIT,LANGUAGE_CODE,REGISTER_FIELDS,NORMAL_REQ,HOUR,ERROR_MSG,VEHICLE,LOCALITY,ZONE,SPECIAL_REQ";
		}

		if(entites != null)
		{
			int i = 0;
			for(String v : entites)
				entity += v + (i++ == entites.size() - 1 ? "" : ",");
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("entity", entity);
		get(API_VAN_LOOKUP, "", hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * event picks what the server does with email and name; all three are sent as strings.
	 */
	public void vanAccountInfo(String event, String email, String name, final Listener listener)
	{
		HashMap<String, Object> hashMap = new HashMap<String,Object>();
		hashMap.put("event", event);
		hashMap.put("email", email);
		hashMap.put("name", name);
		get(API_VAN_ACCOUNT_INFO, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);	
	}

	/**
	 * Token only, no args.
	 */
	public void vanSpot(final Listener listener)
	{
		get(API_VAN_SPOT, DriverAccountManager.getInstance().getToken(), null, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * vanUploadCode is sent under vehicletype.
	 */
	public void vanUploadLookup(String vanUploadCode, final Listener listener)
	{
		HashMap<String,Object> hashMap = new HashMap<String,Object>();
		hashMap.put("vehicletype", vanUploadCode);
		get(API_VAN_UPLOAD_LOOKUP, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * pay_type is attached to the action string, so it sits between the action and the compulsory
	 * parameters instead of inside args. For example, code 2 gives
	 * "?action=vanpaydeposit&pay_type=2&version=...", and the file log of the action link includes
	 * it.
	 */
	public void vanPayDeposit(int payDepositCode, final Listener listener)
	{
		get(API_VAN_PAY_DEPOSIT + "&pay_type=" + payDepositCode, DriverAccountManager.getInstance().getToken(), null, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}
	/**
	 * city lookup
	 * @param listener
	 */
	public void vanCityLookup(final Listener listener)
	{
		get(API_VAN_CITY_LOOKUP, "", null, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * The caller's map is passed on unchanged; null or empty means no args parameter.
	 */
	public void vanStats(final HashMap<String,Object> hashMap, final Listener listener)
	{
		get(API_VAN_STATS, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * With a null position the map stays empty, so the request has no args; otherwise the
	 * coordinates go as JSON numbers.
	 */
	public void vanRequestList(LatLng latLng, final Listener listener)
	{
		HashMap<String,Object> hashMap = new HashMap<String,Object>();
		if(latLng != null)
		{
			hashMap.put("latitude", latLng.latitude);
			hashMap.put("longitude", latLng.longitude);
		}
		get(API_VAN_REQUEST_LIST, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * Builds the URL with the token but no args and does not send it.
	 */
	public String getRequestListEmptyUrl()
	{
		String url = genApiLink(API_VAN_REQUEST_LIST_EMPTY);
		url += genCompulsoryParams(DriverAccountManager.getInstance().getToken());
		return url;
	}

	/**
	 *
	 * @param listener
	 */
	public void vanNormalRequest(final Listener listener)
	{
		// The empty map makes genArgs return "", and the token is empty, so only the action and
		// compulsory parameters are sent.
		HashMap<String, Object> params = new HashMap<String, Object>();
		get(API_VAN_NORMAL_REQUEST, "", params, DEFAULT_MAX_NO_OF_RETRIES,listener);
	}

	/**
	 * 解析历史纪录列表
	 * @param json
	 * @return
	 */
	public JSONArray extractVanHistoryList(JSONObject json)
	{
		// Returns null when "data" is missing or not an array. A null json throws a
		// NullPointerException, which this catch does not handle.
		JSONArray jsonArray = null;
		try
		{
			jsonArray = json.getJSONArray("data");
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return jsonArray;
	}

	/**
	 * 通知
	 * @param listener
	 */
	public void vanNotification(final Listener listener)
	{
		get(API_VAN_NOTIFICATION,DriverAccountManager.getInstance().getToken(), new HashMap<String, Object>(), DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * get the "data" object from jsonOrder object
	 * 
	 * @param jsonOrder
	 * @return
	 */
	public JSONObject extractVanHistory(JSONObject jsonOrder)
	{
		// Returns null when "data" is missing or not an object; the same pattern serves other
		// responses whose payload sits under "data".
		JSONObject order = null;
		try
		{
			order = jsonOrder.getJSONObject("data");
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return order;
	}

	public String tokenVanLogin(JSONObject json)
	{
		// Reads data.token from a login response and returns null when either level is missing.
		String ret = null;
		try
		{
			JSONObject jsonLogin = json.getJSONObject("data");
			ret = jsonLogin.getString("token");
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return ret;
	}






	public JSONArray extractVanRequestList(JSONObject json)
	{
		// Same extraction as extractVanHistoryList, applied to request-list responses.
		JSONArray jsonArray = null;
		try
		{
			jsonArray = json.getJSONArray("data");
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return jsonArray;
	}

	/**
	 * 评价
	 * @param orderID
	 * @param score
	 * @param comment
	 * @param listener
	 */
	public void vanRating(String orderID, double score, String comment, String feedbackID, final Listener listener)
	{
		// The score is sent as a string: 4.5 becomes "4.5", 5 becomes "5.0". rating_to is added
		// only for a non-empty feedbackID.
		HashMap<String, Object> hashMap= new HashMap<String, Object>();
		hashMap.put("order", orderID);
		hashMap.put("rating", "" + score);
		hashMap.put("comment", comment);
		if(!TextUtils.isEmpty(feedbackID))hashMap.put("rating_to", feedbackID);
		get(API_VAN_RATING, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}
	public void vanHistoryList(int offset, int require, int filter, boolean driverIsUser, final Listener listener)
	{
		// The ints are sent as strings. driver_is_user is included only when true, as the string
		// "true".
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("offset", "" + offset);
		hashMap.put("require", "" + require);
		hashMap.put("filter", "" + filter);
		if(driverIsUser)
			hashMap.put("driver_is_user", "true");

		get(API_VAN_HISTORY_LIST, DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	public void vanSpecialRequest(final Listener listener)
	{
		// The entity list is fixed, and the request is sent without a token.
		HashMap<String, Object> hashMap= new HashMap<String, Object>();
		hashMap.put("entity", "OPTION,SPECIAL_REQ");
		get(API_VAN_SPECIAL_REQUEST,"", hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	public void vanCommentList(final Listener listener)
	{
		// Always asks for the list from offset "0"; this method takes no paging argument.
		HashMap<String, Object> hashMap= new HashMap<String, Object>();
		hashMap.put("offset", "0");
		get(API_VAN_COMMENT_LIST,DriverAccountManager.getInstance().getToken(), hashMap, DEFAULT_MAX_NO_OF_RETRIES, listener);
	}

	/**
	 * 是否已经去拨给用户
	 * @return
	 */
	public int isDialedVanDialByDriver(JSONObject jsonObject)
	{
		// Returns data.isDialed, or 0 when the key is missing. A missing data object or a
		// non-numeric isDialed throws JSONException and also ends in 0.
		try
		{
			return jsonObject.getJSONObject("data").has("isDialed") ? jsonObject.getJSONObject("data").getInt("isDialed"):0;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 是否是司机已经被抢单
	 * @return
	 */
	public String competitionVanInterest(JSONObject jsonObject)
	{
		// Returns null when data or its competition field is missing.
		String competition = null;
		try
		{
			competition = jsonObject.getJSONObject("data").getString("competition");
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return competition;
	}
	
	/**
	 * 获取错误信息
	 * @param json
	 * @return
	 */
	public String exceptionVanComment(JSONObject json)
	{
		// Returns the server's raw "code" value when present; a null response or one without a
		// code gives the default alert text from resources.
		String retStr = appContext.getString(R.string.general_alert_exception_default);
		if(null != json)
		{
			retStr = json.optString("code",retStr);
		}
		return retStr;
	}
	
	/**
	 * 历史记录，获取错误信息
	 * @param json
	 * @return
	 */
	public String exceptionVanHistory(JSONObject json)
	{
		// Same fallback rule as exceptionVanComment, applied to history responses.
		String retStr = appContext.getString(R.string.general_alert_exception_default);
		if(null != json)
		{
			retStr = json.optString("code",retStr);
		}
		return retStr;
	}
	
	/**
	 * 拒绝，获取错误信息
	 * @param json
	 * @return
	 */
	public String exceptionVanReject(JSONObject json)
	{
		// Same fallback rule as exceptionVanComment, applied to reject responses.
		String retStr = appContext.getString(R.string.general_alert_exception_default);
		if(null != json)
		{
			retStr = json.optString("code",retStr);
		}
		return retStr;
	}
}
