/*
 * Sets up the BindZfbView screen and tracks its presenter's HTTP subscription. onAwake builds the
 * view, gives it the session, creates the presenter and subscribes it to the HTTP client, and then
 * binds the presenter into the view. onDestroy removes that subscription.
 */
package com.obranor.youlezhuan.modules.Partner;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.Partner.presenters.BindZfbPresenter;

public class BindZfbModule extends BaseModule implements IModule {
    private BindZfbPresenter presenter;
    private BindZfbView view;
    @Override
    public void onAwake(Session session) {
        view=new BindZfbView().build();
        view.session(session);
        presenter=new BindZfbPresenter(this,view);

        try {
            // Unsubscribing first stops the presenter from being subscribed twice if onAwake runs
            // again; errors here are ignored.
            httpClient().unsubscribeListeners(presenter);
        } catch (Exception e) {}
        httpClient().subscribeListeners(presenter);
        view.bindPresenter(presenter);
    }

    @Override
    public void onDestroy(Session session) {
        try {
            // Removing the subscription on destroy means the HTTP client stops delivering to this
            // presenter; any failure is ignored.
            httpClient().unsubscribeListeners(presenter);
        } catch (Exception e) {}
    }
}
