/*
 * Builds the about screen's view and presenter each time the module wakes, subscribes the
 * presenter to the HTTP client and drops that subscription when the module sleeps. The view gets
 * the presenter only after the subscription is in place. The view lifecycle callbacks do nothing,
 * and the key callbacks return false, so key events are not consumed here.
 */
package com.obranor.youlezhuan.modules.Me;

import android.app.Activity;
import android.view.KeyEvent;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.engine.modules.ui.interfaces.IWidgetAdapter;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.Me.presenters.AboutPresenter;

public class AboutModule extends BaseModule implements IModule, IWidgetAdapter<AboutView,Activity>{

    AboutView view;
    private AboutPresenter presenter;

    @Override
    public void onWakeUp(Session session) {
        // A new view and presenter are made on every wake, so the fields always point at the pair
        // from the latest wake.
        view = new AboutView().adapter(this).build();
        presenter = new AboutPresenter(this,view);
        // Removing the presenter before adding it keeps it from being subscribed twice; any
        // exception from that removal is swallowed so the subscribe below still runs.
        try {
            httpClient().unsubscribeListeners(presenter);
        }catch (Exception e){

        }
        httpClient().subscribeListeners(presenter);
        // AboutView's click handler calls this presenter, so it must be bound before the user can
        // tap anything.
        view.bindAboutPresenter(presenter);
    }

    @Override
    public void onSleep(Session session) {
        httpClient().unsubscribeListeners(presenter);
    }

    @Override
    public void onCreate(AboutView aboutView, Session session) {

    }

    @Override
    public void onStart(AboutView aboutView) {

    }

    @Override
    public void onResume(AboutView aboutView) {

    }

    @Override
    public void onStop(AboutView aboutView) {

    }

    @Override
    public void onPause(AboutView aboutView) {

    }

    @Override
    public void onDestroy(AboutView aboutView) {

    }

    /**
     * Returning false from the three key callbacks leaves every key event unhandled by this
     * module.
     */
    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean onKeyShortcut(int i, KeyEvent keyEvent) {
        return false;
    }
}
