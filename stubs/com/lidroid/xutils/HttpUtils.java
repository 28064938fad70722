// Stand-in for xUtils 2 HttpUtils (com.lidroid.xutils.HttpUtils): sends the request for real through
// OkHttp and reports to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Each send() builds a client with this instance's timeout, wraps the params body so upload
 * progress can be reported, and posts every callback to the main thread. Unlike xUtils, whose
 * send() returns an HttpHandler, this one returns nothing, so a caller cannot cancel or track a
 * request once it is sent.
 */
public class HttpUtils {

    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Least time between two upload progress reports. */
    private static final long PROGRESS_INTERVAL_MS = 100;

    private int timeoutMs = 15000;

    /** Connect, read and write timeout in milliseconds. */
    public void configTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * Sends params as the multipart body of a request to url. The callback gets onStart, onLoading
     * while the body is written, then onSuccess with the response body as result (status below 300)
     * or onFailure (other status or an I/O error), or onCancelled if the call was cancelled.
     */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                         final RequestCallBack<T> callBack) {
        OkHttpClient client = BASE_CLIENT.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        RequestBody body = params != null ? params.getEntity() : RequestBody.create(null, new byte[0]);
        Request request;
        try {
            request = new Request.Builder().url(url).method(method.name(), new ProgressBody(body, callBack)).build();
        } catch (final IllegalArgumentException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                    callBack.onFailure(new HttpException(e), e.getMessage());
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled())
                            callBack.onCancelled();
                        else
                            callBack.onFailure(new HttpException(e), e.getMessage());
                    }
                });
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String reason = response.message();
                String text;
                try {
                    text = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                final String result = text;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (code < 300)
                            callBack.onSuccess(new ResponseInfo<T>(code, (T) result));
                        else
                            callBack.onFailure(new HttpException("HTTP " + code + " " + reason), reason);
                    }
                });
            }
        });
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }

    /** Wraps a body and reports the bytes written as upload progress (only when its length is known). */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final RequestCallBack<?> callBack;

        ProgressBody(RequestBody body, RequestCallBack<?> callBack) {
            this.body = body;
            this.callBack = callBack;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private long lastReport;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    long now = System.currentTimeMillis();
                    if (total > 0 && (written == total || now - lastReport >= PROGRESS_INTERVAL_MS)) {
                        lastReport = now;
                        final long current = written;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onLoading(total, current, true);
                            }
                        });
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
