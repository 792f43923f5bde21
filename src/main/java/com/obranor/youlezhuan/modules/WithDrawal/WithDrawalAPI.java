/*
 * Declares the three HTTP calls behind the withdrawal screen: fetching the selectable withdrawal
 * amounts, submitting a withdrawal, and reporting a goal record by id. Each call sends the token
 * and deviceId headers and returns a Call of BaseModelBean.
 */
package com.obranor.youlezhuan.modules.WithDrawal;

import com.obranor.engine.modules.network.annotations.GET;
import com.obranor.engine.modules.network.annotations.Header;
import com.obranor.engine.modules.network.annotations.MapBody;
import com.obranor.engine.modules.network.annotations.POST;
import com.obranor.engine.modules.network.annotations.PUT;
import com.obranor.engine.modules.network.annotations.Path;
import com.obranor.engine.modules.network.interfaces.Call;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.ConstantConfigsBean;

import java.util.List;
import java.util.Map;

public interface WithDrawalAPI {
    /**
     * Each protocol number is passed in its request annotation next to the URL, and the three
     * values 71, 72 and 73 differ.
     */
    int uNumProtocol = 71;
    @GET(protocol = uNumProtocol,url = "https://api.service.example/v2-and-user/withdraw_configs?code=withdraw")
    Call<BaseModelBean<List<ConstantConfigsBean>>> getConstantConfigs(@Header("token")String token,@Header("deviceId")String deviceId);

    int withDrawalProtocol = 72;
    @POST(protocol = withDrawalProtocol,url = "https://api.service.example/v2-and-user/withdraw")
    Call<BaseModelBean> withDrawal(@Header("token") String token, @Header("deviceId")String deviceId, @MapBody Map<String,Object> fields);

    int withDrawalTaskProtocol = 73;
    /**
     * The {goalId} placeholder in the URL is filled from the goalId path argument.
     */
    @PUT(protocol = withDrawalTaskProtocol,url = "https://api.service.example/v2-and-task/goal_record/upload_goal/{goalId}")
    Call<BaseModelBean> task(@Path("goalId") String goalId,@Header("token")String token, @Header("deviceId")String deviceId);
}
