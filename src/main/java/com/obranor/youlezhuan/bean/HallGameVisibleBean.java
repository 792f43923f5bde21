/*
 * Read-only holder whose three values have getters only and are never set by the class itself.
 */
package com.obranor.youlezhuan.bean;

/**
 * Visibility switch of one hall section: {"interfaceId":1..6,"status":0|1,"remark":"tab label"}.
 * interfaceId 1 small games, 2 play-now, 3 download, 4 history, 5 win-game, 6 suggest; status 0
 * hides the section.
 */
public class HallGameVisibleBean {

    private int interfaceId;

    /**
     * An absent status reads as 0, which hides the section.
     */
    private int status;

    private String remark;

    public int getInterfaceId() {
        return interfaceId;
    }

    public int getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }
}
