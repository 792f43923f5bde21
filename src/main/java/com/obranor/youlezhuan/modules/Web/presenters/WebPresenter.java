/*
 * Serves WebPageView. saveSession keeps the wake session for the view to read during setup,
 * openOutside turns a link into an ACTION_VIEW intent started from the screen's activity, and back
 * finishes that activity before destroying the module named Web.
 */
package com.obranor.youlezhuan.modules.Web.presenters;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.obranor.engine.base.classes.Session;
import com.obranor.youlezhuan.modules.Web.WebModule;
import com.obranor.youlezhuan.modules.Web.WebPageView;

/**
 * Presenter of the Web module: keeps the wake session, hands app links to the system and closes
 * the module.
 */
public class WebPresenter implements IWebPresenter {

    private WebModule module;
    private WebPageView view;
    private Session session;

    public WebPresenter(WebModule module, WebPageView view) {
        this.module = module;
        this.view = view;
    }

    @Override
    public void back() {
        // Finishes the activity first and destroys the module second, the same order
        // TaskDetailPresenter.back uses.
        view.getContext().finish();
        module.module().destroyModule("Web", null);
    }

    @Override
    public void openOutside(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device handles this link; the page stays as it is.
        }
    }

    @Override
    public void saveSession(Session session) {
        this.session = session;
    }

    @Override
    public Session getSession() {
        return session;
    }
}
