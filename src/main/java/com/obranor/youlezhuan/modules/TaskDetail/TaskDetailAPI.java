/*
 * Declares the goal upload call for the task detail screen, sending the goal id in the path and
 * token and device id as headers; upPicProtocol routes its reply to the matching handler.
 */
package com.obranor.youlezhuan.modules.TaskDetail;

import com.obranor.engine.modules.network.annotations.Header;
import com.obranor.engine.modules.network.annotations.PUT;
import com.obranor.engine.modules.network.annotations.Path;
import com.obranor.engine.modules.network.interfaces.Call;
import com.obranor.youlezhuan.bean.BaseModelBean;

public interface TaskDetailAPI {
    int upPicProtocol = 21;

    @PUT(url="https://api.service.example/v2-and-task/goal_record/upload_goal/{goalId}",protocol = upPicProtocol)
    Call<BaseModelBean> upPic(@Path("goalId") String goalId, @Header("token") String token, @Header("deviceId") String deviceId);
}
