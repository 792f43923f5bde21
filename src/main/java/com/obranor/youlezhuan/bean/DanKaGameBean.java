/*
 * Gson target for the offer-wall list inside BaseDanKaBean; each item holds the text, links and
 * amounts that one offer row shows.
 */
package com.obranor.youlezhuan.bean;

import java.util.List;

/**
 * Game list of the "单卡" offer wall (data of BaseDanKaBean). items is null when there is
 * nothing more to show.
 */
public class DanKaGameBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One offer: name, intro, icon, reward (totalmoney, shown as coins), the H5 page opened in
     * the Web module, days left (stoptime) and the amount already earned (getmoney).
     */
    public static class ItemsBean {
        /**
         * Field names match the JSON keys exactly, so renaming one breaks parsing of that key.
         */
        private String adname;
        private String intro;
        private String imgurl;
        /**
         * totalmoney is a whole number while getmoney is a double, so the earned amount can carry
         * a fraction.
         */
        private long totalmoney;
        private String infourl;
        private int stoptime;
        private double getmoney;

        public String getAdname() {
            return adname;
        }

        public String getIntro() {
            return intro;
        }

        public String getImgurl() {
            return imgurl;
        }

        public long getTotalmoney() {
            return totalmoney;
        }

        public String getInfourl() {
            return infourl;
        }

        public int getStoptime() {
            return stoptime;
        }

        public double getGetmoney() {
            return getmoney;
        }
    }
}
