/*
 * Holds the hall's banner list as read from the reply: the outer class only wraps the array, and
 * each BannerBean is one page exposed through getters only.
 */
package com.obranor.youlezhuan.bean;

import java.util.List;

/**
 * Top banner reply of the hall: {"banner":[{"imgUrl","adId","type","url","gameId"}]}.
 */
public class HallBannerBean {

    /**
     * Null when the reply has no banner key.
     */
    private List<BannerBean> banner;

    public List<BannerBean> getBanner() {
        return banner;
    }

    /**
     * One banner page. type 0 opens url as a web page (with adId), type 1 opens the H5 game gameId.
     */
    public static class BannerBean {

        private String imgUrl;

        private String adId;

        /**
         * An absent type reads as 0, which selects the web-page case.
         */
        private int type;

        private String url;

        private String gameId;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getAdId() {
            return adId;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getGameId() {
            return gameId;
        }
    }
}
