/*
 * Gson target for the game progress reply: the role list fills the role panel, and the task list
 * updates task states by id.
 */
package com.obranor.youlezhuan.bean;

import java.util.List;

/**
 * Player progress in a downloadable game (GET task/game/process/{gameId}): the account's role
 * entries and the current status of each task.
 */
public class GameProcessBean {
    private List<RoleBean> role;
    private List<TaskInfoBean> taskInfo;

    public List<RoleBean> getRole() {
        return role;
    }

    public List<TaskInfoBean> getTaskInfo() {
        return taskInfo;
    }

    /**
     * One "keyName：value" line of the role panel. type is set on the client only: 1 makes the
     * entry span the whole row of the grid.
     */
    public static class RoleBean {
        private String keyName;
        private String value;
        /**
         * Not in the reply, so every parsed entry starts at 0 (normal width) until the client sets
         * it to 1.
         */
        private int type;

        public String getKeyName() {
            return keyName;
        }

        public String getValue() {
            return value;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /** Status of one task, matched to the task list by taskId. */
    public static class TaskInfoBean {
        /**
         * These are boxed Integers, so compare ids with equals: == on Integer objects compares
         * references and fails for values outside the small cached range.
         */
        private Integer taskId;
        private Integer taskStatus;

        public Integer getTaskId() {
            return taskId;
        }

        public Integer getTaskStatus() {
            return taskStatus;
        }
    }
}
