/*
 * Sends one string as a plain-text POST body through the base request's url and headers.
 */
package com.wellaria.huolala.okhttp.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST whose body is one string, sent as plain text.
 */
public class PostStringRequest extends OkHttpRequest {
    /**
     * Parsed once for all requests; the utf-8 charset is used to encode the string and is named in
     * the Content-Type header.
     */
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private final String content;

    public PostStringRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                             String content) {
        super(url, tag, params, headers);
        // A null content becomes an empty string, so an empty-bodied POST is sent rather than
        // failing when the body is built.
        this.content = content == null ? "" : content;
    }

    @Override
    protected RequestBody buildRequestBody() {
        return RequestBody.create(MEDIA_TYPE_PLAIN, content);
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
