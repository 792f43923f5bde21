/*
 * Contract of the game detail screen presenter, implemented by H5GameDetailPresenter. It covers
 * loading details and progress, building the task tabs, opening the web game, claiming rewards,
 * timing and adding a game.
 */
package com.obranor.youlezhuan.modules.H5GameDetail.presenters;

import com.obranor.engine.base.classes.Session;
import com.obranor.utils.MyViewPagers;
import com.obranor.youlezhuan.modules.H5GameDetail.bean.GameMsgBean;
import com.obranor.youlezhuan.modules.H5GameDetail.bean.H5GameProcessBean;

import java.util.List;
import java.util.Map;

public interface IH5GameDetailPresenter {
    /**
     * 返回
     */
    void back();

    void didH5FragmentChanged(int location, MyViewPagers pager, List<String> tabName, List<GameMsgBean.TaskInfoBean> list,String url,String gameId,String comeType,int selfPopulate);

    void gameMsg(String gameDetailId);

    void saveSession(Session session);

    Session getSession();

    void toH5GameWeb(String gameUrl,String gameId,boolean timeState,String comeType,int selfPopulate);

    /**
     * Takes only the task. In H5GameDetailPresenter the game id comes from state set by an earlier
     * gameMsg call.
     */
    void getReward(GameMsgBean.TaskInfoBean taskInfoBean);

    void passBean(H5GameProcessBean processBean, List<String> tabNames);
    void startTime(Map<String,Object> time);

    void getGameProcess(String gameId);

    void addGame(String gameId);
}
