/*
 * Connects TaskTwoView, its presenter and the shared HTTP client as a module driven by wake, sleep
 * and destroy events. On the first wake it builds the fragment, view and presenter, gives the
 * presenter the activity, pager, position and session, subscribes the presenter to the HTTP
 * client, and pushes the fragment into the pager. Later wakes subscribe it again and pass any
 * "h5bean" progress to the view. Sleep and destroy only unsubscribe.
 */
package com.obranor.youlezhuan.modules.H5GameDetail;

import android.support.v4.app.FragmentActivity;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.engine.modules.ui.widgets.ViewFragment;
import com.obranor.utils.MyViewPagers;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.H5GameDetail.bean.H5GameProcessBean;
import com.obranor.youlezhuan.modules.H5GameDetail.presenters.TaskTwoPresenter;

public class TaskTwoModule extends BaseModule implements IModule {

    private TaskTwoPresenter presenter;
    ViewFragment fragment;
    private TaskTwoView view;
    public FragmentActivity activity;


    @Override
    public void onWakeUp(Session session) {
        if (view == null) {
            // The session's "activity" entry holds the pager and "context" holds the activity.
            // "position" must be a non-null int, or unboxing throws.
            final MyViewPagers viewPager = (MyViewPagers) session.get("activity");
            activity = (FragmentActivity) session.get("context");
            final int position = (int) session.get("position");
            fragment = new ViewFragment();
            view = new TaskTwoView()
                    .build("TaskTwo", fragment);
            presenter = new TaskTwoPresenter(this, view);
            presenter.saveActivity(activity);
            presenter.saveViewPager(viewPager);
            presenter.savePosition(position);
            presenter.saveSession(session);
            view.bindTaskTwoPresenter(presenter);

            try {
                // Unsubscribing before subscribing keeps the presenter from being registered
                // twice. Any exception from the unsubscribe is ignored.
                httpClient().unsubscribeListeners(presenter);
            } catch (Exception e) {

            }
            httpClient().subscribeListeners(presenter);

            viewPager.pushPage(position, fragment);
        } else {
            try {
                httpClient().unsubscribeListeners(presenter);
            } catch (Exception e) {

            }
            httpClient().subscribeListeners(presenter);
            // Later wake-ups subscribe the presenter again and pass an "h5bean" progress update to
            // the existing view, when one is present.
            if (session != null) {
                if (session != null && session.get("h5bean") != null) {
                    H5GameProcessBean h5GameProcessBean = (H5GameProcessBean) session.get("h5bean");
                    view.gameProcessChanges(h5GameProcessBean);
                }
            }
        }

    }


    /**
     * Listeners are subscribed again on the next onWakeUp.
     */
    @Override
    public void onSleep(Session session) {
        try {
            httpClient().unsubscribeListeners(presenter);
        } catch (Exception e) {

        }

    }

    @Override
    public void onDestroy(Session session) {
        try {
            httpClient().unsubscribeListeners(presenter);
        } catch (Exception e) {

        }
    }

}
