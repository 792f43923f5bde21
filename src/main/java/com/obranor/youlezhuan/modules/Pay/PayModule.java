/*
 * Wires the Pay screen on wake: it builds the view, creates a presenter around this module and the
 * view, binds it to the view and subscribes it for HTTP responses, then unsubscribes it when the
 * module is destroyed.
 */
package com.obranor.youlezhuan.modules.Pay;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.Pay.presenters.PayPresenter;

public class PayModule extends BaseModule implements IModule {

    private PayPresenter presenter;
    private PayView view;

    @Override
    public void onAwake(Session session) {
        view = new PayView().build();
        presenter = new PayPresenter(this, view);
        try {
            httpClient().unsubscribeListeners(presenter);
        } catch (Exception e) {

        }
        view.bindPayPresenter(presenter);
        httpClient().subscribeListeners(presenter);
    }

    @Override
    public void onDestroy(Session session) {
        httpClient().unsubscribeListeners(presenter);
    }

}
