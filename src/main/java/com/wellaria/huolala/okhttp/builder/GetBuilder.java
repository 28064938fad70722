package com.wellaria.huolala.okhttp.builder;

import com.wellaria.huolala.okhttp.request.GetRequest;
import com.wellaria.huolala.okhttp.request.RequestCall;

/**
 * GET request builder; the params are appended to the url as query parameters.
 */
public class GetBuilder extends OkHttpRequestBuilder implements HasParamsable {
    @Override
    public RequestCall build() {
        return new GetRequest(url, tag, params, headers).build();
    }
}
