/*
 * Handles the third task tab of the H5 game detail screen by sending reward, timing, progress and
 * add-game requests through TaskThreeAPI. It can also wake the H5GameWeb and H5GameDetail modules.
 * The constructor creates the api service and loads the stored "token" record, and every request
 * reads its token and deviceId, so requests depend on that record existing. Replies are not taken
 * from the api calls. They are processed by the two private methods tagged with the reward and
 * progress protocol constants, which update the view.
 */
package com.obranor.youlezhuan.modules.H5GameDetail.presenters;

import android.support.v4.app.FragmentActivity;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.utils.MyViewPagers;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.modules.H5GameDetail.TaskThreeAPI;
import com.obranor.youlezhuan.modules.H5GameDetail.TaskThreeModule;
import com.obranor.youlezhuan.modules.H5GameDetail.TaskThreeView;
import com.obranor.youlezhuan.modules.H5GameDetail.bean.GameMsgBean;
import com.obranor.youlezhuan.modules.H5GameDetail.bean.H5GameProcessBean;

import java.util.Map;

public class TaskThreePresenter implements ITaskThreePresenter {

    private TaskThreeModule module;
    private TaskThreeView view;
    private TaskThreeAPI api;
    /**
     * Read once at construction; the handlers' own bean parameters shadow it.
     */
    TokenBean bean;

    private FragmentActivity activity;
    private MyViewPagers myViewPagers;
    /**
     * Stays 0 until savePosition sets it.
     */
    private int position;
    private Session session;

    public TaskThreePresenter(TaskThreeModule module, TaskThreeView view) {
        this.module = module;
        this.view = view;
        api = this.module.httpClient().buildService(TaskThreeAPI.class);
        bean = module.db().selectDB("token", TokenBean.class);
        // A missing "token" record (null) makes this line throw.
        bean.push();
    }

    @Override
    public void saveActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public FragmentActivity getActivity() {
        return activity;
    }

    @Override
    public void saveViewPager(MyViewPagers pager) {
        this.myViewPagers = pager;
    }

    @Override
    public MyViewPagers getViewPager() {
        return myViewPagers;
    }

    @Override
    public void savePosition(int position) {
        this.position = position;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void saveSession(Session session) {
        this.session = session;
    }

    @Override
    public Session getSession() {
        return session;
    }


    @Override
    public void toH5GameWeb(String url, String gameId, boolean isShowTimeTop, String from,
                            int selfPopulate) {
        // Note the key renaming: isShowTimeTop becomes "timeState" and from becomes "comeType";
        // url, gameId and selfPopulate keep their names.
        module.module().wakeUpModule("H5GameWeb", new Session().put("url", url).put("gameId", gameId).put("timeState", isShowTimeTop).put("comeType", from)
        .put("selfPopulate", selfPopulate));
    }

    @Override
    public void getReward(GameMsgBean.TaskInfoBean taskInfoBean, String gameId) {
        // A null taskInfoBean throws before any request is made.
        api.getGameReward(bean.token, bean.deviceId, taskInfoBean.getTaskId(), gameId);
    }

    @Override
    public void tellRewardSuccess(long earnHowMuch) {
        // Example: with earnHowMuch 30, the H5GameDetail session carries "earnUnum" = 30.
        module.module().wakeUpModule("H5GameDetail", new Session().put("earnUnum", earnHowMuch));
    }

    @Override
    public void startTime(Map<String, Object> map) {
        // The map goes out unchanged, alongside token and deviceId.
        api.timeCalculateRequest(bean.token, bean.deviceId, map);
    }

    @Override
    public void getGameProcess(String gameId) {
        api.gameProcessRequest(bean.token, bean.deviceId, gameId);
    }

    @Override
    public void addGame(String gameId) {
        api.addGameRequest(bean.token, bean.deviceId, gameId);
    }

    @HttpResonse(TaskThreeAPI.rewardProtocol)
    private void rewardResponse(BaseModelBean bean, Throwable throwable){
        // The throwable parameter is unused; a null bean alone marks failure.
        if (bean!=null){
            try{
                // Code 1 calls rewardSuccess; code 0 or any other value calls rewardFail.
                if (bean.getCode()==1){
                    view.rewardSuccess();
                }else {
                    view.rewardFail();
                }
            }catch (Exception e){
                view.rewardFail();
            }
        }else {
            view.rewardFail();
        }
    }

    /**
     * Progress is forwarded only when the code is 1. Any other code or an exception leaves the view
     * unchanged, with nothing reported.
     */
    @HttpResonse(TaskThreeAPI.gameProcessProtocol)
    private void gameProcessResponse(BaseModelBean<H5GameProcessBean> bean, Throwable throwable){
        try{
            // The data is passed through unchecked, so code 1 with null data still calls the view.
            if (bean!=null && bean.getCode()==1)
                view.gameProcessChanges(bean.getData());
        }catch (Exception e){}
    }
}
