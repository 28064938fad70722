package com.wellaria.huolala.okhttp.callback;

import okhttp3.Response;

/**
 * Hands the response body to onResponse as a string.
 */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
