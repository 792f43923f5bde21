/*
 * Declares a single POST request that sends token and deviceId headers with a map body and returns
 * a Call of BaseModelBean.
 */
package com.obranor.youlezhuan.modules.H5GameWeb;

import com.obranor.engine.modules.network.annotations.Header;
import com.obranor.engine.modules.network.annotations.MapBody;
import com.obranor.engine.modules.network.annotations.POST;
import com.obranor.engine.modules.network.interfaces.Call;
import com.obranor.youlezhuan.bean.BaseModelBean;

import java.util.Map;

public interface H5GameWebAPI {
    int timeCalculateProtocol=102;
    /**
     * The protocol value comes from timeCalculateProtocol, so both must change together.
     */
    @POST(url = "https://api.service.example/v2-and-task/game_time/start",protocol = timeCalculateProtocol)
    public Call<BaseModelBean> timeCalculateRequest(@Header("token") String token, @Header("deviceId") String device, @MapBody Map<String, Object> params);
}
