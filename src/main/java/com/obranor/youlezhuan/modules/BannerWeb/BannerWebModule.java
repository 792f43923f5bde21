/*
 * Wires the banner web screen on wake. It builds the view and creates the presenter with this
 * module and view. It then stores the wake session on the presenter, subscribes the presenter for
 * HTTP replies and binds it to the view; destroy unsubscribes it.
 */
package com.obranor.youlezhuan.modules.BannerWeb;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.BannerWeb.presenters.BannerWebPresenter;

public class BannerWebModule extends BaseModule implements IModule {
    BannerWebView view;
    BannerWebPresenter presenter;

    @Override
    public void onAwake(Session session) {
        view = new BannerWebView().build();
        presenter = new BannerWebPresenter(this,view);
        try {
            // Exceptions from this unsubscribe are ignored, so the wake always goes on to
            // subscribe.
            httpClient().unsubscribeListeners(presenter);
        }catch (Exception e){

        }
        // Stored before binding because the view's initView reads the session back through the
        // presenter.
        presenter.saveSession(session);
        httpClient().subscribeListeners(presenter);
        view.bindBannerPresenter(presenter);
    }

    @Override
    public void onDestroy(Session session) {
        httpClient().unsubscribeListeners(presenter);
    }
}
