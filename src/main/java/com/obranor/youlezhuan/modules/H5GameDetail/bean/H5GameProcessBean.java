/*
 * Holds the data of a gameProcessProtocol response: two play-time counters and per-task progress
 * entries. H5GameDetailPresenter hands it to the view's gameProcessSuccess. passBean forwards the
 * same instance to each task tab module under the session key "h5bean", so every tab that receives
 * it holds one shared object.
 */
package com.obranor.youlezhuan.modules.H5GameDetail.bean;

import com.obranor.engine.modules.db.SerializableDB;

import java.util.List;

public class H5GameProcessBean  extends SerializableDB<H5GameProcessBean>{
    /**
     * sumTime and todayTime are ints with no unit given in this code, and both read 0 when never
     * set.
     */
    private int sumTime;
    private int todayTime;
    private List<TaskInfoBean> taskInfo;

    public List<TaskInfoBean> getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(List<TaskInfoBean> taskInfo) {
        this.taskInfo = taskInfo;
    }

    public int getTodayTime() {
        return todayTime;
    }

    public void setTodayTime(int todayTime) {
        this.todayTime = todayTime;
    }

    public int getSumTime() {
        return sumTime;
    }

    public void setSumTime(int sumTime) {
        this.sumTime = sumTime;
    }

    public static class TaskInfoBean {
        /**
         * taskId is a primitive int here, so an absent id reads as 0 rather than null, unlike
         * GameMsgBean.TaskInfoBean.
         */
        private int taskId;
        private String taskTitle;
        private String taskDesc;
        private int taskDetailType;
        private int type;
        /**
         * daily is read through getDaily rather than an is-prefixed getter.
         */
        private boolean daily;
        private int taskStatus;
        /**
         * ucoin is boxed and may be null, unlike the int fields.
         */
        private Long ucoin;

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public String getTaskTitle() {
            return taskTitle;
        }

        public void setTaskTitle(String taskTitle) {
            this.taskTitle = taskTitle;
        }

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

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean getDaily() {
            return daily;
        }

        public void setDaily(boolean daily) {
            this.daily = daily;
        }

        public int getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(int taskStatus) {
            this.taskStatus = taskStatus;
        }

        public Long getUcoin() {
            return ucoin;
        }

        public void setUcoin(Long ucoin) {
            this.ucoin = ucoin;
        }
    }
}
