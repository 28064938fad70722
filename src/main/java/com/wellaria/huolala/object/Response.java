/*
 * Wraps a server reply: a success flag, a data payload of type T, a locationUploadInterval and a
 * url, all public fields with getters.
 */
package com.wellaria.huolala.object;

public class Response<T> {
    public boolean success;
    public T data;
    public int locationUploadInterval;
    public String url;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public int getLocationUploadInterval() {
        return locationUploadInterval;
    }

    public String getUrl() {
        return url;
    }
}
