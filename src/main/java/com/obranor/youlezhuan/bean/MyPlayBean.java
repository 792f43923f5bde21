/*
 * Holds one page of played games: the outer class keeps the page count and the list, and each
 * RecordsBean is one game. RecordsBean has setters for everything except gameId, so the client can
 * build rows itself, such as the trailing cell made with the type constructor, or adjust fields of
 * a fetched row.
 */
package com.obranor.youlezhuan.bean;

import java.util.List;

/**
 * One page of the games the user has played: {"records":[...],"pages":N}.
 */
public class MyPlayBean {

    private int pages;

    private List<RecordsBean> records;

    public int getPages() {
        return pages;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * One played game: {"gameId","gameTitle","gameSubTitle","iconUrl","ucoin","totalCoin","gameType",
     * "url"}. gameType 0 native game, 1 H5 play-now game, 3 small game, 4 web page at url. type is a
     * client-side marker of the Me screen's recent-play row (0 a game, 1 the trailing "more" cell).
     */
    public static class RecordsBean {

        private String gameId;

        private String gameTitle;

        private String gameSubTitle;

        private String iconUrl;

        private long ucoin;

        private long totalCoin;

        private int gameType;

        private String url;

        /**
         * Not among the reply's keys, so a parsed record keeps 0 unless setType changes it.
         */
        private int type;

        /**
         * Used for rows read from the reply; type then stays 0, the ordinary game row.
         */
        public RecordsBean() {
        }

        /**
         * Builds a client-only row: new RecordsBean(1) gives the trailing more cell with every
         * other field null or 0, including gameId, which has no setter.
         */
        public RecordsBean(int type) {
            this.type = type;
        }

        public String getGameId() {
            return gameId;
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

        public long getUcoin() {
            return ucoin;
        }

        public void setUcoin(long ucoin) {
            this.ucoin = ucoin;
        }

        public long getTotalCoin() {
            return totalCoin;
        }

        public void setTotalCoin(long totalCoin) {
            this.totalCoin = totalCoin;
        }

        public int getGameType() {
            return gameType;
        }

        public void setGameType(int gameType) {
            this.gameType = gameType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
