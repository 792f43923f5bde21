/*
 * Declares the network call that fetches the data for joining a WeChat group, returned wrapped in
 * a BaseModelBean.
 */
package com.obranor.youlezhuan.modules.Partner;

import com.obranor.engine.modules.network.annotations.GET;
import com.obranor.engine.modules.network.annotations.Query;
import com.obranor.engine.modules.network.interfaces.Call;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.JoinWechatGroupBean;

public interface PartnerAPI {

    /**
     * Passed as the protocol attribute of the GET annotation below.
     */
    static final int wechatProtocol=117;
    //加入微信群接口
    @GET(url ="http://api.partner-app.example/v2-and-user/constant_config",protocol = wechatProtocol)
    Call<BaseModelBean<JoinWechatGroupBean>> joinWechatGroup(@Query("code") String code);
}
