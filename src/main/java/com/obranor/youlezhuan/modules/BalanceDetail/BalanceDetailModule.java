/*
 * Wires the balance detail screen together. On the first wake it builds BalanceDetailView, creates
 * BalanceDetailPresenter over this module and the view, and registers the presenter as a listener
 * on the HTTP client. It then gives the view its presenter and binds the view to the module.
 * onDestroy(Session) removes that listener, routing is handed to route, and the view lifecycle and
 * key callbacks do nothing.
 */
package com.obranor.youlezhuan.modules.BalanceDetail;

import android.util.Log;
import android.view.KeyEvent;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.engine.modules.ui.interfaces.IWidgetAdapter;
import com.obranor.engine.modules.ui.widgets.ViewActivity;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.BalanceDetail.presenters.BalanceDetailPresenter;

public class BalanceDetailModule extends BaseModule implements IModule, IWidgetAdapter<BalanceDetailView, ViewActivity> {
    BalanceDetailView view;
    private BalanceDetailPresenter presenter;

    @Override
    public void onAwake(Session session) {
        Log.e("sfdvg","fdsvdvdv");
        // The null check makes repeated wakes reuse the first view and presenter instead of
        // building and subscribing new ones.
        if (view == null) {
            view = new BalanceDetailView().build();
            view.adapter(this);
            presenter =new BalanceDetailPresenter(this, view);
            // Any exception from this removal is swallowed, so the subscribe below still runs.
            try {
                httpClient().unsubscribeListeners(presenter);
            } catch (Exception e) {

            }
            httpClient().subscribeListeners(presenter);
            // The view sends every request through this presenter, so it must be bound before the
            // view's first queued request is handled.
            view.bindPresenter(presenter);
            this.bind(view);
        }

    }

    @Override
    public void onDestroy(Session session) {
        // Removes the listener added in onAwake. view stays set, so a later onAwake skips its
        // whole block and does not subscribe again.
        httpClient().unsubscribeListeners(presenter);
    }

    @Override
    public void onRoute(String code, Session session) {
        route(code, session);
    }

    @Override
    public void onCreate(BalanceDetailView view, Session session) {

    }


    @Override
    public void onDestroy(BalanceDetailView view) {

    }

    @Override
    public void onResume(BalanceDetailView view) {

    }

    @Override
    public void onStart(BalanceDetailView view) {

    }

    @Override
    public void onStop(BalanceDetailView view) {

    }

    @Override
    public void onPause(BalanceDetailView view) {

    }

    /**
     * Each key callback returns false, leaving the key event unhandled by the module.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return false;
    }
}
