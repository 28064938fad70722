// Stand-in for xUtils 2 HttpRequest (com.lidroid.xutils.http.client.HttpRequest): only its method enum.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
