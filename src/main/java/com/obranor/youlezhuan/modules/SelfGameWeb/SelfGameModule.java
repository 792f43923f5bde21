/*
 * Sets up the SelfGame screen on wake: builds the view and presenter, gives the presenter the wake
 * session, subscribes it for HTTP replies, binds it to the view and registers it on the default
 * EventBus.
 */
package com.obranor.youlezhuan.modules.SelfGameWeb;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.SelfGameWeb.presenters.SelfGamePresenter;

import org.greenrobot.eventbus.EventBus;

public class SelfGameModule extends BaseModule implements IModule {

    private SelfGamePresenter presenter;

    @Override
    public void onAwake(Session session) {
        SelfGameView view = new SelfGameView().build();
        presenter = new SelfGamePresenter(this, view);
        try {
            // Any exception here is swallowed so the subscribe call below always runs.
            httpClient().unsubscribeListeners(presenter);
        } catch (Exception e) {

        }
        presenter.saveSession(session);
        httpClient().subscribeListeners(presenter);
        view.bindSelfGamePresenter(presenter);

        EventBus.getDefault().register(presenter);
    }

    @Override
    public void onDestroy(Session session) {
        // Both registrations from onAwake are undone so neither the HTTP client nor EventBus keeps
        // delivering to this presenter.
        httpClient().unsubscribeListeners(presenter);
        EventBus.getDefault().unregister(presenter);
    }

}
