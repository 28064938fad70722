/*
 * Contract for keeping OkHttp cookies by URL: add and look up by HttpUrl, list all, remove one or
 * all, with booleans reporting removal.
 */
package com.wellaria.huolala.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore
{
    void add(HttpUrl uri, List<Cookie> cookie);

    List<Cookie> get(HttpUrl uri);

    List<Cookie> getCookies();

    boolean remove(HttpUrl uri, Cookie cookie);

    boolean removeAll();
}
