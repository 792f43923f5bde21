/*
 * Sets up the BecomePartnerView screen when the module wakes. onAwake builds the view and creates
 * a presenter from this module and that view. It then saves the session into the presenter,
 * subscribes the presenter to the HTTP client and finally hands the presenter to the view.
 */
package com.obranor.youlezhuan.modules.Partner;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.Partner.presenters.BecomePartnerPresenter;

public class BecomePartnerModule extends BaseModule implements IModule {
    private BecomePartnerPresenter presenter;
    private BecomePartnerView view;
    @Override
    public void onAwake(Session session) {
        view=new BecomePartnerView().build();
        presenter=new BecomePartnerPresenter(this,view);

        try {
            // Dropping any earlier subscription first stops a repeated onAwake from subscribing
            // the same presenter twice; any exception thrown here is ignored.
            httpClient().unsubscribeListeners(presenter);
        } catch (Exception e) {}
        presenter.saveSession(session);
        httpClient().subscribeListeners(presenter);
        view.bindPresenter(presenter);
    }

    @Override
    public void onDestroy(Session session) {

        // Teardown is left entirely to the base module's onDestroy.
        super.onDestroy(session);
    }
}
