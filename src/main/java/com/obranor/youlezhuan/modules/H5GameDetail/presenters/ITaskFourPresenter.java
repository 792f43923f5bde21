/*
 * Contract for the TaskFour tab presenter. It keeps its activity, tab position, view pager and
 * session, and forwards web game launches, reward claims, timing, progress queries and game adds.
 */
package com.obranor.youlezhuan.modules.H5GameDetail.presenters;

import android.support.v4.app.FragmentActivity;

import com.obranor.engine.base.classes.Session;
import com.obranor.utils.MyViewPagers;
import com.obranor.youlezhuan.modules.H5GameDetail.bean.GameMsgBean;

import java.util.Map;

public interface ITaskFourPresenter {
    void saveActivity(FragmentActivity activity);

    FragmentActivity getActivity();

    void savePosition(int position);

    int getPosition();

    void saveViewPager(MyViewPagers pager);

    MyViewPagers getViewPager();

    void saveSession(Session session);

    Session getSession();

    void toH5GameWeb(String gameUrl,String gameId,boolean timeState,String comeType,int selfPopulate);

    /**
     * Unlike IH5GameDetailPresenter.getReward, the game id is passed in with the task rather than
     * held as presenter state.
     */
    void getReward(GameMsgBean.TaskInfoBean infoBean,String gameId);

    void tellRewardSuccess(long ucoin);

    void startTime(Map<String, Object> time);

    void getGameProcess(String gameId);

    void addGame(String gameId);
}
