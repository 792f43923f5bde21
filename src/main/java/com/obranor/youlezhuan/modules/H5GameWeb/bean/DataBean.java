/*
 * Holds two strings, order and iorder, set together by the constructor and readable or replaceable
 * afterwards through plain getters and setters.
 */
package com.obranor.youlezhuan.modules.H5GameWeb.bean;

public class DataBean {

    private String order;
    private String iorder;

    public DataBean(String order, String iorder) {
        this.order = order;
        this.iorder = iorder;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getIorder() {
        return iorder;
    }

    public void setIorder(String iorder) {
        this.iorder = iorder;
    }
}
