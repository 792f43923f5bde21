/*
 * Gson targets nested the same way as the reply: the balance, a page holder with its page count,
 * and that page's record list. They have getters only, so the client never changes them.
 */
package com.obranor.youlezhuan.bean;

import java.util.List;

/**
 * Data of GET coin_records: the user's U币 balance and one page of coin records. Gson fills the
 * fields from the JSON keys of the same names.
 */
public class BalanceDetailBean {

    /**
     * Current U币 balance.
     */
    private long uCoin;

    /**
     * The requested page of records.
     */
    private CoinRecordVoListBean coinRecordVoList;

    public long getuCoin() {
        return uCoin;
    }

    public CoinRecordVoListBean getCoinRecordVoList() {
        return coinRecordVoList;
    }

    /**
     * One page of coin records with the total page count.
     */
    public static class CoinRecordVoListBean {

        /**
         * Total number of pages for the query, so a caller can tell whether more pages can be
         * requested.
         */
        private int pages;

        /**
         * Null when the reply has no records key, since Gson leaves missing fields unset.
         */
        private List<RecordsBean> records;

        public int getPages() {
            return pages;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * One coin record. type 1 is spending, type 2 is income; status 0 hides the record.
         */
        public static class RecordsBean {

            private int status;

            private int type;

            /**
             * The record amount comes under the key "ucoin", lower-case unlike the balance's
             * "uCoin"; Gson matches names case-sensitively.
             */
            private long ucoin;

            private String title;

            /**
             * Kept as the text the server sends; no date parsing happens here.
             */
            private String createTime;

            public int getStatus() {
                return status;
            }

            public int getType() {
                return type;
            }

            public long getUcoin() {
                return ucoin;
            }

            public String getTitle() {
                return title;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
