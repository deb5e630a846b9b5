/*
 * A read-only reply holder: no field has a setter, so only reflection-based parsing fills them.
 */
package com.sm.pojo.api;

/**
 * The Retrofit API's reply: code 0 on success, a message, and the data.
 */
public class BaseResult<T> {
    int code;
    String msg;
    T data;

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
