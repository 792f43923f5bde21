/*
 * Lifecycle for the WeChat login screen. On awake it builds the view and a presenter, then
 * subscribes the presenter to HTTP responses and the EventBus and binds it to the view. Waking
 * resubscribes to HTTP and sleeping unsubscribes. Destroy drops both subscriptions.
 */
package com.obranor.youlezhuan.modules.Login;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.Login.presenters.LoginPresenter;

import org.greenrobot.eventbus.EventBus;

public class LoginModule extends BaseModule implements IModule {

    LoginPresenter presenter;

    @Override
    public void onAwake(Session session) {
        LoginView view = new LoginView().build();
        presenter = new LoginPresenter(this,view);
        // Unsubscribing first means a repeated subscribe does not stack a second listener; any
        // exception from it is swallowed.
        try{
            httpClient().unsubscribeListeners(presenter);
        }catch (Exception e){

        }
        httpClient().subscribeListeners(presenter);
        // EventBus registration happens only here and is undone only in onDestroy, so sleep and
        // wake cycles leave it in place.
        EventBus.getDefault().register(presenter);
        view.bindLoginPresenter(presenter);
    }
    @Override
    public void onWakeUp(Session session) {
        // onSleep drops the HTTP subscription; every wake takes it up again.
        try{
            httpClient().unsubscribeListeners(presenter);
        }catch (Exception e){

        }
        httpClient().subscribeListeners(presenter);
    }
    @Override
    public void onSleep(Session session) {
        httpClient().unsubscribeListeners(presenter);
    }

    @Override
    public void onDestroy(Session session) {
        httpClient().unsubscribeListeners(presenter);
        EventBus.getDefault().unregister(presenter);
    }
}
