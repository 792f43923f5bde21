/*
 * Game detail endpoints, declared as annotated methods that return Calls. Each reply is routed by
 * the protocol number in its annotation, 91 to 95. Every URL hangs off CommonAPI.BASE_URL, and
 * {gameId} or {taskId} is filled from the @Path argument. All requests except getGameDetail carry
 * token and deviceId headers.
 */
package com.obranor.youlezhuan.modules.GameDetail;

import com.obranor.engine.modules.network.annotations.GET;
import com.obranor.engine.modules.network.annotations.Header;
import com.obranor.engine.modules.network.annotations.MapBody;
import com.obranor.engine.modules.network.annotations.POST;
import com.obranor.engine.modules.network.annotations.PUT;
import com.obranor.engine.modules.network.annotations.Path;
import com.obranor.engine.modules.network.annotations.Query;
import com.obranor.engine.modules.network.interfaces.Call;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.GameDetailBean;
import com.obranor.youlezhuan.bean.GameProcessBean;
import com.obranor.youlezhuan.bean.GameTaskDetailBean;
import com.obranor.youlezhuan.modules.Common.CommonAPI;

import java.util.Map;

public interface GameDetailAPI {

    //拼接统计接口编号

    int gameTaskDetailProtocol = 91;


    /**
     * 游戏具体信息详情
     *
     * @param token  用户token
     * @param gameId   游戏Id
     * @return
     */
    @GET(url = CommonAPI.BASE_URL + "task/game/{gameId}", protocol = gameTaskDetailProtocol)
    Call<BaseModelBean<GameTaskDetailBean>> getGameTaskDetail(@Header("token") String token, @Header("deviceId") String deviceId, @Path("gameId") String gameId);



    /**
     * getGameDetail carries no token or deviceId, so its reply does not depend on the user.
     */
    int gameDetailProtocol = 92;

    /**
     * 获取游戏详情(头部的游戏信息)
     *
     * @param gameId  游戏ID
     * @return
     */
    @GET(url = CommonAPI.BASE_URL + "task/game/detail/{gameId}", protocol = gameDetailProtocol)
    Call<BaseModelBean<GameDetailBean>> getGameDetail(@Path("gameId") String gameId);


    /**
     * This protocol returns the user's install state for the game, using the same headers as the
     * task detail call.
     */
    int gameProcessProtocol = 93;

    /**
     * 获取游戏的安装状态
     *  @param token  用户token
     * @param gameId  游戏id
     * @return
     */
    @GET(url = CommonAPI.BASE_URL + "task/game/process/{gameId}", protocol = gameProcessProtocol)
    Call<BaseModelBean<GameProcessBean>> getGameProcess(@Header("token") String token, @Header("deviceId") String deviceId, @Path("gameId") String gameId);


    /**
     * A POST whose body is built from the given map; its keys are chosen by the caller.
     */
    int installProtocol = 94;
    /**
     * 上传游戏安装信息
     *
     * @param token  用户token
     * @param map   map
     * @return 安装
     */
    @POST(url = CommonAPI.BASE_URL + "task/task_record/download", protocol = installProtocol)
    Call<BaseModelBean<String>> getInstallSuccess(@Header("token") String token, @Header("deviceId") String deviceId,
                                                  @MapBody Map<String, Object> map);

    /**
     * A PUT where taskId fills the path and gameId goes in the query: taskId 7 with gameId "abc"
     * gives ".../task/game/reward/7?gameId=abc".
     */
    int gameRewardProtocol = 95;


    /**
     * 领取游戏激活奖励
     *
     * @param token  用户token
     * @param gameId   游戏Id
     * @return 激活成功 奖励信息
     */
    @PUT(url = CommonAPI.BASE_URL + "task/game/reward/{taskId}", protocol = gameRewardProtocol)
    Call<BaseModelBean<String>> getGameReward(@Header("token") String token, @Header("deviceId") String deviceId, @Path("taskId") Integer taskId, @Query("gameId") String gameId);

}
