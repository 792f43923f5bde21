/*
 * Read-only envelope slot except for status, whose setter lets the client change an envelope's
 * state in place, for example from 1 (unlocked) to 3 (opened), without refetching the popup.
 */
package com.obranor.youlezhuan.bean;

/**
 * One red envelope of the hall popup: {"position":1,"status":0,"friendStatus":0,"groupStatus":0,
 * "friendCircleStatus":0}. position is the 1-based slot (also the envelope id sent to the server);
 * status 0 locked, 1 unlocked (can be opened), 3 opened. The three share statuses are 1 once the
 * envelope was shared to a WeChat friend, group or moments.
 */
public class RedEnvelopeBean {

    private int position;

    private int status;

    /**
     * Each share flag is a separate int, and an absent key reads as 0, not shared.
     */
    private int friendStatus;

    private int groupStatus;

    private int friendCircleStatus;

    public int getPosition() {
        return position;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFriendStatus() {
        return friendStatus;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public int getFriendCircleStatus() {
        return friendCircleStatus;
    }
}
