/*
 * Read-only user info: the profile and balance sit in the nested UserBean, while the day's
 * earnings are a top-level field beside it.
 */
package com.obranor.youlezhuan.bean;

/**
 * Data of the user info reply: {"user":{...},"todayUcoin":long}.
 */
public class UserMsgBean {
    private UserBean user;
    /**
     * An absent value reads as 0.
     */
    private long todayUcoin;

    public UserBean getUser() {
        return user;
    }

    public long getTodayUcoin() {
        return todayUcoin;
    }

    /**
     * The user record: login day count, coin balance and profile.
     */
    public static class UserBean {
        /**
         * An absent count or balance reads as 0, which cannot be told apart from a real zero.
         */
        private int loginCount;
        private long ucoin;
        private String nickName;
        private String headImgUrl;
        private String phone;

        public int getLoginCount() {
            return loginCount;
        }

        public long getUcoin() {
            return ucoin;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getPhone() {
            return phone;
        }
    }
}
