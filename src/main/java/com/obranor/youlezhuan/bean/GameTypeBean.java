/*
 * Serializable value object for a game category, holding its name, a click flag and a type code,
 * all editable through setters.
 */
package com.obranor.youlezhuan.bean;

import java.io.Serializable;

public class GameTypeBean implements Serializable {
    private String name;
    private int    clickAble;
    private int type;

    /**
     * All three fields must be supplied at once, since there is no no-arg constructor.
     */
    public GameTypeBean(String name, int clickAble,int type) {
        this.name = name;
        this.clickAble = clickAble;
        this.type = type;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getClickAble() {
        return clickAble;
    }

    public void setClickAble(int clickAble) {
        this.clickAble = clickAble;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
