/*
 * Collects a url and a text body and hands them, with the common fields, to PostStringRequest in
 * build().
 */
package com.wellaria.huolala.okhttp.builder;

import com.wellaria.huolala.okhttp.request.PostStringRequest;
import com.wellaria.huolala.okhttp.request.RequestCall;

/**
 * POST builder whose body is one string, sent as plain text.
 */
public class PostStringBuilder extends OkHttpRequestBuilder {
    private String content;

    /**
     * Overriding url with the narrower return type lets url(...).content(...) chain; the base
     * url() returns OkHttpRequestBuilder, which has no content method.
     */
    @Override
    public PostStringBuilder url(String url) {
        super.url(url);
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall build() {
        return new PostStringRequest(url, tag, params, headers, content).build();
    }
}
