/*
 * Sets up the Web module. onAwake, its only entry point, builds a new WebPageView, creates the
 * presenter for it, stores the wake session in the presenter and binds the presenter to the view.
 */
package com.obranor.youlezhuan.modules.Web;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.Web.presenters.WebPresenter;

/**
 * Module "Web": shows an outside H5 page (offer-wall games, pages opened from banners) in an X5
 * web view. Session keys: url (required), gameName and imageUrl (optional, shown in the title).
 * It builds its screen on the first wake; closing the screen destroys the module, so the next
 * wake builds a new one.
 */
public class WebModule extends BaseModule implements IModule {

    private WebPageView view;
    private WebPresenter presenter;

    @Override
    public void onAwake(Session session) {
        // The fields are replaced on every wake, so each wake gets its own screen and presenter.
        view = new WebPageView().build();
        presenter = new WebPresenter(this, view);
        presenter.saveSession(session);
        view.bindWebPresenter(presenter);
    }
}
