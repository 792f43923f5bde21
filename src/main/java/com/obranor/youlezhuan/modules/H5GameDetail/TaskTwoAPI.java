/*
 * Declares the four game-task HTTP calls: fetch a game's task progress, claim a task reward, start
 * play-time counting, and record a played game. Every call sends token and deviceId headers, and
 * each is tagged with one of the protocol constants at the end.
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

public interface TaskTwoAPI  {

    @GET(protocol = gameProcessProtocol, url = "https://api.app.example/v2-and-task/game/process_combine/{gameId}")
    Call<BaseModelBean<H5GameProcessBean>> gameProcessRequest(@Header("token") String token, @Header("deviceId") String deviceId, @Path("gameId") String gameId);


    /**
     * Puts taskId in the path and gameId in the query string.
     */
    @PUT(protocol = rewardProtocol, url = "https://api.app.example/v2-and-task/game/reward/{taskId}")
    Call<BaseModelBean<String>> getGameReward(@Header("token") String token, @Header("deviceId") String deviceId, @Path("taskId") Integer taskId, @Query("gameId") String gameId);

    /**
     * The body is the map built by TaskThreeView.startTime, holding gameId and duration.
     */
    @POST(protocol = timeCalculateProtocol, url = "https://api.app.example/v2-and-task/game_time/start")
    Call<BaseModelBean> timeCalculateRequest(@Header("token") String token, @Header("deviceId") String deviceId, @MapBody Map<String, Object> map);
    @POST(protocol = addGameProtocol, url = "https://api.app.example/v2-and-task/game-record")
    Call<BaseModelBean> addGameRequest(@Header("token") String token, @Header("deviceId") String deviceId, @Query("gameId") String gameId);



    /**
     * These constants are referenced by the annotations above, one for each request.
     */
    final static int gameProcessProtocol = 112;
    final static int rewardProtocol = 106;
    final static int addGameProtocol = 124;
    final static int timeCalculateProtocol = 109;

}
