/*
 * Carries one game's task-detail reply as a plain object: every top-level field has only a getter,
 * and the nested TaskInfoBean rows hold the per-task data. The only setter,
 * TaskInfoBean.setTaskStatus, lets a row's state be changed in place without replacing the whole
 * detail. A fresh object holds null, 0 and false until its fields are filled, so callers must
 * handle null strings and lists.
 */
package com.obranor.youlezhuan.bean;

import java.util.List;

/**
 * Task detail of a downloadable game (GET task/game/{gameId}): header data, install data and the
 * task list shown on the GameDetail screen. Field names are the JSON keys.
 */
public class GameTaskDetailBean {
    /** 1 means a standalone H5 game opened in SelfGame; anything else is an APK game. */
    private int gameType;
    private boolean hasPlayed;
    private String packageName;
    private String gameId;
    private String iconUrl;
    /** APK download URL, or the H5 URL when gameType is 1. */
    private String url;
    private String gameTitle;
    /** Package size such as "25.6MB"; empty disables the download entry. */
    private String gameSize;
    /**
     * Null when the reply has no tags, so callers must check before iterating.
     */
    private List<String> gameTags;
    /**
     * Both coin amounts are long, so large totals do not overflow an int.
     */
    private long totalUCoin;
    private long earnedUCoin;
    private String onlinePlayer;
    private String gameTaskDesc;
    /**
     * Null when the reply carries no task list, as with any unfilled reference field.
     */
    private List<TaskInfoBean> taskInfo;

    public int getGameType() {
        return gameType;
    }

    public boolean isHasPlayed() {
        return hasPlayed;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getGameId() {
        return gameId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public String getGameSize() {
        return gameSize;
    }

    public List<String> getGameTags() {
        return gameTags;
    }

    public long getTotalUCoin() {
        return totalUCoin;
    }

    public long getEarnedUCoin() {
        return earnedUCoin;
    }

    public String getOnlinePlayer() {
        return onlinePlayer;
    }

    public String getGameTaskDesc() {
        return gameTaskDesc;
    }

    public List<TaskInfoBean> getTaskInfo() {
        return taskInfo;
    }

    /**
     * One task row. taskStatus may come as null (the screen then treats it as -1); 0 means the
     * reward can be claimed and 1 that it was claimed.
     */
    public static class TaskInfoBean {
        /**
         * Boxed Integer, so a missing id reads as null rather than 0, and unboxing it without a
         * check throws NullPointerException.
         */
        private Integer taskId;
        private String taskTitle;
        private long ucoin;
        private String taskDesc;
        /** 1 shows the "up" marker on the row. */
        private int taskDetailType;
        private String taskProcess;
        /**
         * Boxed so that an absent status stays null and is not confused with 0, the claimable
         * state.
         */
        private Integer taskStatus;

        public Integer getTaskId() {
            return taskId;
        }

        public String getTaskTitle() {
            return taskTitle;
        }

        public long getUcoin() {
            return ucoin;
        }

        public String getTaskDesc() {
            return taskDesc;
        }

        public int getTaskDetailType() {
            return taskDetailType;
        }

        public String getTaskProcess() {
            return taskProcess;
        }

        public Integer getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(Integer taskStatus) {
            this.taskStatus = taskStatus;
        }
    }
}
