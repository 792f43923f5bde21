/*
 * Sets up the task-history screen when the module wakes: builds the view, creates a presenter
 * around this module and the view, and registers the presenter for HTTP responses. It then hands
 * the presenter to the view; destroy removes that registration.
 */
package com.obranor.youlezhuan.modules.MyTask;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.MyTask.presenters.MyTaskPresenter;

public class MyTaskModule extends BaseModule implements IModule {

    private MyTaskPresenter presenter;

    @Override
    public void onAwake(Session launcherSession) {
        MyTaskView myTaskView = new MyTaskView().build();
        presenter = new MyTaskPresenter(this, myTaskView);
        try{
            httpClient().unsubscribeListeners(presenter);
        }catch (Exception e){}
        httpClient().subscribeListeners(presenter);
        myTaskView.bindPresenter(presenter);
    }

    @Override
    public void onDestroy(Session launcherSession) {
        // Pairs with the subscription in onAwake, so the presenter stops receiving responses once
        // the module is destroyed.
        httpClient().unsubscribeListeners(presenter);
    }
}
