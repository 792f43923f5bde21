/*
 * Sets up the task detail screen: builds the view with the wake session, creates, subscribes and
 * binds the presenter, stores the session in it, and registers an activity-result handler under
 * the view's tag.
 */
package com.obranor.youlezhuan.modules.TaskDetail;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.engine.modules.ui.interfaces.IActivityResultHandle;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.TaskDetail.presenters.TaskDetailPresenter;

public class TaskDetailModule extends BaseModule implements IModule {

    private TaskDetailPresenter presenter;
     private TaskDetailView view;

    @Override
    public void onAwake(Session session) {
        view = new TaskDetailView().build();
        view.session(session);
        presenter = new TaskDetailPresenter(this, view);
        try {
            httpClient().unsubscribeListeners(presenter);
        } catch (Exception e) {

        }
        httpClient().subscribeListeners(presenter);
        view.bindTaskDetailPresenter(presenter);
        presenter.saveSession(session);
        // The picked image returns here; only RESULT_OK matters and triggers the view's upload,
        // requestCode is merely logged and data is not read.
        view.registerActivityResult(view.tag(), new IActivityResultHandle() {
            @Override
            public void handle(int requestCode, int resultCode, Intent data) {
                Log.v("registerActivityResult",requestCode+"");
                if (resultCode==Activity.RESULT_OK){
                    view.upPic();

                }
            }
        });

    }

    @Override
    public void onDestroy(Session session) {
        httpClient().unsubscribeListeners(presenter);
        // Removed under the same tag it was registered with.
        view.unRegisterActivityResult(view.tag());
    }

}
