package com.wellaria.huolala.okhttp.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Request with any HTTP method (HEAD, DELETE, PUT, PATCH...). The body is requestBody, else the
 * content string as plain text; methods without a body send the params as query parameters.
 */
public class OtherRequest extends OkHttpRequest {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private final RequestBody requestBody;
    private final String method;
    private final String content;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
        this.requestBody = requestBody;
        this.method = method;
        this.content = content;
    }

    @Override
    protected RequestBody buildRequestBody() {
        if (requestBody != null) {
            return requestBody;
        }
        if (content != null) {
            return RequestBody.create(MEDIA_TYPE_PLAIN, content);
        }
        if ("PUT".equals(method) || "PATCH".equals(method) || "POST".equals(method)) {
            return RequestBody.create(null, new byte[0]);
        }
        return null;
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody body) {
        if (body == null) {
            builder.url(appendParams(url, params));
        }
        return builder.method(method, body).build();
    }
}
