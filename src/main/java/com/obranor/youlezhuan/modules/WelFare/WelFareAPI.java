/*
 * Declares the welfare calls for the engine's HttpClient, which builds an implementation through
 * buildService. Calling a method sends the request. The answer then reaches any subscribed
 * listener method whose @HttpResonse value matches that method's protocol, as EngineTest shows for
 * CommonAPI. Every call except the reward table sends the user's token and deviceId as headers.
 * The two PUT calls put the goalId into the path.
 */
package com.obranor.youlezhuan.modules.WelFare;

import com.obranor.engine.modules.network.annotations.GET;
import com.obranor.engine.modules.network.annotations.Header;
import com.obranor.engine.modules.network.annotations.MapBody;
import com.obranor.engine.modules.network.annotations.POST;
import com.obranor.engine.modules.network.annotations.PUT;
import com.obranor.engine.modules.network.annotations.Path;
import com.obranor.engine.modules.network.interfaces.Call;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.DaySignInBean;
import com.obranor.youlezhuan.bean.GetSignInBean;
import com.obranor.youlezhuan.bean.NewTaskBean;
import com.obranor.youlezhuan.bean.ShareBean;

import java.util.List;
import java.util.Map;

/**
 * Endpoints for the welfare page: the 14-day sign-in panel, the new-user and daily task lists,
 * task rewards and the share task. Each call carries its own protocol number (81 to 89), which
 * WelFarePresenter's handlers listen for; 84 is not used.
 */
public interface WelFareAPI {

    int daySignInProtocol = 81;
    int signInProtocol = 82;
    int postSignInProtocol = 83;
    int shareProtocol = 85;
    /**
     * getGoalTask and shareResponse both PUT a goalId path. Their answers are told apart only by
     * 86 and 89.
     */
    int goalRewardProtocol = 86;
    /**
     * getNewTask and getCommonTask return the same list type. The separate numbers 87 and 88 are
     * what let a listener tell the new-user list from the daily list.
     */
    int newTaskProtocol = 87;
    int commonTaskProtocol = 88;
    int shareTaskProtocol = 89;

    /**
     * The reward of each of the 14 sign-in days, in day order. It is the same for every user, so
     * no token is sent. Each content is a whole number of coins as a string.
     */
    @GET(url = "https://api.service.example/v2-and-user/sign_in_rewards", protocol = daySignInProtocol)
    Call<BaseModelBean<List<DaySignInBean>>> getDaySignIn();

    /**
     * The user's sign-in state: days signed in this cycle, coins earned by signing in, and whether
     * today is already signed (signInStatus 0 means not yet).
     */
    @GET(url = "https://api.service.example/v2-and-user/sign_in_records", protocol = signInProtocol)
    Call<BaseModelBean<GetSignInBean>> getSignIn(@Header("token") String token, @Header("deviceId") String deviceId);

    /**
     * Signs in for today. The body map comes from WelFarePresenter.postSignIn and holds one key,
     * "equipment", with the value "android".
     */
    @POST(url = "https://api.service.example/v2-and-user/sign_in", protocol = postSignInProtocol)
    Call<BaseModelBean> postSignIn(@Header("token") String token, @Header("deviceId") String deviceId, @MapBody Map<String, Object> map);

    /**
     * The same share endpoint as the Me, Hall and SelfGame pages use.
     */
    @GET(url = "https://api.service.example/v2-and-user/share", protocol = shareProtocol)
    Call<BaseModelBean<ShareBean>> getShareType(@Header("token") String token, @Header("deviceId") String deviceId);

    /**
     * Claims the coins of a finished task. goalId fills the path segment.
     */
    @PUT(url = "https://api.service.example/v2-and-task/goal_record/reward/{goalId}", protocol = goalRewardProtocol)
    Call<BaseModelBean> getGoalTask(@Header("token") String token, @Header("deviceId") String deviceId, @Path("goalId") String goalId);

    /**
     * Tasks for new users, with this user's finish and receive state for each.
     */
    @GET(url = "https://api.service.example/v2-and-task/goal/new_task", protocol = newTaskProtocol)
    Call<BaseModelBean<List<NewTaskBean>>> getNewTask(@Header("token") String token, @Header("deviceId") String deviceId);

    /**
     * Daily tasks, in the same shape as the new-user tasks.
     */
    @GET(url = "https://api.service.example/v2-and-task/goal/daily_task", protocol = commonTaskProtocol)
    Call<BaseModelBean<List<NewTaskBean>>> getCommonTask(@Header("token") String token, @Header("deviceId") String deviceId);

    /**
     * Marks a share task as done after WeChat reports the share. The same upload_goal endpoint as
     * the TaskDetail, SelfGame and WithDrawal pages use.
     */
    @PUT(url = "https://api.service.example/v2-and-task/goal_record/upload_goal/{goalId}", protocol = shareTaskProtocol)
    Call<BaseModelBean> shareResponse(@Path("goalId") String goalId, @Header("token") String token, @Header("deviceId") String deviceId);
}
