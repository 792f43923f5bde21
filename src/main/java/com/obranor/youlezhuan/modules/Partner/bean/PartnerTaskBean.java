/*
 * Mutable row model for the partner task list: a title, a button label, an optional progress
 * label, current and total counts, and whether the button is enabled. PartnerPresenter builds four
 * of them and binds each one to a list item.
 */
package com.obranor.youlezhuan.modules.Partner.bean;

public class PartnerTaskBean {

    private String name;

    private String btnName;

    /**
     * When null or empty, PartnerPresenter hides both the progress text and the progress bar for
     * the row.
     */
    private String progressName;

    private int totalProgress;

    /**
     * The two counts become bar weights: nowProgress sizes the left part and totalProgress minus
     * nowProgress sizes the right part.
     */
    private int nowProgress;

    /**
     * Chooses between the enabled background with the arrow icon and the disabled background
     * without the icon.
     */
    private boolean canClick;

    public PartnerTaskBean(String name, String btnName, String progressName, int totalProgress, int nowProgress, boolean canClick) {
        this.name = name;
        this.btnName = btnName;
        this.progressName = progressName;
        this.totalProgress = totalProgress;
        this.nowProgress = nowProgress;
        this.canClick = canClick;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getProgressName() {
        return progressName;
    }

    public void setProgressName(String progressName) {
        this.progressName = progressName;
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
    }

    public int getNowProgress() {
        return nowProgress;
    }

    public void setNowProgress(int nowProgress) {
        this.nowProgress = nowProgress;
    }

    public boolean isCanClick() {
        return canClick;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }
}
