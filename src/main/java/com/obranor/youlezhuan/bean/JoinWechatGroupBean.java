/*
 * Read-only config entry: no constructor or setter sets content, remark or remark2, so all three
 * stay null until filled from the reply, and callers must allow for a missing text.
 */
package com.obranor.youlezhuan.bean;

/**
 * A WeChat group or public-account config entry: content is the QR image URL, remark and remark2
 * are the instruction texts shown under it.
 */
public class JoinWechatGroupBean {

    private String content;

    private String remark;

    private String remark2;

    public String getContent() {
        return content;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemark2() {
        return remark2;
    }
}
