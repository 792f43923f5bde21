/*
 * Immutable event object: both constructors set the fields once, and only getters follow.
 */
package com.obranor.youlezhuan.bean;

/**
 * EventBus event posted by the WeChat callback activity: msg names what happened (e.g. "登录回调",
 * "用户取消授权登录", "分享回调Hall") and code carries the auth code of a successful login.
 */
public class WeiXin {
    private String msg;
    private String code;

    /**
     * Leaves code null, for events that carry no auth code.
     */
    public WeiXin(String msg) {
        this.msg = msg;
    }

    public WeiXin(String msg, String code) {
        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }
}
