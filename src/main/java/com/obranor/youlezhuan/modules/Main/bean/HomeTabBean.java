/*
 * A plain data holder filled from the tabs reply. It has no setters and no constructor arguments,
 * so no code shown here sets its fields.
 */
package com.obranor.youlezhuan.modules.Main.bean;

import java.io.Serializable;

/**
 * One home tab switch from the tabs reply, {"id":1..4,"status":1 shown / other hidden}. Serializable
 * because the list travels in an Intent extra ("homeTab").
 */
public class HomeTabBean implements Serializable {
    private int id;
    private int status;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }
}
