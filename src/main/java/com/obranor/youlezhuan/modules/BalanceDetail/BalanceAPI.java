/*
 * Declares the two GET calls the balance screen uses: a paged list of coin records, and one config
 * value looked up by code. Each annotation pairs a URL with a protocol number.
 */
package com.obranor.youlezhuan.modules.BalanceDetail;

import com.obranor.engine.modules.network.annotations.GET;
import com.obranor.engine.modules.network.annotations.Header;
import com.obranor.engine.modules.network.annotations.Query;
import com.obranor.engine.modules.network.interfaces.Call;
import com.obranor.youlezhuan.bean.BalanceDetailBean;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.ConstantConfigBean;

public interface BalanceAPI {
    //获取余额明细
    int balanceDetailProtocol = 12;
    /**
     * type is the tab filter the view sends (0, 1 or 2), current is the 1-based page number and
     * size is the page length, which the view sets to 10.
     */
    @GET(protocol = balanceDetailProtocol,url = "https://api.rewards-host.example/v2-and-user/coin_records")
    Call<BaseModelBean<BalanceDetailBean>> getCoinRecords(@Header("token") String token, @Header("deviceId") String deviceId, @Query("type") int type, @Query("current") int current, @Query("size") int size);

    //获取兑换比列
    int balanceConstantProtocol = 11;
    @GET(protocol = balanceConstantProtocol,url = "https://api.rewards-host.example/v2-and-user/constant_config")
    Call<BaseModelBean<ConstantConfigBean>> getConstantConfig(@Query("code") String code);
}
