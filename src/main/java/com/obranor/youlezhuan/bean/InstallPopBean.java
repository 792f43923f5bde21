/*
 * Immutable pair: the constructor is the only place num and msg are set, and they are read back
 * through getters.
 */
package com.obranor.youlezhuan.bean;

/**
 * One numbered step of the "after install" hint list (GetTaskSuccessDialog).
 */
public class InstallPopBean {
    private int num;
    private String msg;

    public InstallPopBean(int num, String msg) {
        this.num = num;
        this.msg = msg;
    }

    public int getNum() {
        return num;
    }

    public String getMsg() {
        return msg;
    }
}
