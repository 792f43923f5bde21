/*
 * Holds one game's detail record as the presenter receives it in the data of a gameMsgProtocol
 * response, together with the game's tasks as nested TaskInfoBean entries. The presenter hands the
 * whole record to the view and reads gameId from it to chain the progress request. Task lists in
 * this shape are sorted into tabs by each entry's type value. Every field is a plain property with
 * a getter and setter, with no checks or defaults beyond Java's own.
 */
package com.obranor.youlezhuan.modules.H5GameDetail.bean;

import com.obranor.engine.modules.db.SerializableDB;

import java.util.List;

/**
 * The outer record extends SerializableDB parameterised with its own type, while the nested
 * TaskInfoBean extends nothing.
 */
public class GameMsgBean extends SerializableDB<GameMsgBean> {
    private int cooperationType;
    private int earnedUCoin;
    private String gameId;
    private String gameSize;
    private String gameSubTitle;
    private String gameTaskDesc;
    private String gameTitle;
    private int gameType;
    private boolean hasPlayed;
    private String iconUrl;
    private long onlinePlayer;
    private String packageName;
    private String topBanner;
    private int totalUCoin;
    private String url;
    /**
     * The list fields stay null until set, and their setters store the caller's list reference as
     * given, so later changes to that list show through the getter.
     */
    private List<String> gameTags;
    private List<String> gameDescImg;
    /**
     * When a list like this is passed to H5GameDetailPresenter.didH5FragmentChanged, it is
     * iterated without a null check, so it must be non-null (empty is fine). An entry whose type
     * is outside 0 to 3 is placed in no tab.
     */
    private List<TaskInfoBean> taskInfo;
    private String gameDesc;
    private boolean timeStatistic;
    private int selfPopulate;

    public int getCooperationType() {
        return cooperationType;
    }

    public void setCooperationType(int cooperationType) {
        this.cooperationType = cooperationType;
    }

    public int getEarnedUCoin() {
        return earnedUCoin;
    }

    public void setEarnedUCoin(int earnedUCoin) {
        this.earnedUCoin = earnedUCoin;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameSize() {
        return gameSize;
    }

    public void setGameSize(String gameSize) {
        this.gameSize = gameSize;
    }

    public String getGameSubTitle() {
        return gameSubTitle;
    }

    public void setGameSubTitle(String gameSubTitle) {
        this.gameSubTitle = gameSubTitle;
    }

    public String getGameTaskDesc() {
        return gameTaskDesc;
    }

    public void setGameTaskDesc(String gameTaskDesc) {
        this.gameTaskDesc = gameTaskDesc;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public void setGameTitle(String gameTitle) {
        this.gameTitle = gameTitle;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public boolean isHasPlayed() {
        return hasPlayed;
    }

    public void setHasPlayed(boolean hasPlayed) {
        this.hasPlayed = hasPlayed;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getOnlinePlayer() {
        return onlinePlayer;
    }

    public void setOnlinePlayer(long onlinePlayer) {
        this.onlinePlayer = onlinePlayer;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTopBanner() {
        return topBanner;
    }

    public void setTopBanner(String topBanner) {
        this.topBanner = topBanner;
    }

    public int getTotalUCoin() {
        return totalUCoin;
    }

    public void setTotalUCoin(int totalUCoin) {
        this.totalUCoin = totalUCoin;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getGameTags() {
        return gameTags;
    }

    public void setGameTags(List<String> gameTags) {
        this.gameTags = gameTags;
    }

    public List<String> getGameDescImg() {
        return gameDescImg;
    }

    public void setGameDescImg(List<String> gameDescImg) {
        this.gameDescImg = gameDescImg;
    }

    public List<TaskInfoBean> getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(List<TaskInfoBean> taskInfo) {
        this.taskInfo = taskInfo;
    }

    public String getGameDesc() {
        return gameDesc;
    }

    public void setGameDesc(String gameDesc) {
        this.gameDesc = gameDesc;
    }

    public boolean isTimeStatistic() {
        return timeStatistic;
    }

    public void setTimeStatistic(boolean timeStatistic) {
        this.timeStatistic = timeStatistic;
    }

    public int getSelfPopulate() {
        return selfPopulate;
    }

    public void setSelfPopulate(int selfPopulate) {
        this.selfPopulate = selfPopulate;
    }

    /**
     * One task of the game, separate from H5GameProcessBean.TaskInfoBean, which has a primitive
     * taskId and a daily flag in place of timeStatistic.
     */
    public static class TaskInfoBean {
        private String taskDesc;
        /**
         * taskId, taskStatus and ucoin are boxed, so they read null when never set, unlike the int
         * fields, which default to 0; unboxing a null one throws NullPointerException.
         */
        private Integer taskId;
        private Integer taskStatus;
        private String taskTitle;
        /**
         * type picks the tab: 0 goes to the default tab (TaskOne), 1 to "挑战任务", 2 to "充值任务" and 3
         * to "限时任务". For example, types [0,1,1,3] give the default tab one entry, "挑战任务" two,
         * "限时任务" one and "充值任务" none.
         */
        private int type;
        private Long ucoin;
        private int taskDetailType;
        private boolean timeStatistic;

        public String getTaskDesc() {
            return taskDesc;
        }

        public void setTaskDesc(String taskDesc) {
            this.taskDesc = taskDesc;
        }

        public int getTaskDetailType() {
            return taskDetailType;
        }

        public void setTaskDetailType(int taskDetailType) {
            this.taskDetailType = taskDetailType;
        }

        /**
         * The presenter's getReward passes this Integer straight into api.getGameReward.
         */
        public Integer getTaskId() {
            return taskId;
        }

        public void setTaskId(Integer taskId) {
            this.taskId = taskId;
        }

        public Integer getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(Integer taskStatus) {
            this.taskStatus = taskStatus;
        }

        public String getTaskTitle() {
            return taskTitle;
        }

        public void setTaskTitle(String taskTitle) {
            this.taskTitle = taskTitle;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Long getUcoin() {
            return ucoin;
        }

        public void setUcoin(Long ucoin) {
            this.ucoin = ucoin;
        }

        public boolean isTimeStatistic() {
            return timeStatistic;
        }

        public void setTimeStatistic(boolean timeStatistic) {
            this.timeStatistic = timeStatistic;
        }
    }
}
