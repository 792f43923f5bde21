/*
 * Sets up the withdrawal screen. onAwake creates the view, gives it the session, creates the
 * presenter over this module and the view, registers the presenter with the HTTP client and binds
 * the view. onDestroy unregisters the presenter.
 */
package com.obranor.youlezhuan.modules.WithDrawal;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.WithDrawal.presenters.WithDrawalPresenter;

public class WithDrawalModule extends BaseModule implements IModule {
    WithDrawalView withDrawalView;
    private WithDrawalPresenter presenter;

    @Override
    public void onAwake(Session session) {
        withDrawalView = new WithDrawalView().build();
        withDrawalView.session(session);
        presenter = new WithDrawalPresenter(this,withDrawalView);
        // Any exception from unsubscribing is swallowed, so setup still reaches the subscribe call
        // below.
        try {
            httpClient().unsubscribeListeners(presenter);
        } catch (Exception e) {
        }
        presenter.saveSession(session);
        httpClient().subscribeListeners(presenter);
        // The presenter is handed to the view before bind, so it is in place whenever the view
        // builds its layout.
        withDrawalView.bindPresenter(presenter);
        bind(withDrawalView);
    }

    @Override
    public void onDestroy(Session session) {
        httpClient().unsubscribeListeners(presenter);
    }

    @Override
    public void onRoute(String route, Session session) {
        route(route,session);
    }
}
