/*
 * Holds the single OkHttpClient every request uses and delivers each asynchronous outcome. execute
 * enqueues a call; on OkHttp's worker thread the answer is sorted into cancelled, non-2xx or
 * successful, the callback's parse runs there, and the result or the error is posted to the main
 * thread through a Handler. The timeout setters replace the client with a rebuilt copy, so only
 * calls created afterwards use the new timeouts.
 */
package com.wellaria.huolala.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wellaria.huolala.okhttp.builder.GetBuilder;
import com.wellaria.huolala.okhttp.builder.PostFormBuilder;
import com.wellaria.huolala.okhttp.builder.PostStringBuilder;
import com.wellaria.huolala.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Entry point of the HTTP helper: builders for GET, form/multipart POST and string POST, all sent
 * asynchronously on one shared OkHttpClient. Results reach the Callback on the main thread.
 */
public class OkHttpUtils {
    private static final String TAG = "OkHttpUtils";
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile OkHttpUtils instance;
    /**
     * volatile because the timeout setters replace the client while other threads read it through
     * getOkHttpClient.
     */
    private volatile OkHttpClient client;

    private OkHttpUtils() {
        client = new OkHttpClient();
    }

    public static OkHttpUtils getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Each call returns a fresh builder; nothing touches the client until the built request is
     * executed.
     */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /**
     * Applies to every later request of the shared client.
     */
    public synchronized void setConnectTimeout(int timeout, TimeUnit units) {
        // The client is replaced by one built from its own settings plus the new timeout;
        // synchronized keeps two concurrent setters from losing each other's change.
        client = client.newBuilder().connectTimeout(timeout, units).build();
    }

    public synchronized void setReadTimeout(int timeout, TimeUnit units) {
        client = client.newBuilder().readTimeout(timeout, units).build();
    }

    /**
     * Sends call and routes its outcome to callback (which may be null).
     */
    @SuppressWarnings("unchecked")
    public void execute(final Call call, final Callback callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendFailResult(c, e, callback);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // A call cancelled after its response arrived is reported as an error instead
                    // of being parsed.
                    if (c.isCanceled()) {
                        sendFailResult(c, new IOException("Canceled"), callback);
                    } else if (!response.isSuccessful()) {
                        // Non-2xx answers are not parsed; they become an IOException naming status
                        // and url, e.g. "HTTP 404 for " followed by the url.
                        sendFailResult(c, new IOException("HTTP " + response.code() + " for " + c.request().url()), callback);
                    } else if (callback != null) {
                        // Parsing runs here on the OkHttp thread, so reading the body stays off
                        // the main thread; any exception it throws falls to the catch below and
                        // reaches onError. With a null callback a successful response is only
                        // closed.
                        sendSuccessResult(c, callback.parseNetworkResponse(response), callback);
                    }
                } catch (Exception e) {
                    sendFailResult(c, e, callback);
                } finally {
                    // Closing in finally releases the connection in every branch, so a callback's
                    // parse has to read all it needs before it returns.
                    response.close();
                }
            }
        });
    }

    public void sendFailResult(final Call call, final Exception e, final Callback callback) {
        // Logged even without a callback, so failures of requests sent without one still appear;
        // call is null when the request could not be built.
        Log.w(TAG, "request failed: " + (call != null ? call.request().url() : ""), e);
        if (callback == null) {
            return;
        }
        // A Handler on the main looper moves onError onto the main thread whatever thread the
        // failure came from.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccessResult(final Call call, final Object result, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResponse(result);
                } catch (Exception e) {
                    // A handler that fails on the answer is told so through onError.
                    Log.e(TAG, "onResponse failed for " + call.request().url(), e);
                    // A callback whose onResponse throws therefore sees onResponse and then
                    // onError for the same call.
                    callback.onError(call, e);
                }
            }
        });
    }

    /**
     * Posts an upload progress value (0..1) to callback on the main thread.
     */
    public void sendProgress(final float progress, final Callback callback) {
        if (callback == null) {
            return;
        }
        // Each call posts one message; how often progress is sent is limited by the caller, as
        // PostFormRequest does.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.inProgress(progress);
            }
        });
    }
}
