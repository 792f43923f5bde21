/*
 * Read-only WeChat login reply: the session token is at the top level and the profile in the
 * nested WechatUserInfoVoBean, and no field has a setter.
 */
package com.obranor.youlezhuan.bean;

/**
 * Data of the WeChat login reply: {"token":...,"wechatUserInfoVo":{"openId","nickName","headImgUrl"}}.
 */
public class WechatLoginBean {
    private String token;
    /**
     * Null when the reply has no profile object, so callers check it before reading openId or the
     * names.
     */
    private WechatUserInfoVoBean wechatUserInfoVo;

    public String getToken() {
        return token;
    }

    public WechatUserInfoVoBean getWechatUserInfoVo() {
        return wechatUserInfoVo;
    }

    /**
     * The WeChat profile of the logged-in user.
     */
    public static class WechatUserInfoVoBean {
        private String openId;
        private String nickName;
        private String headImgUrl;

        public String getOpenId() {
            return openId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }
    }
}
