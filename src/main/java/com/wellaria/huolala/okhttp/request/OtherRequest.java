package com.wellaria.huolala.okhttp.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Request without a body under another HTTP method (HEAD); the params are sent as query parameters.
 */
public class OtherRequest extends OkHttpRequest {
    private final String method;

    public OtherRequest(String method, String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
        this.method = method;
    }

    @Override
    protected RequestBody buildRequestBody() {
        return null;
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody body) {
        return builder.url(appendParams(url, params)).method(method, body).build();
    }
}
