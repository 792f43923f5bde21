/*
 * Login and settings state stored through SerializableDB, kept in public fields that all default
 * to empty strings or zero.
 */
package com.obranor.youlezhuan.bean;

import com.obranor.engine.modules.db.SerializableDB;
import com.obranor.engine.utils.StringUtil;

public class TokenBean extends SerializableDB<TokenBean>{

    public String token = "";

    public String deviceId = "";

    public String phone = "";

    public String weChat_openid = "";

    public String weChat_nickname = "";

    public String weChat_headimgurl = "";

    /**
     * 汇率
     */
    public String huilv = "";
    /**
     * 下载地址
     */
    public String dowurl = "";

    public String openNotice = "";

    public String installApkType = "";

    /**
     * visibleModule 开关
     */
    public String visibleModule = "";

    /**
     * 用户的当天积分
     */
    public long todayUcoin = 0;

    /**
     * Reports empty when token or deviceId is null or empty; the other fields are ignored, so a
     * record with only a phone still counts as empty.
     */
    public boolean isEmpty(){
        return StringUtil.isNullOrEmpty(token)||StringUtil.isNullOrEmpty(deviceId);
    }
}
