/*
 * Home module: on each wake-up it builds a new HomeView, attaches a new HomePresenter that carries
 * the incoming session, and binds the view into the engine. Route requests go to route(). The key
 * callbacks return false. The remaining lifecycle callbacks and the response handler for
 * API.requestDataProtocol take no action.
 */
package com.obranor.youlezhuan.modules.Home;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.obranor.engine.Engine;
import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.engine.modules.ui.interfaces.IWidgetAdapter;
import com.obranor.engine.modules.ui.widgets.ViewFragmentActivity;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.Home.presenters.HomePresenter;

/**
 * Home模块：创建HomeView并绑定HomePresenter
 */
public class HomeModule extends BaseModule implements IModule, IWidgetAdapter<HomeView, FragmentActivity> {
    /**
     * Holds the presenter from the latest wake-up; each onWakeUp replaces it.
     */
    private HomePresenter presenter;


    @Override
    public void onCreate() {

    }

    @Override
    public void onAwake(Session session) {

    }

    /**
     * 每次唤醒时重新创建页面和presenter
     */
    @Override
    public void onWakeUp(Session session) {
        // The previous presenter's HTTP listeners are removed first, so a replaced presenter stops
        // receiving responses. On the first wake-up there is no previous presenter, so this step
        // is skipped.
        if (presenter != null) {
            httpClient().unsubscribeListeners(presenter);
        }

        // Builds the view under the name "HomeView" with an intent that targets
        // ViewFragmentActivity.
        HomeView homeView = new HomeView().build("HomeView", new Intent(Engine.getContext(), ViewFragmentActivity.class));
        // --------------------------------------------------------------------
        //【必选】必须实现IWidgetAdapter接口
        homeView.adapter(this);
        //【自定义】使用自己的presenter类，像这样：
        presenter = new HomePresenter(this, homeView);
        // --------------------------------------------------------------------
        presenter.saveSession(session);
        // --------------------------------------------------------------------
        //【必选】在presenter中处理逻辑（或者调用Agent请求网络）
        homeView.bindPresenter(presenter);
        // --------------------------------------------------------------------
        bind(homeView);
        // --------------------------------------------------------------------
    }

    @Override
    public void onRoute(String routeName, Session session) {
        // Passes the route name and session straight to the base module's route().
        route(routeName, session);
    }

    @Override
    public void onSleep(Session session) {

    }

    @Override
    public void onCreate(HomeView object, Session session) {

    }

    @Override
    public void onDestroy(HomeView object) {

    }

    @Override
    public void onDestroy(Session session) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false means this module does not consume the key; the same holds for onKeyUp
        // and onKeyShortcut.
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

    @Override
    public void onStart(HomeView object) {

    }

    @Override
    public void onResume(HomeView object) {

    }

    @Override
    public void onPause(HomeView object) {

    }

    @Override
    public void onStop(HomeView object) {

    }

    // --------------------------------------------------------------------
    // ----------------网络请求响应----------------
    // --------------------------------------------------------------------

    /**
     * @param db response
     */
    @HttpResonse(API.requestDataProtocol)
    public void onLoginResponse(HomeDB db) {

    }
}
