/*
 * Read-only welfare task except for receiveStatus, whose setter lets the client mark a reward as
 * claimed on the existing object without reloading the list.
 */
package com.obranor.youlezhuan.bean;

/**
 * One welfare task (new-user or daily list). category selects what tapping the task does (0 to 11,
 * see WelFareFragmentView); finishStatus and receiveStatus are this user's progress, and ucoin is
 * the reward in coins.
 */
public class NewTaskBean {

    private String goalId;

    private String goalTitle;

    private String goalDesc;

    /**
     * Long, like the other coin amounts in these beans.
     */
    private long ucoin;

    private String buttonText;

    /**
     * An absent category reads as 0, which is itself a valid action, so a missing key cannot be
     * told apart from category 0.
     */
    private int category;

    /** Whether the task is done. */
    private boolean finishStatus;

    /** Whether the reward has already been claimed. */
    private boolean receiveStatus;

    public String getGoalId() {
        return goalId;
    }

    public String getGoalTitle() {
        return goalTitle;
    }

    public String getGoalDesc() {
        return goalDesc;
    }

    public long getUcoin() {
        return ucoin;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getCategory() {
        return category;
    }

    public boolean isFinishStatus() {
        return finishStatus;
    }

    public boolean isReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(boolean receiveStatus) {
        this.receiveStatus = receiveStatus;
    }
}
