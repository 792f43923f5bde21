/*
 * Sets up the IncomeWithdraView screen and manages its presenter's HTTP subscription. onAwake
 * builds the view and passes it the session, then creates the presenter and subscribes it, and
 * finally binds the presenter into the view. onDestroy unsubscribes that presenter.
 */
package com.obranor.youlezhuan.modules.Partner;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.Partner.presenters.IncomeWithdrawPresenter;

public class IncomeWithdraModule extends BaseModule implements IModule {
    private IncomeWithdrawPresenter presenter;
    private IncomeWithdraView view;
    @Override
    public void onAwake(Session session) {
        view=new IncomeWithdraView().build();
        view.session(session);
        presenter=new IncomeWithdrawPresenter(this,view);

        // Any earlier subscription of this presenter is removed first so a repeated onAwake leaves
        // only one; exceptions are ignored.
        try {
            httpClient().unsubscribeListeners(presenter);
        } catch (Exception e) {}
        httpClient().subscribeListeners(presenter);
        view.bindPresenter(presenter);
    }

    @Override
    public void onDestroy(Session session) {
        // Unsubscribing here keeps the HTTP client from delivering to this presenter after the
        // module is destroyed.
        try {
            httpClient().unsubscribeListeners(presenter);
        } catch (Exception e) {}
    }
}
