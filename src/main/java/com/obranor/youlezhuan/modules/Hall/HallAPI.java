/*
 * Declares the Hall screen's HTTP endpoints for an annotation-driven client. Each method's @GET or
 * @PUT gives a protocol number and a full URL, and its parameters become query strings or headers.
 * As the H5 game presenter's handler shows, a response reaches a method annotated @HttpResonse
 * with the same protocol number. Authenticated calls send token and deviceId as headers. Paged
 * lists take current and size as query parameters and return a PageBean.
 */
package com.obranor.youlezhuan.modules.Hall;

import com.obranor.engine.modules.network.annotations.GET;
import com.obranor.engine.modules.network.annotations.Header;
import com.obranor.engine.modules.network.annotations.PUT;
import com.obranor.engine.modules.network.annotations.Query;
import com.obranor.engine.modules.network.interfaces.Call;
import com.obranor.youlezhuan.bean.BaseDanKaBean;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.ConstantConfigBean;
import com.obranor.youlezhuan.bean.DanKaGameBean;
import com.obranor.youlezhuan.bean.HallBannerBean;
import com.obranor.youlezhuan.bean.HallGameVisibleBean;
import com.obranor.youlezhuan.bean.MyPlayBean;
import com.obranor.youlezhuan.bean.PageBean;
import com.obranor.youlezhuan.bean.PlayNowBean;
import com.obranor.youlezhuan.bean.RedEnvelopeBean;
import com.obranor.youlezhuan.bean.RedEnvelopeType;
import com.obranor.youlezhuan.bean.ShareBean;
import com.obranor.youlezhuan.bean.TipsBean;
import com.obranor.youlezhuan.bean.UserMsgBean;
import com.obranor.youlezhuan.bean.VersionBean;

import java.util.List;

/**
 * Protocol numbers run from 200 to 217 and are not in declaration order. Each must stay unique,
 * since a response handler is chosen by this number, and two endpoints sharing one would send
 * their results to the same handler.
 */
public interface HallAPI {

    int bannerProtocol = 201;//首页顶部banner

    int tipsProtocol = 200;//获取消息

    int userProtocol = 202;//用户信息

    int huilvProtocol = 203;//汇率

    int selfGameProtocol = 204;//自营游戏

    int gameVisibleProtocol = 205;//游戏显示

    int downGameProtocol = 206;//下载游戏

    int dankaProtocol = 207;//单卡

    int playNowProtocol = 208;//H5游戏

    int myPlayProtocol = 209;//我的游戏

    int versionProtocol = 210;//版本信息

    int redEnvelopeProtocol = 211;//红包数据

    int openRedEnvelopeProtocol = 212;//开启红包

    int shareProtocol = 213;//返回分享方式

    int lockShareProtocol = 214;//解锁分享

    int redEnvelopeTypeProtocol = 215;//返回红包类型

    int liebaoProtocol = 216;//猎豹游戏数据

    int bannerStatisProtocol = 217;//轮播图统计

    String DANKA_URL = "http://ifsapp.pceggs.com/";

    //-----------顶部banner图礼盒-----------//
    @GET(protocol = bannerProtocol, url = "http://api.service.example/v2-and-user/top_banner")
    Call<BaseModelBean<HallBannerBean>> getHallBanner();

    //-----------获取游戏游戏显示接口-----------//
    @GET(protocol = gameVisibleProtocol, url = "http://api.service.example/v2-and-user/interfaces")
    Call<BaseModelBean<List<HallGameVisibleBean>>> getHallGameVisible(@Query("channel") String channel, @Query("version") String version);

    //-----------首页顶部温馨提示-----------//
    @GET(protocol = tipsProtocol, url = "http://api.service.example/v2-and-user/notices")
    Call<BaseModelBean<PageBean<TipsBean>>> getTips();

    //-----------获取汇率-----------//
    @GET(protocol = huilvProtocol, url = "http://api.service.example/v2-and-user/constant_config")
    Call<BaseModelBean<ConstantConfigBean>> getHuiLv(@Query("code") String code);

    //-----------H5游戏接口----------//
    @GET(protocol = playNowProtocol, url = "http://api.service.example/v2-and-task/game/h5")
    Call<BaseModelBean<PageBean<PlayNowBean>>> getPlayNow(@Query("current") int current, @Query("size") int size);

    //-----------自营游戏接口----------//
    @GET(protocol = selfGameProtocol, url = "http://api.service.example/v2-and-task/game/self")
    Call<BaseModelBean<PageBean<PlayNowBean>>> getSelf(@Query("current") int current, @Query("size") int size);

    //-----------单卡接口----------//
    @GET(protocol = dankaProtocol, url = DANKA_URL + "IFS/SDK/SDK_PlayList.ashx")
    Call<BaseDanKaBean<DanKaGameBean>> getDankaGameList(@Query("userid") String userId, @Query("pid") String pid, @Query("deviceid") String deviceId, @Query("ptype") int ptype, @Query("keycode") String keycode, @Query("type") int type);

    //-----------猎豹游戏接口-----------//
    @GET(protocol = liebaoProtocol, url = "https://api.service.example/v2-and-task/game/liebao")
    Call<BaseModelBean<PageBean<PlayNowBean>>> getLieBao(@Header("token") String token,
                                                         @Header("deviceId") String deviceId,
                                                         @Query("current") int current,
                                                         @Query("size") int size);

    //----------所有游戏接口----------//
    @GET(protocol = downGameProtocol, url = "http://api.service.example/v2-and-task/game/app")
    Call<BaseModelBean<PageBean<PlayNowBean>>> getApp(@Query("current") int current, @Query("size") int size, @Query("gameTags") String gameTags);

    //----------我的游戏----------//
    @GET(protocol = myPlayProtocol, url = "https://api.service.example/v2-and-task/game-record-pages")
    Call<BaseModelBean<MyPlayBean>> getMyTask(@Header("token") String token,
                                              @Header("deviceId") String deviceId,
                                              @Query("current") int current,
                                              @Query("size") int size);

    /**
     * Fetches user data as a UserMsgBean and requires the token and deviceId headers, so a caller
     * needs a stored token first.
     */
    @GET(protocol = userProtocol, url = "https://api.service.example/v2-and-user/user")
    Call<BaseModelBean<UserMsgBean>> getUserMsg(@Header("token") String token, @Header("deviceId") String deviceId);

    /**
     * The version check sends no auth headers: only channel and versionId go as query parameters,
     * and the reply is parsed as a VersionBean.
     */
    @GET(protocol = versionProtocol, url = "http://api.service.example/v2-and-user/version")
    Call<BaseModelBean<VersionBean>> getVersion(@Query("channel") String channel,
                                                @Query("versionId") String versionId);

    /** ----------红包接口----------- */
    //----------获取红包信息----------//
    @GET(protocol = redEnvelopeProtocol, url = "https://api.service.example/v2-and-user/red_packs")
    Call<BaseModelBean<List<RedEnvelopeBean>>> getRedEnvelopeMsg(@Header("token") String token,
                                                                 @Header("deviceId") String deviceId);

    //----------开启红包----------//
    @PUT(protocol = openRedEnvelopeProtocol, url = "https://api.service.example/v2-and-user/red_pack")
    Call<BaseModelBean> openRedBag(@Header("token") String token,
                                   @Header("deviceId") String deviceId,
                                   @Query("position") int position);

    /**
     * Returns a ShareBean for the caller named by the token and deviceId headers; the same header
     * pair is sent by the red envelope and share calls around it.
     */
    @GET(protocol = shareProtocol, url = "https://api.service.example/v2-and-user/share")
    Call<BaseModelBean<ShareBean>> getShareType(@Header("token") String token,
                                                @Header("deviceId") String deviceId);

    /**
     * Sent as a PUT with code as a query parameter. The reply is read as a raw BaseModelBean with
     * no typed payload, so callers can only inspect its base fields such as getCode().
     */
    @PUT(protocol = lockShareProtocol, url = "https://api.service.example/v2-and-user/unlockShare")
    Call<BaseModelBean> lockShare(@Header("token") String token,
                                  @Header("deviceId") String deviceId,
                                  @Query("code") String code);

    /**
     * Reads the red envelope status as a RedEnvelopeType and takes nothing beyond the two auth
     * headers.
     */
    @GET(protocol = redEnvelopeTypeProtocol, url = "https://api.service.example/v2-and-user/red_pack_status")
    Call<BaseModelBean<RedEnvelopeType>> redEnvelopeType(@Header("token") String token,
                                                         @Header("deviceId") String deviceId);

    /**
     * Reports a banner click, with adId naming the banner; like the other PUT calls here, the
     * reply carries only the base status.
     */
    @PUT(protocol = bannerStatisProtocol, url = "https://api.service.example/v2-and-user/banner-click")
    Call<BaseModelBean> bannerStatisRequest(@Header("token") String token,
                                            @Header("deviceId") String deviceId,
                                            @Query("adId") String adId);
}
