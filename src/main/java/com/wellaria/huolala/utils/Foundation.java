package com.wellaria.huolala.utils;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's singletons (managers, loaders, the legacy api client): keeps the application
 * context, a debug flag for logging, a JSON-over-HTTP GET and a few shared helpers.
 */
public class Foundation {
    /**
     * Delivered on the main thread with the parsed reply, or with a transport-error object
     * (success=false, ERROR_API, ERROR_CODE) when every attempt failed.
     */
    public interface OnHttpGetJSONListener {
        void onComplete(JSONObject json);
    }

    /** ERROR_CODE values of a transport-error object. */
    public static final int HTTP_ERROR_NETWORK = 1;
    public static final int HTTP_ERROR_TIMEOUT = 2;
    public static final int HTTP_ERROR_STATUS = 3;
    public static final int HTTP_ERROR_PARSE = 4;

    private static final long RETRY_DELAY_IN_MS = 500;
    private static OkHttpClient httpClient;
    private static ExecutorService executor;

    protected Context appContext;
    protected boolean debugMode;

    public Foundation() {
    }

    /**
     * Stores the application context. Returns false (and changes nothing) when already initialized for
     * this application; a new Application (a new start of the process) is taken.
     */
    public boolean init(Context context) {
        if (context == null) {
            return false;
        }
        Context app = null;
        try {
            app = context.getApplicationContext();
        } catch (Exception e) {
            // an Application not attached yet has no application context
        }
        app = app != null ? app : context;
        if (app == appContext) {
            return false;
        }
        appContext = app;
        return true;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    protected void log(String msg) {
        if (debugMode) {
            Log.d(getClass().getSimpleName(), "" + msg);
        }
    }

    private static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    private static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "Foundation-http");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return executor;
    }

    /**
     * GETs url on a background thread, trying up to maxNoOfRetries times (at least once), and hands
     * the JSON reply to the listener on the main thread.
     */
    protected void httpGetJson(final String url, final int maxNoOfRetries, final OnHttpGetJSONListener listener) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int attempts = Math.max(1, maxNoOfRetries);
                int errorCode = HTTP_ERROR_NETWORK;
                JSONObject result = null;
                for (int i = 0; i < attempts && result == null; i++) {
                    if (i > 0) {
                        try {
                            Thread.sleep(RETRY_DELAY_IN_MS);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    Response response = null;
                    try {
                        response = getHttpClient().newCall(new Request.Builder().url(url).get().build()).execute();
                        if (!response.isSuccessful()) {
                            errorCode = HTTP_ERROR_STATUS;
                            log("http: status " + response.code() + " for " + url);
                            continue;
                        }
                        String body = response.body() == null ? "" : response.body().string();
                        result = new JSONObject(body);
                    } catch (InterruptedIOException e) {
                        errorCode = HTTP_ERROR_TIMEOUT;
                        log("http: timeout for " + url);
                    } catch (IOException e) {
                        errorCode = HTTP_ERROR_NETWORK;
                        log("http: " + e + " for " + url);
                    } catch (JSONException e) {
                        errorCode = HTTP_ERROR_PARSE;
                        log("http: not json for " + url);
                    } catch (IllegalArgumentException e) {
                        // malformed url: retrying cannot help
                        errorCode = HTTP_ERROR_NETWORK;
                        log("http: bad url " + url);
                        break;
                    } finally {
                        if (response != null) {
                            response.close();
                        }
                    }
                }
                if (result == null) {
                    result = transportError(url, errorCode);
                }
                final JSONObject json = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComplete(json);
                        }
                    }
                });
            }
        });
    }

    private static JSONObject transportError(String url, int errorCode) {
        JSONObject json = new JSONObject();
        String api = "";
        try {
            int i = url.indexOf("action=");
            if (i >= 0) {
                api = url.substring(i + "action=".length());
                int end = api.indexOf('&');
                if (end >= 0) api = api.substring(0, end);
            } else {
                api = Uri.parse(url).getLastPathSegment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            json.put("success", false);
            json.put("ERROR_API", api == null ? "" : api);
            json.put("ERROR_CODE", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** Deletes folder (or file) with everything under it; true when nothing is left. */
    public boolean deleteFolder(File folder) {
        if (folder == null || !folder.exists()) return true;
        boolean ok = true;
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) ok &= deleteFolder(child);
        }
        return folder.delete() && ok;
    }

    /**
     * Deletes everything under folder except exceptFileOrFolder (and the folders leading to it);
     * folder itself is deleted only when the exception is not inside it.
     */
    public boolean deleteFolderExcept(File folder, File exceptFileOrFolder) {
        if (folder == null || !folder.exists()) return true;
        if (exceptFileOrFolder == null) return deleteFolder(folder);
        String keep = exceptFileOrFolder.getAbsolutePath();
        String path = folder.getAbsolutePath();
        if (path.equals(keep)) return true;
        if (!keep.startsWith(path + File.separator)) return deleteFolder(folder);
        boolean ok = true;
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) ok &= deleteFolderExcept(child, exceptFileOrFolder);
        }
        return ok;
    }

    // ---- coordinate systems: WGS-84 (GPS), GCJ-02 (China survey), BD-09 (Baidu), via PositionUtil ----

    /** For BD-09 to GCJ-02, which PositionUtil does not have. */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public boolean isInChinaWgs84(double wgsLat, double wgsLng) {
        return wgsLng >= 72.004 && wgsLng <= 137.8347 && wgsLat >= 0.8293 && wgsLat <= 55.8271;
    }

    /** Inverse of PositionUtil.gps84_To_Gcj02 by fixed-point iteration (well under a metre). */
    private static double[] gcj02ToWgs84(double lat, double lng) {
        double wLat = lat, wLng = lng;
        for (int i = 0; i < 5; i++) {
            LatLng g = PositionUtil.gps84_To_Gcj02(wLat, wLng);
            wLat -= g.latitude - lat;
            wLng -= g.longitude - lng;
        }
        return new double[]{wLat, wLng};
    }

    private static Location newLocation(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    public Location wgs84ToBd09(double wgsLat, double wgsLng) {
        LatLng bd = PositionUtil.gps84_To_Bd09(new LatLng(wgsLat, wgsLng));
        return newLocation("bd09", bd.latitude, bd.longitude);
    }

    public Location bd09ToWgs84(double bdLat, double bdLng) {
        double x = bdLng - 0.0065, y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double[] w = gcj02ToWgs84(z * Math.sin(theta), z * Math.cos(theta));
        return newLocation("wgs84", w[0], w[1]);
    }

    // ---- resources and hex strings ----

    /**
     * Name of a resource id: "type/entry" (e.g. "string/app_name") with isWithSubName, else the
     * entry name alone; "" when the id is unknown.
     */
    public String resId2Name(int resId, boolean isWithSubName) {
        try {
            Resources res = appContext.getResources();
            String entry = res.getResourceEntryName(resId);
            return isWithSubName ? res.getResourceTypeName(resId) + "/" + entry : entry;
        } catch (Exception e) {
            return "";
        }
    }

    /** "0a1B" -> {0x0a, 0x1b}; an odd length gets a leading 0; null for null or non-hex input. */
    public byte[] hexStrToByteArray(String hexStr) {
        if (hexStr == null) return null;
        String s = hexStr.trim();
        if (s.length() % 2 != 0) s = "0" + s;
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) return null;
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }

    /** {0x0a, 0x1b} -> "0a1b" (lower case); "" for null. */
    public String byteArrayToHexStr(byte[] byteArray) {
        if (byteArray == null) return "";
        StringBuilder sb = new StringBuilder(byteArray.length * 2);
        for (byte b : byteArray) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
