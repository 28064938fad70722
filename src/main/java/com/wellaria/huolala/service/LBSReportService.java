/*
 * Runs as a background Android service that periodically sends the driver's position to the
 * server. An AlarmManager broadcast wakes the inner LocationReporter at an interval stored in
 * preferences. It uploads only when a position is known and it has moved at least 100 meters from
 * the last one sent. Positions arrive through EventBus onCurrentLocationChanged events or a direct
 * location SDK lookup, and are kept in two forms: currentLocation for the upload payload and
 * newLocation for the distance check. sendLocation2Server builds a GET URL from fixed parameters,
 * the token and a JSON args block, throttles by the time since the last send, and bound clients
 * reach the service through LBSReportBinder.
 */
package com.wellaria.huolala.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.wellaria.huolala.admin.AdminManager;
import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.receiver.GetuiReceiver;
import com.wellaria.huolala.utils.AppManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.LocaleManager;
import com.wellaria.huolala.utils.PositionUtil;
import com.wellaria.huolala.utils.china.BaiduManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LBSReportService extends Service {
  /**
   * Action shared by the alarm PendingIntent and the reporter's filter; the two must match for
   * alarms to reach onReceive.
   */
  private static final String LOCATION_REPORTER = "com.wellaria.huolala.reportlocation";
  public static final String TAG = LocationReporter.class.getSimpleName();
  /**
   * Default-preferences key holding a saved position as "latitude,longitude", read once in
   * onCreate.
   */
  public static final String REPORTLBS = "location";

  /**
   * Value of the action query parameter in each upload URL.
   */
  public static final String API_VAN_POSITION = "vanlocation";
  private LocationReporter reporter = new LocationReporter();

  public final int DEFAULT_MAX_NO_OF_RETRIES = 3;

  /**
   * 使Service一直在前台运行
   */
  private IntentFilter intentFilter;
  private GetuiReceiver getuiReceiver;
  private static int NO_NOTIFICATION = 0;
  public static final String MANUFACTURER_XIAOMI = "xiaomi";

  private static final String longitude = "Longitude";
  private static final String latitude = "Latitude";
  private static final String time = "Time";
  private static final String location = "Location";

  /**
   * Latest position with coordinates from gcj_To_Gps84 and the reported speed; it is null until
   * the first event or SDK lookup, and uploads are skipped while it is null.
   */
  private BDLocation currentLocation;
  /**
   * Position at the last send, or the one restored at start, compared with newLocation for the 100
   * meter rule; when it is null the next alarm uploads without a distance check.
   */
  private LatLng tempLocation;
  /**
   * Latest position as returned by commonCoordinateConverter; read by the distance check and
   * copied into tempLocation after each send.
   */
  private LatLng newLocation;
  /**
   * Elapsed-realtime milliseconds of the last send, or of service creation, used to throttle
   * sendLocation2Server.
   */
  private long timestamp;
  private TimerTask tt;
  private Timer timer;

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  /**
   * Returned by onBind so clients in the same process can call the service's public methods
   * directly.
   */
  public class LBSReportBinder extends Binder {
    public LBSReportService getService() {
      return LBSReportService.this;
    }
  }

  private LBSReportBinder binder = new LBSReportBinder();

  /* -----for server side data report ------- */

  private String token;
  private OkHttpClient mOkHttpClient;
  private String link;

  private HashMap<String, Object> hashMap;
  private Intent intentService;

  /**
   * 延时唤醒时长5分钟
   */
  private static final long WAKEUP_DELAYED_TIME_MILLIS = 300 * 1000;
  @Override
  public void onCreate() {
    super.onCreate();

    // Registered first so onEvent can receive position changes; it is unregistered in onDestroy.
    EventBusManager.getInstance().register(this);

    intentFilter = new IntentFilter();

    intentFilter.addAction("com.igexin.sdk.action.OtJQ5Kw6F36GSKbC8A3CY");
    intentFilter.addAction("com.igexin.sdk.action.wX5REUrBZk9xghd6uw4Xw4");
    if (getuiReceiver == null) {
      getuiReceiver = GetuiReceiver.getInstance();
    }
    registerAppReceiver(getuiReceiver, intentFilter);

    // Starting the clock here makes the first send wait for the interval. With the default 150
    // seconds, the immediate alarm gives timeOff 0 - 148 < 0 and is dropped, and the one 150
    // seconds later gives 2 and sends.
    timestamp = SystemClock.elapsedRealtime();
    // Restores the last position stored as "latitude,longitude" (WGS-84), in newLocation's BD-09;
    // anything not splitting into exactly two parts is ignored, and a non-numeric part throws
    // NumberFormatException.
    String str = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance())
        .getString(REPORTLBS, "");
    if (!TextUtils.isEmpty(str)) {
      String[] split = str.split(",");
      if (split.length == 2) {
        tempLocation = PositionUtil.gps84_To_Bd09(
            new LatLng(Double.valueOf(split[0]), Double.valueOf(split[1])));
      }
    }
    // The reporter is registered before the alarm is scheduled, so the first alarm, which may fire
    // at once, is heard.
    initLocationReporter();
    startReportLocation();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Primes currentLocation from the location SDK on each start command when no position is
    // cached yet.
    getCurrentLocationInWgs84();
    return super.onStartCommand(intent, START_STICKY, startId);
  }

  private void initLocationReporter() {
    IntentFilter reportFilter = new IntentFilter();
    reportFilter.addAction(LOCATION_REPORTER);
    registerAppReceiver(reporter, reportFilter);
  }

  /** Both receivers hear only this app's own broadcasts; API 34+ throws unless that is said. */
  private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    if (Build.VERSION.SDK_INT >= 33) {
      registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(receiver, filter);
    }
  }

  /**
   * AlarmManager matches the alarm by the same action, request code 0 and flags used when
   * scheduling, so this removes the alarm set in startReportLocation.
   */
  public void stopReportLocation() {
    Intent reportIntent = new Intent();
    reportIntent.setAction(LOCATION_REPORTER);
    PendingIntent pi =
        PendingIntent.getBroadcast(this, 0, reportIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    AlarmManager am = (AlarmManager) this.getSystemService(ALARM_SERVICE);
    am.cancel(pi);
  }

  private int reporttime;

  public void startReportLocation() {
    // Cancel first so repeated calls replace the alarm rather than stacking; the intent, request
    // code 0 and flags match those in stopReportLocation.
    stopReportLocation();
    SharedPreferences preferences =
        PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
    // Interval in seconds, default 150, also read by the throttle in sendLocation2Server.
    reporttime = preferences.getInt("locationUploadInterval", 150);

    Intent reportIntent = new Intent();
    reportIntent.setAction(LOCATION_REPORTER);
    PendingIntent pi =
        PendingIntent.getBroadcast(this, 0, reportIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    AlarmManager am = (AlarmManager) this.getSystemService(ALARM_SERVICE);
    // On that manufacturer the alarm uses the wall clock and first fires after five minutes.
    // Elsewhere it uses elapsed time and fires at once, then every reporttime seconds (150 gives
    // 150000 ms).
    if (MANUFACTURER_XIAOMI.equalsIgnoreCase(Build.MANUFACTURER)) {
      am.setRepeating(AlarmManager.RTC_WAKEUP,
          System.currentTimeMillis() + WAKEUP_DELAYED_TIME_MILLIS, reporttime * 1000, pi);
    } else {
      am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
          reporttime * 1000, pi);
    }
  }

  private String getLatng(Context context, String location, String latLng) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(location, MODE_PRIVATE);
    return sharedPreferences.getString(latLng, "");
  }

  private void saveLocation2shared(Context context, String spName, String sharekey, String value) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
    sharedPreferences.edit().putString(sharekey, value).commit();
  }

  /**
   * Returns the cached currentLocation when present. Otherwise it asks the SDK: on a hit it fills
   * newLocation and caches a converted copy in currentLocation, but returns the SDK's own object.
   * It returns null if the SDK has no location.
   */
  public BDLocation getCurrentLocationInWgs84() {
    if (currentLocation != null) {
      return currentLocation;
    } else {
      BaiduManager baiduManager = BaiduManager.newInstance(this.getApplicationContext());
      BDLocation bdLocation = baiduManager.getBDLocation();
      if (bdLocation == null) {
        return null;
      } else {
        newLocation = PositionUtil.commonCoordinateConverter(
            new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
        LatLng destPoint =
            PositionUtil.gcj_To_Gps84(bdLocation.getLatitude(), bdLocation.getLongitude());
        currentLocation = new BDLocation();
        currentLocation.setLatitude(destPoint.latitude);
        currentLocation.setLongitude(destPoint.longitude);
        currentLocation.setSpeed(bdLocation.getSpeed());
        return bdLocation;
      }
    }
  }

  /**
   * 在当前位置变化时传递当前位置
   */
  public void onEvent(EventBusManager.BundledEvent source) {
    // Only onCurrentLocationChanged events are handled, and their "location" entry must be a
    // BDLocation. currentLocation is reused once created, so holders of that object see the new
    // values.
    if (source.isMatching("onCurrentLocationChanged")) {
      BDLocation bdLocation = (BDLocation) source.get("location");
      LatLng destPoint = PositionUtil.gcj_To_Gps84(bdLocation.getLatitude(), bdLocation.getLongitude());
      newLocation = PositionUtil.commonCoordinateConverter(
          new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));

      if (currentLocation == null) {
        currentLocation = new BDLocation();
      }
      currentLocation.setSpeed(bdLocation.getSpeed());
      currentLocation.setLatitude(destPoint.latitude);
      currentLocation.setLongitude(destPoint.longitude);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBusManager.getInstance().unregister(this);

    // The alarm is cancelled before the reporter is unregistered, so no further broadcast is aimed
    // at it.
    stopReportLocation();
    stopForeground(true);
    if (reporter != null) {
      unregisterReceiver(reporter);
    }
    unregisterReceiver(getuiReceiver);
  }

  private class LocationReporter extends BroadcastReceiver {
    private String sharedTime;
    private String sharedLong;
    private String sharedLat;
    JSONArray array;

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals(LOCATION_REPORTER)) {
        array = new JSONArray();

        // Restarts the location SDK on each alarm if it has stopped, so later events keep updating
        // the position.
        if (!BaiduManager.locationClient.isStarted()) {
          BaiduManager baiduManager = BaiduManager.newInstance(LBSReportService.this.getApplicationContext());
          baiduManager.startLocationSdk();
        }
        if (currentLocation != null) {
          if (tempLocation == null) {
            uploadLocation();
          } else {
            // Both points come from commonCoordinateConverter or the restored value, and the
            // distance is in meters.
            double distance = DistanceUtil.getDistance(newLocation, tempLocation);
            // Skip the upload when the position moved less than 100 meters
            if (Math.abs(distance) < 100) {
              return;
            }
            uploadLocation();
          }
        }
      }
    }

  }

  /**
   * Builds the fixed query string from version, revision, app flags and the lowercase country of
   * the app locale, then appends the token. An empty token becomes a literal pair of quotes, and a
   * null token throws NullPointerException.
   */
  private String genCompulsoryParams(String token) {
    String compulsoryParams = "&version=" + AppManager.getInstance().getVersionName()
        + "&app=driver&is_driver=true&os=android&revision="
        + AppManager.getInstance().getVersionCode() + "&country=" + LocaleManager.getInstance()
        .getAppLocale()
        .getCountry()
        .toLowerCase(Locale.US);

    if (!token.isEmpty()) {
      compulsoryParams = compulsoryParams + "&token=" + token;
    } else {
      compulsoryParams = compulsoryParams + "&token=\"\"";
    }

    return compulsoryParams;
  }

  /**
   * Returns "" for a null or empty map. Otherwise it returns "&args=" followed by the map as a
   * JSON object, with keys in the map's iteration order, e.g.
   * &args={"latitude":31.2,"speed":0.0,"longitude":121.4}.
   */
  private String genArgs(HashMap<String, Object> hashMap) {
    String args;

    if (hashMap == null) {
      args = "";
    } else if (hashMap.isEmpty()) {
      args = "";
    } else {
      JSONObject jsonObj = new JSONObject();
      Set<String> keys = hashMap.keySet();

      for (String key : keys) {
        try {
          jsonObj.put(key, hashMap.get(key));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      args = "&args=" + jsonObj.toString();
    }
    return args;
  }

  private void sendLocation2Server(double latitude, double longitude, double speed,
      Callback callback) {
    // The client is created lazily and reused for every upload.
    if (mOkHttpClient == null) {
      mOkHttpClient = new OkHttpClient();
    }
    token = DriverAccountManager.getInstance().getToken();

    // Without a logged-in token nothing is sent, and tempLocation and timestamp stay unchanged.
    if (TextUtils.isEmpty(token)) {
      return;
    }

    link = ApiManager.getInstance().getHttpUrl() + "/api?action=";
    link = link + API_VAN_POSITION;
    // Seconds since the last send, minus (reporttime - 2); the 2 seconds of slack let an alarm
    // that arrives slightly early still send. With reporttime 150, 149 seconds gives 1 and sends,
    // while 140 gives -8 and returns.
    long timeOff = (SystemClock.elapsedRealtime() - timestamp) / 1000 - (reporttime - 2);
    if (timeOff < 0) {
      return;
    }

    link = link + genCompulsoryParams(DriverAccountManager.getInstance().getToken());

    // The map is reused between calls and cleared, so only the three current values go out.
    if (hashMap == null) {
      hashMap = new HashMap<>();
    } else {
      hashMap.clear();
    }

    hashMap.put("latitude", latitude);
    hashMap.put("longitude", longitude);
    hashMap.put("speed", speed);

    link = link + genArgs(hashMap);
    link = link + "&time=" + System.currentTimeMillis();
    if (AdminManager.getInstance().isDev()) {
      // In dev builds the URL is logged with the token masked.
      Log.i("action link", link.replace(token, "***"));
    }

    Request request = new Request.Builder().url(link).build();
    Call call = mOkHttpClient.newCall(request);
    call.enqueue(callback);

    // Recorded as soon as the request is queued, before any response, so the distance and time
    // checks measure from this send.
    tempLocation = new LatLng(newLocation.latitude, newLocation.longitude);
    timestamp = SystemClock.elapsedRealtime();
  }

  /**
   * Neither callback checks the response, so a failed request still counts as sent.
   */
  public void uploadLocation() {
    // Nothing is sent without a known position; the SDK is restarted here as on the alarm path.
    if (currentLocation != null) {
      if (!BaiduManager.locationClient.isStarted()) {
        BaiduManager baiduManager = BaiduManager.newInstance(LBSReportService.this.getApplicationContext());
        baiduManager.startLocationSdk();
      }
      sendLocation2Server(currentLocation.getLatitude(), currentLocation.getLongitude(),
          currentLocation.getSpeed(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
              // Closing the body releases the connection back to OkHttp.
              response.body().close();
            }
          });
    }
  }
}
