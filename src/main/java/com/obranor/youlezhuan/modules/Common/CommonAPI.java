/*
 * Shared endpoints. Each annotation builds its URL by appending a path directly to BASE_URL, which
 * already ends in "-": for example, "user/tabs" becomes ".../v2-and-user/tabs". The protocol
 * number is the value a HttpResonse handler names to receive that reply. getUserMsg sends token
 * and deviceId as headers, while homeTabRequest sends channel and version as query parameters.
 */
package com.obranor.youlezhuan.modules.Common;

import com.obranor.engine.modules.network.annotations.GET;
import com.obranor.engine.modules.network.annotations.Header;
import com.obranor.engine.modules.network.annotations.Query;
import com.obranor.engine.modules.network.interfaces.Call;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.UserMsgBean;
import com.obranor.youlezhuan.modules.Main.bean.HomeTabBean;

import java.util.List;

/**
 * 通用接口文档
 */
public interface CommonAPI {

    //域名
    String BASE_URL = "https://api.taskapp.example/v2-and-";

    //拼接统计接口编号
    int  userMsgProtocol=1;
    /**
     * This pairs with homeTabRequest, and userMsgProtocol pairs with getUserMsg.
     */
    int  homeTabProtocol=2;

    /**
     * 获取当前用户信息
     * @param token token值
     * @param deviceId UUID
     * @return
     */
    @GET(url = BASE_URL +"user/user", protocol = userMsgProtocol)
    Call<BaseModelBean<UserMsgBean>> getUserMsg(@Header("token") String token, @Header("deviceId") String deviceId);

    /**
     * 获取首页Tab
     */
    @GET(url = BASE_URL +"user/tabs", protocol =homeTabProtocol )
    Call<BaseModelBean<List<HomeTabBean>>> homeTabRequest(@Query("channel")String channel,@Query("version")String version);

}
