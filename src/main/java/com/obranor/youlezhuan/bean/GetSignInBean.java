/*
 * Sign-in record stored through SerializableDB, carrying a status code and its text, a total coin
 * count and a time value.
 */
package com.obranor.youlezhuan.bean;

import com.obranor.engine.modules.db.SerializableDB;

public class GetSignInBean extends SerializableDB<GetSignInBean> {

    private int signInStatus;

    /**
     * totalCoin is a boxed Long, so it stays null until it is set, while the int fields default to
     * 0.
     */
    private Long totalCoin;

    private int time;

    private String signInStatusContent;

    public int getSignInStatus() {
        return signInStatus;
    }

    public void setSignInStatus(int signInStatus) {
        this.signInStatus = signInStatus;
    }

    public Long getTotalCoin() {
        return totalCoin;
    }

    public void setTotalCoin(Long totalCoin) {
        this.totalCoin = totalCoin;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getSignInStatusContent() {
        return signInStatusContent;
    }

    public void setSignInStatusContent(String signInStatusContent) {
        this.signInStatusContent = signInStatusContent;
    }
}
