/*
 * Read-only except for the two header fields of RecordsBean, which have setters because their
 * values are worked out on the client after the page arrives and are not sent by the server.
 */
package com.obranor.youlezhuan.bean;

import java.util.List;

/**
 * Data of GET my_task: one page of the user's finished task records, with the page count and the
 * total number of records.
 */
public class MyTaskBean {

    private List<RecordsBean> records;

    /**
     * total counts records over all pages and pages counts pages, so the two differ whenever a
     * page holds more than one record.
     */
    private int total;

    private int pages;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public int getTotal() {
        return total;
    }

    public int getPages() {
        return pages;
    }

    /**
     * One task record. lookData (1 on a day's first row) and totalUcoin (that day's sum) are
     * filled by the client to draw the day headers.
     */
    public static class RecordsBean {

        private String title;

        private String iconUrl;

        private long ucoin;

        private String modifyDate;

        private String modifyTime;

        /**
         * Stays 0 on every row until the client marks the first row of each day.
         */
        private int lookData;

        private long totalUcoin;

        public String getTitle() {
            return title;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public long getUcoin() {
            return ucoin;
        }

        public String getModifyDate() {
            return modifyDate;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public int getLookData() {
            return lookData;
        }

        public void setLookData(int lookData) {
            this.lookData = lookData;
        }

        public long getTotalUcoin() {
            return totalUcoin;
        }

        /**
         * Only meaningful on a row whose lookData is 1, where it holds the sum of ucoin for that
         * day.
         */
        public void setTotalUcoin(long totalUcoin) {
            this.totalUcoin = totalUcoin;
        }
    }
}
