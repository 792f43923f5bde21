/*
 * On the first wake-up, creates the fragment, view and presenter from session entries: the pager
 * under "activity", the FragmentActivity under "context" and an int under "position". Every
 * wake-up subscribes the presenter to the HTTP client, and sleep and destroy unsubscribe it.
 */
package com.obranor.youlezhuan.modules.H5GameDetail;

import android.support.v4.app.FragmentActivity;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.engine.modules.ui.widgets.ViewFragment;
import com.obranor.utils.MyViewPagers;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.H5GameDetail.bean.H5GameProcessBean;
import com.obranor.youlezhuan.modules.H5GameDetail.presenters.TaskThreePresenter;

/**
 * Builds the task page once and adds it to the pager. Later wake-ups subscribe the presenter again
 * and forward game progress to it.
 */
public class TaskThreeModule extends BaseModule implements IModule {
    public FragmentActivity activity;
    ViewFragment fragment;
    private TaskThreePresenter presenter;
    private TaskThreeView view;


    @Override
    public void onWakeUp(Session session) {
        // A null view marks the first wake-up; after that the same view and presenter are reused.
        if(view == null){
            MyViewPagers myViewPagers = (MyViewPagers) session.get("activity");
            activity = (FragmentActivity) session.get("context");
            // The session must hold an int under "position"; a missing entry makes this cast
            // throw.
            int position = (int) session.get("position");
            fragment = new ViewFragment();
            view = new TaskThreeView().build("TaskThree", fragment);
            presenter = new TaskThreePresenter(this, view);
            presenter.saveActivity(activity);
            presenter.saveViewPager(myViewPagers);
            presenter.savePosition(position);
            presenter.saveSession(session);
            view.bindTaskThreePresenter(presenter);
            // Unsubscribes first so the presenter is never registered twice; any exception this
            // throws is ignored.
            try{
                httpClient().unsubscribeListeners(presenter);
            }catch (Exception x){}
            httpClient().subscribeListeners(presenter);
            // Adds the page only after the presenter is bound and subscribed.
            myViewPagers.pushPage(position,fragment);
        }else{
            try{
                httpClient().unsubscribeListeners(presenter);
            }catch (Exception x){}
            httpClient().subscribeListeners(presenter);
            // Later wake-ups without an "h5bean" entry change nothing else.
            if(session != null && session.get("h5bean")!=null){
                H5GameProcessBean h5GameProcessBean = (H5GameProcessBean) session.get("h5bean");
                view.gameProcessChanges(h5GameProcessBean);
            }
        }
    }

    @Override
    public void onSleep(Session session) {
        try{
            httpClient().unsubscribeListeners(presenter);
        }catch (Exception x){}
    }

    @Override
    public void onDestroy(Session session) {
        try{
            httpClient().unsubscribeListeners(presenter);
        }catch (Exception x){}
    }


}
