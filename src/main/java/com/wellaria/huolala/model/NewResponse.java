/*
 * Generic envelope of a status code, a payload of type T and a message, with setters returning the
 * object for chaining.
 */
package com.wellaria.huolala.model;

public class NewResponse<T> {
    /**
     * ret starts at -1, so an object that never has ret assigned reports -1 rather than 0.
     */
    public int ret = -1;
    public T data;
    public String msg;

    public int getRet() {
        return ret;
    }

    public NewResponse setRet(int ret) {
        this.ret = ret;
        return this;
    }

    public T getData() {
        return data;
    }

    public NewResponse setData(T data) {
        this.data = data;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public NewResponse setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
