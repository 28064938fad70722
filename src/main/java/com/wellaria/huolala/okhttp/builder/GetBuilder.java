package com.wellaria.huolala.okhttp.builder;

import com.wellaria.huolala.okhttp.request.GetRequest;
import com.wellaria.huolala.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET request builder; the params are appended to the url as query parameters.
 */
public class GetBuilder extends OkHttpRequestBuilder implements HasParamsable {

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        return new GetRequest(url, tag, params, headers).build();
    }
}
