/*
 * Declares four HTTP calls for the task page: recording a play-time start, claiming a task reward,
 * fetching the combined game process, and adding a game record. Each method has the same verb,
 * URL, parameters and return type as its counterpart in H5GameDetailAPI, so only the protocol
 * constant tells the two apart. All calls carry the token and device id as headers.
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

/**
 * Same endpoints as H5GameDetailAPI, numbered 114, 115, 116 and 122 instead of 104, 118, 103 and
 * 121. Keep them distinct.
 */
public interface TaskFourAPI {

    //游戏开始时间上传
    int timeCalculateProtocol = 115;
    /**
     * The map is sent as the body unchanged; its keys are not constrained by the signature, and
     * the raw BaseModelBean carries no typed data.
     */
    @POST(
            protocol = timeCalculateProtocol,
            url = "https://api.gameapp.example/v2-and-task/game_time/start"
    )
    Call<BaseModelBean> timeCalculateRequest(@Header("token") String token, @Header("deviceId") String deviceid,
                                             @MapBody Map<String, Object> map);

    //领取H5游戏任务T
    int rewardProtocol = 114;

    /**
     * The task id fills the path placeholder and the game id goes as a query parameter.
     */
    @PUT(
            protocol = rewardProtocol,
            url = "https://api.gameapp.example/v2-and-task/game/reward/{taskId}"
    )
    Call<BaseModelBean<String>> getGameReward(@Header("token") String token, @Header("deviceId") String deviceid,
                                              @Path("taskId") Integer taskId, @Query("gameId") String gameId);



    /**
     * Protocol constant for the process request declared just below.
     */
    int gameProcessProtocol = 116;

    /**
     * Argument order is token, device id, then game id. All three are Strings, so a swap still
     * compiles.
     */
    @GET(
            protocol = gameProcessProtocol,
            url = "https://api.gameapp.example/v2-and-task/game/process_combine/{gameId}"
    )
    Call<BaseModelBean<H5GameProcessBean>> gameProcessRequest(@Header("token") String token, @Header("deviceId") String deviceid,
                                                             @Path("gameId") String gameid);

    int  addGameProtocol = 122 ;
    /**
     * The game id is sent as a query parameter because this URL has no placeholder.
     */
    @POST(
            protocol = addGameProtocol,
            url = "https://api.gameapp.example/v2-and-task/game-record"
    )
    Call<BaseModelBean> addGameRequest(@Header("token") String token, @Header("deviceId") String deviceid,
                                       @Query("gameId")String gameId);
}
