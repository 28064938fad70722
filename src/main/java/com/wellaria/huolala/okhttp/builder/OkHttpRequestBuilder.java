/*
 * Collects the common request fields through chained calls; each subclass's build() passes them
 * into its own request object. params and headers stay null until set, and the request classes
 * treat null as none.
 */
package com.wellaria.huolala.okhttp.builder;

import com.wellaria.huolala.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the request builders: collects url, tag, params and headers for build().
 */
public abstract class OkHttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder params(Map<String, String> params) {
        // The caller's map is kept rather than copied, so later addParams calls put into that same
        // map.
        this.params = params;
        return this;
    }

    public OkHttpRequestBuilder addParams(String key, String val) {
        if (params == null) {
            // LinkedHashMap keeps insertion order, so parameters go out in the order they were
            // added.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    public abstract RequestCall build();
}
