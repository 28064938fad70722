package com.wellaria.huolala.okhttp.builder;

import com.wellaria.huolala.okhttp.request.RequestCall;

import java.util.Map;

/**
 * Base of the request builders: collects url, tag, params and headers for build().
 */
public abstract class OkHttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;

    public abstract RequestCall build();
}
