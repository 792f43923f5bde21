/*
 * Declares the Me module's HTTP GET endpoints for the engine's network layer. Each annotation
 * gives a URL and a protocol number, each parameter maps to a query value or a header, and each
 * response comes wrapped in BaseModelBean. Two methods share the constant_config URL and differ
 * only in protocol number and response type, so the number is what tells those two calls apart.
 */
package com.obranor.youlezhuan.modules.Me;

import com.obranor.engine.modules.network.annotations.GET;
import com.obranor.engine.modules.network.annotations.Header;
import com.obranor.engine.modules.network.annotations.Query;
import com.obranor.engine.modules.network.interfaces.Call;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.ConstantConfigBean;
import com.obranor.youlezhuan.bean.JoinWechatGroupBean;
import com.obranor.youlezhuan.bean.MyPlayBean;
import com.obranor.youlezhuan.bean.MyTaskBean;
import com.obranor.youlezhuan.bean.ShareBean;
import com.obranor.youlezhuan.bean.VersionBean;

public interface MeAPI {

    /**
     * Interface fields are implicitly public static final; the six values 41 to 46 are distinct,
     * so each one tags exactly one call.
     */
    int joinWechatProtocol = 41;
    int getHuiLv = 42;
    int myPlayProtocol = 43;
    int versionProtocol = 44;
    int myTaskProtocol = 45;
    int shareProtocol = 46;


    /**
     * The code query selects which constant_config entry comes back, here read as a
     * JoinWechatGroupBean.
     */
    @GET(url = "https://api.service.example/v2-and-user/constant_config",protocol = joinWechatProtocol)
    Call<BaseModelBean<JoinWechatGroupBean>> joinWechatGroup(@Query("code")String code);

    /**
     * This is the same URL as joinWechatGroup, but it uses its own protocol number and is read as
     * a ConstantConfigBean.
     */
    @GET(url = "https://api.service.example/v2-and-user/constant_config",protocol = getHuiLv)
    Call<BaseModelBean<ConstantConfigBean>> getConstantConfig(@Query("code") String code);

    /**
     * token and deviceId go as headers; current and size page the records, and gameTitle is sent
     * as a query filter.
     */
    @GET(url = "https://api.service.example/v2-and-task/task_records",protocol = myPlayProtocol)
    Call<BaseModelBean<MyPlayBean>> getMyGame(
            @Header("token") String token,
            @Header("deviceId") String deviceID,
            @Query("current") int page,@Query("size") int size,
            @Query("gameTitle")String gameTitle
    );

    /**
     * Only channel and versionId are sent as query values, with no token or deviceId headers.
     */
    @GET(url = "https://api.service.example/v2-and-user/version",protocol = versionProtocol)
    Call<BaseModelBean<VersionBean>> getVersion(@Query("channel") String channel, @Query("versionId") String versionId);


    /**
     * This is paged like getMyGame with current and size, but it has no title filter.
     */
    @GET(url = "https://api.service.example/v2-and-task/my_task",protocol = myTaskProtocol)
    Call<BaseModelBean<MyTaskBean>> getMyTask(@Header("token") String token,
                                                        @Header("deviceId") String deviceId,
                                                        @Query("current") int page,
                                                        @Query("size") int pagesize);


    /**
     * This takes only the token and deviceId headers and no query values.
     */
    @GET(url = "https://api.service.example/v2-and-user/share",protocol = shareProtocol)
    Call<BaseModelBean<ShareBean>> getShareType(@Header("token") String token, @Header("deviceId") String deviceId);

}
