package com.wellaria.huolala.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result handler of one request made through OkHttpUtils. parseNetworkResponse runs on the OkHttp
 * worker thread; inProgress, onResponse and onError run on the main thread. An exception thrown by
 * parseNetworkResponse or onResponse is handed to onError, as are network failures and non-2xx
 * answers.
 */
public abstract class Callback<T> {

    /**
     * Upload progress from 0 to 1 (multipart posts only).
     */
    public void inProgress(float progress) {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response) throws Exception;
}
