// Stand-in for xUtils 2 HttpException (com.lidroid.xutils.exception.HttpException): why a request failed.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
