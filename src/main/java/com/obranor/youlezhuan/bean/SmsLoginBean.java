/*
 * Read-only SMS login reply: the new token sits at the top level and the account profile in the
 * nested UserBean, and both are null until filled.
 */
package com.obranor.youlezhuan.bean;

/**
 * Data of the SMS login reply: {"newToken":...,"user":{"phone","nickName","headImgUrl","openId"}}.
 */
public class SmsLoginBean {
    private String newToken;
    /**
     * Null when the reply has no user object, so a getUser() result needs a check before its
     * profile is read.
     */
    private UserBean user;

    public String getNewToken() {
        return newToken;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * The existing account the phone belongs to.
     */
    public static class UserBean {
        private String phone;
        private String nickName;
        private String headImgUrl;
        private String openId;

        public String getPhone() {
            return phone;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getOpenId() {
            return openId;
        }
    }
}
