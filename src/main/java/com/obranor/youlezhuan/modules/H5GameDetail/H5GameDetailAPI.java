/*
 * Declares the H5 game detail endpoints for the engine's network layer. Each method pairs a verb
 * annotation, holding a protocol constant and a URL, with a Call whose body is wrapped in
 * BaseModelBean. Every @Path name matches the braced placeholder in its own URL. Token and device
 * id always travel as headers. Parameter order is not uniform across methods, and most arguments
 * are Strings, so a swapped argument still compiles.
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
import com.obranor.youlezhuan.modules.H5GameDetail.bean.GameMsgBean;
import com.obranor.youlezhuan.modules.H5GameDetail.bean.H5GameProcessBean;

import java.util.Map;

/**
 * These URLs reappear in TaskOneAPI..TaskFourAPI under other protocol numbers. Each constant here
 * must stay distinct from those.
 */
public interface H5GameDetailAPI {

    //获取游戏详情API
    int gameMsgProtocol = 101;


    /**
     * Takes the game id first and the two headers after it, unlike the process request below. The
     * result is typed as GameMsgBean.
     */
    @GET(
            protocol = gameMsgProtocol,
            url = "https://api.gameapp.example/v2-and-task/game/{gameId}"
    )
    Call<BaseModelBean<GameMsgBean>> getGameMsg(@Path("gameId") String gameid,@Header("token") String token,
                                                @Header("deviceId") String deviceid);



    //H5游戏过程API

    int gameProcessProtocol = 103;

    /**
     * Argument order here is token, device id, then game id, the reverse of getGameMsg; the game
     * id fills the placeholder and the body is typed as H5GameProcessBean.
     */
    @GET(
            protocol = gameProcessProtocol,
            url = "https://api.gameapp.example/v2-and-task/game/process_combine/{gameId}"
    )
    Call<BaseModelBean<H5GameProcessBean>> gameProcessRequest(@Header("token") String token,@Header("deviceId") String deviceid,
                                                              @Path("gameId") String gameid);



    //领取H5游戏任务T
    int h5gameRewardProtocol = 104;

    /**
     * A PUT whose task id goes into the path while the game id is sent as a query parameter; the
     * response body is a String inside BaseModelBean.
     */
    @PUT(
            protocol = h5gameRewardProtocol,
            url = "https://api.gameapp.example/v2-and-task/game/reward/{taskId}"
    )
    Call<BaseModelBean<String>> getGameReward(@Header("token") String token, @Header("deviceId") String deviceid,
                                              @Path("taskId") Integer taskId, @Query("gameId") String gameId);


    //游戏开始时间上传
    int timeCalculateProtocol = 118;
    /**
     * Sends the whole map as the request body, so its keys and values are not checked by the
     * signature; the raw BaseModelBean return gives no typed data.
     */
    @POST(
            protocol = timeCalculateProtocol,
            url = "https://api.gameapp.example/v2-and-task/game_time/start"
    )
    Call<BaseModelBean> timeCalculateRequest(@Header("token") String token, @Header("deviceId") String deviceid,
                                             @MapBody Map<String, Object> map);

    //添加游戏档案
    int  addGameProtocol = 121 ;
    /**
     * Here the game id is a query parameter, not a path segment, because this URL has no
     * placeholder.
     */
    @POST(
            protocol = addGameProtocol,
            url = "https://api.gameapp.example/v2-and-task/game-record"
    )
    Call<BaseModelBean> addGameRequest(@Header("token") String token, @Header("deviceId") String deviceid,
                                       @Query("gameId")String gameId);
}
