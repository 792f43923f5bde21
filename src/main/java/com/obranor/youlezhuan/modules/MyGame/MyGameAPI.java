/*
 * Declares the one HTTP GET call that fetches a page of the user's task records, with token and
 * deviceId sent as headers and the page number, page size and optional gameTitle filter sent as
 * query parameters.
 */
package com.obranor.youlezhuan.modules.MyGame;

import com.obranor.engine.modules.network.annotations.GET;
import com.obranor.engine.modules.network.annotations.Header;
import com.obranor.engine.modules.network.annotations.Query;
import com.obranor.engine.modules.network.interfaces.Call;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.MyPlayBean;

public interface MyGameAPI {
    /**
     * Protocol number shared with the presenter's reply handler, which is annotated with this same
     * value.
     */
    public static final int myGameProtocol = 51;
    @GET(
            protocol = myGameProtocol,
            url = "https://api.appserver.example/v2-and-task/task_records")
    Call<BaseModelBean<MyPlayBean>> getMyGame(@Header("token") String token,
                              @Header("deviceId") String deviceId,
                              @Query("current") int current,
                              @Query("size") int size,
                              @Query("gameTitle") String gameTitle);

}
