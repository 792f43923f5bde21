/*
 * Opens the settings screen as a module. Each wake-up builds a new SettingView and a new
 * SettingPresenter, subscribes the presenter to the HTTP client's listeners and hands it to the
 * view. onSleep and onDestroy both unsubscribe the current presenter. The view lifecycle and key
 * callbacks do nothing here, and all three key callbacks return false so keys are left to other
 * handlers.
 */
package com.obranor.youlezhuan.modules.Me;

import android.app.Activity;
import android.view.KeyEvent;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.engine.modules.ui.interfaces.IWidgetAdapter;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.Me.presenters.SettingPresenter;

public class SettingModule extends BaseModule implements IModule, IWidgetAdapter<SettingView, Activity> {
    SettingView settingView;
    private SettingPresenter presenter;

    @Override
    public void onWakeUp(Session session) {
        // The view is built anew on every wake-up, and the presenter below replaces the one in the
        // field. After that, onSleep and onDestroy reach only the newest presenter.
        settingView = new SettingView().adapter(this).build();
        presenter = new SettingPresenter(this, settingView);
        // The presenter was created on the line above. Any exception from this precautionary
        // unsubscribe is ignored, so the subscribe always runs.
        try {
            httpClient().unsubscribeListeners(presenter);
        } catch (Exception e) {

        }

        httpClient().subscribeListeners(presenter);
        // The presenter must be bound here before the user taps About or Sign out, because the
        // view calls it directly.
        settingView.bindPresenter(presenter);

    }

    @Override
    public void onSleep(Session session) {
        httpClient().unsubscribeListeners(presenter);
    }

    @Override
    public void onDestroy(Session session) {
        httpClient().unsubscribeListeners(presenter);
    }


    @Override
    public void onCreate(SettingView view, Session session) {

    }

    @Override
    public void onStart(SettingView view) {

    }

    @Override
    public void onResume(SettingView view) {

    }

    @Override
    public void onPause(SettingView view) {

    }

    @Override
    public void onStop(SettingView view) {

    }

    @Override
    public void onDestroy(SettingView view) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return false;
    }
}
