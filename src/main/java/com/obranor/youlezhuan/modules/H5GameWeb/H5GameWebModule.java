/*
 * Wires the H5 game screen together on wake-up: it builds the view, creates a presenter that holds
 * both module and view, and subscribes that presenter to the module's HTTP client so it receives
 * responses. Sleep and destroy only detach the presenter from the client again. Routing goes to
 * route and then the base implementation.
 */
package com.obranor.youlezhuan.modules.H5GameWeb;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.H5GameWeb.presenters.H5GameWebPresenter;

public class H5GameWebModule extends BaseModule implements IModule {

    private H5GameWebView view;
    private H5GameWebPresenter presenter;

    @Override
    public void onWakeUp(Session session) {
        this.view = new H5GameWebView().build();
        this.presenter = new H5GameWebPresenter(this, view);
        try{
            // The presenter is brand new, so this unsubscribe normally finds nothing, and any
            // exception it throws is ignored.
            this.httpClient().unsubscribeListeners(presenter);
        }catch (Exception e){

        }
        // The session is stored before the view is bound because the view's initView reads it back
        // through getSession.
        this.presenter.saveSession(session);
        this.httpClient().subscribeListeners(this.presenter);
        // The presenter is handed to the view before bind, since initView uses it at once.
        this.view.bindH5WebPresenter(this.presenter);
        this.bind(this.view);
    }

    @Override
    public void onSleep(Session session) {
        try{
            httpClient().unsubscribeListeners(presenter);
        }catch (Exception e){

        }
    }
    @Override
    public void onDestroy(Session session) {
        try{
            this.httpClient().unsubscribeListeners(presenter);
        }catch (Exception e){

        }
    }

    @Override
    public void onRoute(String moduleLabel, Session session) {
        route(moduleLabel,session);
        super.onRoute(moduleLabel, session);
    }
}
