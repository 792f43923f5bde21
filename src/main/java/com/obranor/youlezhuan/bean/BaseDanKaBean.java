/*
 * Generic reply wrapper whose type argument, such as DanKaGameBean, decides what data is parsed
 * into.
 */
package com.obranor.youlezhuan.bean;

/**
 * Envelope of the "单卡" offer-wall API: {"status":0,"msg":"…","data":…}. Status 0 is success.
 */
public class BaseDanKaBean<T> {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
