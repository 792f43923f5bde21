/*
 * Declares the banner page's HTTP call, a GET to the constant_config endpoint with the given code
 * sent as a query parameter.
 */
package com.obranor.youlezhuan.modules.BannerWeb;

import com.obranor.engine.modules.network.annotations.GET;
import com.obranor.engine.modules.network.annotations.Query;
import com.obranor.engine.modules.network.interfaces.Call;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.ConstantConfigBean;

public interface BannerWebAPI {
    /**
     * Protocol id that tags this call's reply so it reaches the listener method annotated with the
     * same id.
     */
    int bannerWebProtocol = 300;

    @GET(protocol = bannerWebProtocol,url = "http://api.rewards-app.example/v2-and-user/constant_config")
    public Call<BaseModelBean<ConstantConfigBean>> getBannerConfigs(@Query("code")String code);
}
