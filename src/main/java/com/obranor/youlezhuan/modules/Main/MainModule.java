/*
 * Wires the Main screen together when the module wakes up. It takes the MainActivity from the
 * session and builds a MainView with this module as its adapter. It then creates a MainPresenter
 * and registers it as a listener on the shared HTTP client, so the presenter's annotated response
 * methods receive results. The presenter is unregistered again on sleep and on session destroy.
 * Wake-up also reads the stored "token" record, decrypts it with the common database key and calls
 * push on it.
 */
package com.obranor.youlezhuan.modules.Main;

import android.app.Activity;
import android.view.KeyEvent;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.engine.modules.ui.interfaces.IWidgetAdapter;
import com.obranor.youlezhuan.MainActivity;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;
import com.obranor.youlezhuan.modules.Main.presenters.MainPresenter;

public class MainModule extends BaseModule implements IModule, IWidgetAdapter<MainView,Activity> {

    MainView _view;
    MainActivity activity;
    private MainPresenter mainPresenter;

    @Override
    public void onWakeUp(Session session) {
        activity = (MainActivity) session.get("activity");
        this._view = new MainView()
                .adapter(this)
                .buildWithActivity(session, activity);
        mainPresenter = new MainPresenter(this,_view);
        // Any exception from this unsubscribe is swallowed, so wake-up always goes on to the
        // subscribe call below.
        try {
            httpClient().unsubscribeListeners(mainPresenter);
        } catch (Exception ignored) {
        }
        httpClient().subscribeListeners(mainPresenter);
        // The view's handler calls requestPermission on this presenter, so it must be bound before
        // the permission message posted during view creation is handled.
        _view.bindMainPresenter(mainPresenter);
        TokenBean tokenBean = this.db().pullDB("token", TokenBean.class)
                .decrypt(CommonSecurity.dbKey).object();
        tokenBean.push();
    }

    @Override
    public void onSleep(Session session) {
        httpClient().unsubscribeListeners(mainPresenter);
    }

    @Override
    public void onDestroy(Session session) {
        httpClient().unsubscribeListeners(mainPresenter);
    }

    @Override
    public void onResume(MainView lview) {

    }

    @Override
    public void onPause(MainView lview) {

    }

    @Override
    public void onCreate(MainView lview, Session session) {
    }

    @Override
    public void onAwake(Session session) {

    }

    @Override
    public void onStart(MainView lview) {

    }

    @Override
    public void onStop(MainView lview) {

    }

    @Override
    public void onDestroy(MainView lview) {
        // When the view is destroyed, the hosting activity is finished with it.
        activity.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false from the key callbacks leaves every key event unhandled by this module.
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
