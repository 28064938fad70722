/*
 * Lets an object expose the CookieStore it uses.
 */
package com.wellaria.huolala.okhttp.cookie.store;

public interface HasCookieStore
{
    CookieStore getCookieStore();
}
