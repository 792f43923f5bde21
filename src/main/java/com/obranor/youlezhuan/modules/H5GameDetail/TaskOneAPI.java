/*
 * Declares the task-page HTTP calls for the engine's network layer. Each call sends token and
 * deviceId headers and is tagged with its own protocol constant. The calls cover recording a
 * played game, claiming a task reward, fetching game progress and starting play-time counting.
 */
package com.obranor.youlezhuan.modules.H5GameDetail;

import com.obranor.engine.modules.network.annotations.GET;
import com.obranor.engine.modules.network.annotations.Header;
import com.obranor.engine.modules.network.annotations.MapBody;
import com.obranor.engine.modules.network.annotations.POST;
import com.obranor.engine.modules.network.annotations.PUT;
import com.obranor.engine.modules.network.annotations.Path;
import com.obranor.engine.modules.network.annotations.Query;
import com.obranor.engine.modules.network.interfaces.Call;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.modules.H5GameDetail.bean.H5GameProcessBean;

import java.util.Map;

public interface TaskOneAPI {
    /**
     * The four protocol constants are distinct: 123, 105, 111 and 108.
     */
    int addGameProtocol = 123;

    /**
     * 记录用户曾经玩过的游戏
     */
    @POST(protocol = addGameProtocol, url = "https://api.example/v2-and-task/game-record")
    Call<BaseModelBean> addGameRequest(@Header("token") String token, @Header("deviceId") String deviceId, @Query("gameId") String gameId);

    int rewardProtocol = 105;
    /**
     * taskId fills the {taskId} path segment and gameId goes in the query; the reply carries a
     * String payload.
     */
    @PUT(protocol = rewardProtocol, url = "https://api.example/v2-and-task/game/reward/{taskId}")
    Call<BaseModelBean<String>> getGameReward(@Header("token") String token, @Header("deviceId") String deviceId,
                                              @Path("taskId") Integer taskId, @Query("gameId") String gameId
                                              );

    int gameProcessProtocol = 111;

    /**
     * Returns H5GameProcessBean, the type that TaskFourView.gameProcessChanges merges into its
     * task list.
     */
    @GET(protocol = gameProcessProtocol, url = "https://api.example/v2-and-task/game/process_combine/{gameId}")
    Call<BaseModelBean<H5GameProcessBean>> gameProcessRequest(@Header("token") String token, @Header("deviceId")String deviceId,
                                                             @Path("gameId") String gameId);

    int timeCalculateProtocol = 108;

    /**
     * The body is built from the map; TaskFourView.startTime gives the presenter a map with gameId
     * and duration keys.
     */
    @POST(protocol = timeCalculateProtocol, url = "https://api.example/v2-and-task/game_time/start")
    Call<BaseModelBean> timeCalculateRequest(@Header("token") String token, @Header("deviceId") String deviceId,
                                                 @MapBody Map<String,Object> map);
}
