/*
 * Hosts the join-WeChat screen. On awake it builds the view, passes the session to both view and
 * presenter, subscribes the presenter to the HTTP client and binds it to the view. The
 * subscription is taken again on each wake and dropped on sleep and on destroy. The view lifecycle
 * callbacks are empty, and the key callbacks return false.
 */
package com.obranor.youlezhuan.modules.Me;

import android.app.Activity;
import android.view.KeyEvent;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.engine.modules.ui.interfaces.IWidgetAdapter;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.Me.presenters.JoinWechatPresenter;

public class JoinWechatModule extends BaseModule implements IModule, IWidgetAdapter<JoinWechatView,Activity>{

    private JoinWechatPresenter presenter;

    @Override
    public void onAwake(Session session) {
        // Setup happens in onAwake while onWakeUp only subscribes again, so view and presenter are
        // built on awake only.
        joinWechatView = new JoinWechatView().adapter(this).build();
        // JoinWechatView.initView reads "inComeType" and "uNum" through presenter.getSession().
        // saveSession and bindPresenter must therefore both run before the view's onCreate.
        joinWechatView.session(session);
        presenter = new JoinWechatPresenter(this,joinWechatView);
        presenter.saveSession(session);
        // Any exception from first removing the presenter is ignored, so the subscribe below
        // always runs.
        try {
            httpClient().unsubscribeListeners(presenter);
        }catch (Exception e){

        }
        httpClient().subscribeListeners(presenter);
        joinWechatView.bindPresenter(presenter);
    }

    /**
     * Only onAwake sets this field; the other callbacks never touch it.
     */
    JoinWechatView joinWechatView;

    @Override
    public void onWakeUp(Session session) {
        // onSleep drops the HTTP subscription; every wake takes it up again.
        try {
            httpClient().unsubscribeListeners(presenter);
        }catch (Exception e){

        }
        httpClient().subscribeListeners(presenter);
    }

    /**
     * This onDestroy takes a Session and differs from the empty onDestroy(JoinWechatView) below.
     */
    @Override
    public void onDestroy(Session session) {
        httpClient().unsubscribeListeners(presenter);
    }

    @Override
    public void onSleep(Session session) {
        httpClient().unsubscribeListeners(presenter);
    }

    @Override
    public void onCreate(JoinWechatView joinWechatView, Session session) {

    }

    @Override
    public void onStart(JoinWechatView joinWechatView) {

    }

    @Override
    public void onResume(JoinWechatView joinWechatView) {

    }

    @Override
    public void onStop(JoinWechatView joinWechatView) {

    }

    @Override
    public void onPause(JoinWechatView joinWechatView) {

    }

    @Override
    public void onDestroy(JoinWechatView joinWechatView) {

    }

    /**
     * Returning false from the three key callbacks leaves key events unhandled by the module.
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
