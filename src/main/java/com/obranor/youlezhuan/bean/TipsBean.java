/*
 * Read-only holder of one ticker line; the text is null until filled from the reply.
 */
package com.obranor.youlezhuan.bean;

/**
 * One notice of the hall ticker: {"noticeContent":"..."}.
 */
public class TipsBean {

    private String noticeContent;

    public String getNoticeContent() {
        return noticeContent;
    }
}
