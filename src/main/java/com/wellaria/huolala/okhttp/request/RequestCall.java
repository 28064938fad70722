package com.wellaria.huolala.okhttp.request;

import com.wellaria.huolala.okhttp.OkHttpUtils;
import com.wellaria.huolala.okhttp.callback.Callback;

import okhttp3.Call;

/**
 * A built request ready to be sent; execute sends it asynchronously.
 */
public class RequestCall {
    private final OkHttpRequest okHttpRequest;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    /**
     * Sends the request; the outcome goes to callback on the main thread. A request that cannot be
     * built (e.g. a malformed url) is reported to onError as well.
     */
    public void execute(Callback callback) {
        OkHttpUtils utils = OkHttpUtils.getInstance();
        Call call;
        try {
            call = utils.getOkHttpClient().newCall(okHttpRequest.generateRequest(callback));
        } catch (Exception e) {
            utils.sendFailResult(null, e, callback);
            return;
        }
        utils.execute(call, callback);
    }
}
