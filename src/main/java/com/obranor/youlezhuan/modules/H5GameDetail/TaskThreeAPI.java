/*
 * Declares the four task HTTP calls: start timing a game, read task progress, claim a task reward
 * and record a played game. Each call sends the token and device id as headers.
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

public interface TaskThreeAPI {
    /**
     * Each constant is passed as the protocol value of exactly one request below.
     */
    int timeCalculateProtocol = 110;
    int gameProcessProtocol = 113;
    int rewardProtocol = 107;
    int addGameProtocol = 125;

    /**
     * The body is the given map, sent without changes.
     */
    @POST(url = "https://api.rewardapp.example/v2-and-task/game_time/start",protocol = timeCalculateProtocol)
    Call<BaseModelBean> timeCalculateRequest(@Header("token") String mToken, @Header("deviceId") String deviceid, @MapBody Map<String,Object> map);
    /**
     * The {gameId} path segment is filled from the argument, and the reply carries the progress
     * bean that the task views apply.
     */
    @GET(url = "https://api.rewardapp.example/v2-and-task/game/process_combine/{gameId}",protocol = gameProcessProtocol)
    Call<BaseModelBean<H5GameProcessBean>> gameProcessRequest(@Header("token")String token, @Header("deviceId") String deviceId,@Path("gameId")String gameId);

    /**
     * The task id goes in the path and the game id goes in the query of this PUT.
     */
    @PUT(url = "https://api.rewardapp.example/v2-and-task/game/reward/{taskId}",protocol = rewardProtocol)
    Call<BaseModelBean<String>> getGameReward(@Header("token")String token, @Header("deviceId") String deviceId, @Path("taskId") Integer taskId, @Query("gameId")String gameId);

    //    gameRecord
    @POST(url = "https://api.rewardapp.example/v2-and-task/game-record",protocol = addGameProtocol)
    Call<BaseModelBean> addGameRequest(@Header("token")String token, @Header("deviceId") String deviceId, @Query("gameId")String gameId);
}
