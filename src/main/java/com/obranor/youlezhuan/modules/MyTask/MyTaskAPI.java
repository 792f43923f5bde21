/*
 * Declares the paged HTTP request for the user's completed-task records. The GET annotation tags
 * it with protocol 61, so the response reaches the presenter method carrying that number.
 */
package com.obranor.youlezhuan.modules.MyTask;

import com.obranor.engine.modules.network.annotations.GET;
import com.obranor.engine.modules.network.annotations.Header;
import com.obranor.engine.modules.network.annotations.Query;
import com.obranor.engine.modules.network.interfaces.Call;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.MyTaskBean;

public interface MyTaskAPI {

    /**
     * The presenter's response handler annotation reads this constant, so both stay in step.
     */
    public static final int myTaskProtocol = 61;

    /**
     *获取用户做过的任务记录
     */
    @GET(protocol = myTaskProtocol,url = "https://api.taskapp.example/v2-and-task/my_task")
    Call<BaseModelBean<MyTaskBean>> getMyTask(@Header("token")String token,
                                              @Header("deviceId")String deviceId,
                                              @Query("current")int current,
                                              @Query("size")int size);
}
