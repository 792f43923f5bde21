/*
 * Declares what TaskTwoPresenter implements: save/get pairs for the host activity, pager, tab
 * position and session, plus actions that either send a request or wake another module.
 */
package com.obranor.youlezhuan.modules.H5GameDetail.presenters;

import android.support.v4.app.FragmentActivity;

import com.obranor.engine.base.classes.Session;
import com.obranor.utils.MyViewPagers;
import com.obranor.youlezhuan.modules.H5GameDetail.bean.GameMsgBean;

import java.util.Map;

public interface ITaskTwoPresenter {

    void saveActivity(FragmentActivity activity);
    FragmentActivity getActivity();
    void saveViewPager(MyViewPagers pager);
    MyViewPagers getViewPager();
    void savePosition(int position);
    int getPosition();
    void saveSession(Session session);
    Session getSession();


    /**
     * TaskTwoPresenter passes the amount on unchanged under the "earnUnum" session key.
     */
    void tellRewardSuccess(long earnHowMuch);

    /**
     * TaskTwoPresenter stores isShowTimeTop as "timeState" and from as "comeType".
     */
    void toH5GameWeb(String url, String gameId, boolean isShowTimeTop, String from, int selfPopulate);

    void getReward(GameMsgBean.TaskInfoBean taskInfoBean, String gameId);

    void startTime(Map<String, Object> map);
    void getGameProcess(String gameId);

    void addGame(String gameId);
}
