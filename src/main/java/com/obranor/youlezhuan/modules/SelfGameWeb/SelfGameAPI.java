/*
 * Declares the two HTTP calls used by the SelfGame screen, each sending the user's token and
 * device id as headers.
 */
package com.obranor.youlezhuan.modules.SelfGameWeb;

import com.obranor.engine.modules.network.annotations.GET;
import com.obranor.engine.modules.network.annotations.Header;
import com.obranor.engine.modules.network.annotations.PUT;
import com.obranor.engine.modules.network.annotations.Path;
import com.obranor.engine.modules.network.interfaces.Call;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.ShareBean;

public interface SelfGameAPI {
    int shareProtocol = 302;
    int taskProtocol = 301;

    /**
     * goalId is substituted into the {goalId} segment of the URL.
     */
    @PUT(url="https://api.service.example/v2-and-task/goal_record/upload_goal/{goalId}", protocol = taskProtocol)
    Call<BaseModelBean> taskFinish(@Path("goalId") String goalId, @Header("token") String token, @Header("deviceId") String deviceId);

    @GET(url="https://api.service.example/v2-and-user/share", protocol = shareProtocol)
    Call<BaseModelBean<ShareBean>> getShareType(@Header("token") String token, @Header("deviceId") String deviceId);
}
