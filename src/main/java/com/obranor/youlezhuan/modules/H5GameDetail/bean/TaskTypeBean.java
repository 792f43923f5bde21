/*
 * Pairs a display name with an int chooseType. The only constructor requires both, so there is no
 * no-argument constructor and every instance starts with both fields set.
 */
package com.obranor.youlezhuan.modules.H5GameDetail.bean;

import com.obranor.engine.modules.db.SerializableDB;

public class TaskTypeBean extends SerializableDB<TaskTypeBean> {
    private String name;
    private int chooseType;

    public TaskTypeBean(String name, int chooseType) {
        this.name = name;
        this.chooseType = chooseType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChooseType() {
        return chooseType;
    }

    public void setChooseType(int chooseType) {
        this.chooseType = chooseType;
    }
}
