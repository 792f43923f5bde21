/*
 * Gson target for one withdrawal tile, plus one client-side field for selection.
 */
package com.obranor.youlezhuan.bean;

/**
 * One withdrawal option of GET withdraw_configs. content is the U币 amount, status 1 means the
 * option is offered and type 1 marks a "new user" option. chooseType is kept by the client only:
 * 0 for the selected tile, 1 for the others.
 */
public class ConstantConfigsBean {

    private long content;

    private int status;

    private int type;

    /**
     * Not in the reply, so every parsed option starts at 0 until the client sets it.
     */
    private int chooseType;

    public long getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getChooseType() {
        return chooseType;
    }

    public void setChooseType(int chooseType) {
        this.chooseType = chooseType;
    }
}
