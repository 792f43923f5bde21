/*
 * Read-only share settings, in which the type value alone decides which of the other fields a
 * sharer uses.
 */
package com.obranor.youlezhuan.bean;

/**
 * How to share to WeChat: {"type":0|1|2,"title","content","url","imgUrl"}. type 2 shares imgUrl
 * with a QR code of url drawn on it, type 0 shares content as text, other types share url as a web
 * page with title and content.
 */
public class ShareBean {

    /**
     * An absent type reads as 0, the plain-text share.
     */
    private int type;

    private String title;

    private String content;

    private String url;

    private String imgUrl;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
