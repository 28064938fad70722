/*
 * Builder contract for the query parameters attached to a request URL; both methods return the
 * builder so calls can be chained.
 */
package com.wellaria.huolala.okhttp.builder;

import java.util.Map;

public interface HasParamsable
{
    //  设置访问链接附带的参数
    public OkHttpRequestBuilder params(Map<String, String> params);

    // 添加访问链接附带的参数
    public OkHttpRequestBuilder addParams(String key, String val);
}
