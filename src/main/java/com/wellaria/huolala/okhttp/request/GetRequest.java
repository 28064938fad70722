/*
 * GET variant of OkHttpRequest: no body, and the params become query parameters of the url.
 */
package com.wellaria.huolala.okhttp.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * GET with the params sent as query parameters.
 */
public class GetRequest extends OkHttpRequest {
    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
    }

    @Override
    protected RequestBody buildRequestBody() {
        // A GET carries no body, so null goes on to buildRequest.
        return null;
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        // The url is set again with the params appended, replacing the plain url the base put on
        // the builder.
        return builder.url(appendParams(url, params)).get().build();
    }
}
