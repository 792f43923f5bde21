/*
 * Hooks a TaskOne page into the pager and keeps its presenter subscribed to the HTTP client only
 * while the module is awake. On the first wake it reads the pager ("activity"), the
 * FragmentActivity ("context") and the position from the session, then links the view, fragment
 * and presenter and pushes the fragment at that position. Each subscribe is preceded by an
 * unsubscribe, so the presenter is never registered twice. Sleep and destroy both unsubscribe it.
 */
package com.obranor.youlezhuan.modules.H5GameDetail;

import android.support.v4.app.FragmentActivity;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.engine.modules.ui.widgets.ViewFragment;
import com.obranor.utils.MyViewPagers;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.H5GameDetail.bean.H5GameProcessBean;
import com.obranor.youlezhuan.modules.H5GameDetail.presenters.TaskOnePresenter;

/**
 * Builds the TaskOne page on the first wake. Later wakes subscribe the presenter again and refresh
 * game progress.
 */
public class TaskOneModule extends BaseModule implements IModule {

    public FragmentActivity activity;
    ViewFragment fragment;
    private TaskOneView view;
    private TaskOnePresenter presenter;

    @Override
    public void onWakeUp(Session session) {
        // A null view marks the first wake; view, presenter and fragment are created only then.
        if(view == null){
            MyViewPagers myViewPagers = (MyViewPagers) session.get("activity");
            activity = (FragmentActivity) session.get("context");
            // The cast unboxes, so "position" must hold an Integer.
            int position = (int) session.get("position");
            fragment = new ViewFragment();
            view = new TaskOneView().build("TaskOne", fragment);
            presenter = new TaskOnePresenter(this,view);
            presenter.saveActivity(activity);
            presenter.saveViewPager(myViewPagers);
            presenter.savePosition(position);
            view.bindTaskOnePresenter(presenter);
            //先移除下presenter，避免重复添加
            try{
                httpClient().unsubscribeListeners(presenter);
            }catch (Exception ex){

            }
            // The session is stored only on the first wake; later wakes use their session only to
            // read "h5bean".
            presenter.saveSession(session);
            httpClient().subscribeListeners(presenter);
            // Places the fragment in the pager slot at this position.
            myViewPagers.pushPage(position,fragment);
        }else {
            try{
                httpClient().unsubscribeListeners(presenter);
            }catch (Exception ex){

            }
            httpClient().subscribeListeners(presenter);
            // 刷新游戏进度
            if(session != null){
                // Progress is refreshed only when the session carries an "h5bean"; without it the
                // page keeps its current statuses.
                if(session.get("h5bean") != null){
                    H5GameProcessBean bean = (H5GameProcessBean) session.get("h5bean");
                    view.gameProcessChanges(bean);
                }
            }
        }
    }

    @Override
    public void onSleep(Session session) {
        try{
            // Responses stop reaching the presenter from here until a later wake subscribes it
            // again.
            httpClient().unsubscribeListeners(presenter);
        }catch (Exception e){

        }

    }

    @Override
    public void onDestroy(Session session) {
        // Only unsubscribes; the view, presenter and fragment fields are left as they are.
        try{
            httpClient().unsubscribeListeners(presenter);
        }catch (Exception e){

        }

    }
}
