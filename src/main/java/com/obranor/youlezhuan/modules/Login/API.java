/*
 * Declares the login backend's HTTP endpoints for the engine's network module. Each method is
 * bound to a URL and a protocol number. Each method returns a Call typed by its expected response,
 * which is a BaseModelBean wrapper in every case. Annotations map the arguments to headers, a map
 * body or query parameters. The int constants supply the protocol values, one per endpoint.
 */
package com.obranor.youlezhuan.modules.Login;

import com.obranor.engine.modules.network.annotations.GET;
import com.obranor.engine.modules.network.annotations.Header;
import com.obranor.engine.modules.network.annotations.MapBody;
import com.obranor.engine.modules.network.annotations.POST;
import com.obranor.engine.modules.network.annotations.Query;
import com.obranor.engine.modules.network.interfaces.Call;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.SmsLoginBean;
import com.obranor.youlezhuan.bean.WechatLoginBean;
import com.obranor.youlezhuan.modules.Main.bean.HomeTabBean;

import java.util.List;
import java.util.Map;

/**
 * Fields in an interface are implicitly public static final, so the annotations below can use them
 * as compile-time protocol values.
 */
public interface API {

    /**
     * The values run from 31 to 36, and each one appears in exactly one endpoint annotation below.
     */
    int wechatLoginProtocol = 31;
    /**
     * Used by smsGet, which sends only a map body and carries no headers.
     */
    int getCodeProtocol = 32;
    int smsLoginProtocol = 33;
    /**
     * Tags the test-user GET, testWechatLogin.
     */
    int testWechatLoginProtocol = 34;
    /**
     * Used by upDatesmsGet; it is declared before the test-user constant even though its value,
     * 35, comes after that constant's 34.
     */
    int upDateCodeProtocols = 35;
    /**
     * Tags homeTabRequest, which sends channel and version as query parameters.
     */
    int homeTabProtocol = 36;

    /*
        * 微信登录
        * */
    @POST(url = "https://api.backend.example/v2-and-user/wechat_user", protocol = wechatLoginProtocol)
    Call<BaseModelBean<WechatLoginBean>> wechatLogin(@Header("deviceId") String deviceId, @MapBody Map<String,Object> parameters);

    /*
    * 获取手机验证码
    * */
    @POST(url = "https://api.backend.example/v2-and-user/validate_code", protocol = getCodeProtocol)
    Call<BaseModelBean> smsGet(@MapBody Map<String,Object> parameters);

    /*
        * 更换手机绑定验证码
        * */
    @POST(url = "https://api.backend.example/v2-and-user/bind_code", protocol = upDateCodeProtocols)
    Call<BaseModelBean> upDatesmsGet(@MapBody Map<String,Object> parameters);

    /*
    * 短信登陆
    * */
    @POST(url = "https://api.backend.example/v2-and-user/phone_user", protocol = smsLoginProtocol)
    Call<BaseModelBean<SmsLoginBean>> login(@Header("token") String token, @Header("deviceId") String deviceId, @MapBody Map<String,Object> parameters);


    /*
    * 测试用户登录
    * */
    @GET(url = "https://api.backend.example/v2-and-user/test_user", protocol = testWechatLoginProtocol)
    Call<BaseModelBean> testWechatLogin(@Header("deviceId") String deviceId);

    /*
    * 获取首页的Tab标签
    * */
    @GET(url = "https://api.backend.example/v2-and-user/tabs", protocol = homeTabProtocol)
    Call<BaseModelBean<List<HomeTabBean>>> homeTabRequest(@Query("channel") String channel, @Query("version") String version);
}
