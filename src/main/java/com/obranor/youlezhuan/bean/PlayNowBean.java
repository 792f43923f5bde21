/*
 * Serializable description of one game entry: ids, titles, icon and page URLs, type, weight,
 * reward amounts, click behaviour and live stats, all through plain getters and setters with no
 * checks.
 */
package com.obranor.youlezhuan.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class PlayNowBean implements Serializable{
    /**
     * id is an int while gameId is a String, and the two are kept as separate fields.
     */
    private int id;
    private String gameId;
    private String gameTitle;
    private String gameSubTitle;//游戏子标题
    private String iconUrl;
    private int gameType;
    private int weight;
    /**
     * ucoin is a long, so coin amounts beyond the int range still fit.
     */
    private long ucoin;
    /**
     * money uses BigDecimal, so decimal amounts stay exact; for example 0.1 + 0.2 gives 0.3, where
     * double would give 0.30000000000000004.
     */
    private BigDecimal money;
    /**
     * url is stored as given, and nothing here checks or parses it.
     */
    private String url;
    private int clickType;

    private int playRecent;
    /**
     * onlinePlayer is a long and is 0 until it is set.
     */
    private long onlinePlayer;
    private String topBanner;
    /**
     * endTime is an int, and this class sets no unit for it.
     */
    private int endTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public void setGameTitle(String gameTitle) {
        this.gameTitle = gameTitle;
    }

    public String getGameSubTitle() {
        return gameSubTitle;
    }

    public void setGameSubTitle(String gameSubTitle) {
        this.gameSubTitle = gameSubTitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public long getUcoin() {
        return ucoin;
    }

    public void setUcoin(long ucoin) {
        this.ucoin = ucoin;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    /**
     * The getters and setters from here on cover the fields declared after clickType and, like
     * those above, add no checks.
     */
    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getTopBanner() {
        return topBanner;
    }

    public void setTopBanner(String topBanner) {
        this.topBanner = topBanner;
    }

    public int getPlayRecent() {
        return playRecent;
    }

    public void setPlayRecent(int playRecent) {
        this.playRecent = playRecent;
    }

    public long getOnlinePlayer() {
        return onlinePlayer;
    }

    public void setOnlinePlayer(long onlinePlayer) {
        this.onlinePlayer = onlinePlayer;
    }
}
