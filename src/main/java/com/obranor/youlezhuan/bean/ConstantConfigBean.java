/*
 * Holds one server constant as text; callers parse it into whatever type that constant needs.
 */
package com.obranor.youlezhuan.bean;

/**
 * One server constant: {"content":"..."}. For code "rate" content is the coin-to-yuan rate as a
 * decimal string, e.g. "0.001".
 */
public class ConstantConfigBean {

    private String content;

    public String getContent() {
        return content;
    }
}
