/*
 * Generic wrapper for the app's own server replies; the type argument decides what data is parsed
 * into.
 */
package com.obranor.youlezhuan.bean;

/**
 * Envelope of every server reply: {"code":int,"msg":string,"data":...}. Code 1 means success.
 */
public class BaseModelBean<T> {
    /**
     * An Integer, so a reply without a code key leaves it null rather than 0.
     */
    private Integer code;
    private String msg;
    private T data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
