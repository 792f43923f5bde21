/*
 * Pushes the welfare page into the pager and keeps its presenter subscribed to the HTTP client and
 * to EventBus while the module is awake. onWakeUp must run first, since it creates the presenter.
 * onSleep and onDestroy(Session) then drop both subscriptions, and the next onWakeUp restores
 * them.
 */
package com.obranor.youlezhuan.modules.WelFare;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.engine.modules.ui.interfaces.IWidgetAdapter;
import com.obranor.engine.modules.ui.widgets.ViewFragment;
import com.obranor.utils.MyViewPager;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.WelFare.presenters.WelFarePresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Module for the welfare page. The first onWakeUp builds the view, presenter and listeners; later
 * calls subscribe the presenter again and resume the existing view.
 */
public class WelFareModule extends BaseModule implements IModule, IWidgetAdapter<WelFareFragmentView, Fragment> {
    /**
     * Null until the first onWakeUp; once set, it sends later wake-ups down the resume branch.
     */
    WelFareFragmentView welFareFragmentView;
    private WelFarePresenter presenter;
    public MyViewPager pager;
    public Activity activity;

    @Override
    public void onWakeUp(Session session) {
        if (welFareFragmentView == null){
            // The session must hold a MyViewPager under "activity", an Activity under "context"
            // and an Integer under "position". A missing position fails on unboxing.
            pager = (MyViewPager) session.get("activity");
            activity = (Activity) session.get("context");
            int position = (Integer) session.get("position");
            ViewFragment viewFragment = new ViewFragment();
            welFareFragmentView = new WelFareFragmentView().build("WelFareFragment",viewFragment);
            welFareFragmentView.adapter(this);
            pager.pushPage(position, viewFragment); // 压栈操作
            presenter = new WelFarePresenter(this,welFareFragmentView);
            // Removes any earlier HTTP subscription before adding one, so the presenter is not
            // subscribed twice; any failure here is ignored.
            try {
                httpClient().unsubscribeListeners(presenter);
            }catch (Exception e){}
            EventBus.getDefault().register(presenter);
            httpClient().subscribeListeners(presenter);
            welFareFragmentView.bindPresenter(presenter);
            bind(welFareFragmentView);
        }else {
            // onSleep dropped both subscriptions, so a wake-up after it adds them back.
            try {
                httpClient().unsubscribeListeners(presenter);
            }catch (Exception e){}
            httpClient().subscribeListeners(presenter);
            // EventBus.register throws when the subscriber is already registered, hence the check.
            if (!EventBus.getDefault().isRegistered(presenter)) EventBus.getDefault().register(presenter);
            welFareFragmentView.resume();
        }
    }

    /**
     * Returning false leaves every key event unconsumed.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean onKeyShortcut(int i, KeyEvent keyEvent) {
        return false;
    }

    /**
     * The view lifecycle callbacks below are empty; all setup happens in onWakeUp.
     */
    @Override
    public void onCreate(WelFareFragmentView welFareFragmentView, Session session) {

    }

    @Override
    public void onResume(WelFareFragmentView welFareFragmentView) {
    }

    @Override
    public void onStart(WelFareFragmentView welFareFragmentView) {

    }

    @Override
    public void onPause(WelFareFragmentView welFareFragmentView) {
    }

    @Override
    public void onStop(WelFareFragmentView welFareFragmentView) {

    }

    @Override
    public void onDestroy(WelFareFragmentView welFareFragmentView) {

    }

    @Override
    public void onSleep(Session session) {
        httpClient().unsubscribeListeners(presenter);
        EventBus.getDefault().unregister(presenter);
    }

    /**
     * Drops the same subscriptions as onSleep; the view and presenter fields stay set.
     */
    @Override
    public void onDestroy(Session session) {
        httpClient().unsubscribeListeners(presenter);
        EventBus.getDefault().unregister(presenter);
    }
}
