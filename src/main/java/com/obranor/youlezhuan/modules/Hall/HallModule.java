/*
 * Hosts the Hall page inside a pager and keeps its presenter tied to the HTTP client, EventBus and
 * a broadcast receiver while the page is awake. The first onWakeUp builds the view, fragment and
 * presenter from session values and registers all three. Later wake-ups reuse them and re-register
 * only what onSleep released. onSleep and onDestroy undo the same three registrations, so each
 * wake-up must be balanced by one of them.
 */
package com.obranor.youlezhuan.modules.Hall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.engine.modules.ui.interfaces.IWidgetAdapter;
import com.obranor.engine.modules.ui.widgets.ViewFragment;
import com.obranor.utils.MyViewPager;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.Hall.presenters.HallPresenter;

import org.greenrobot.eventbus.EventBus;

public class HallModule extends BaseModule implements IModule, IWidgetAdapter<HallView, Fragment> {

    /**
     * Null until the first onWakeUp, which uses it to tell a first start from a return.
     */
    HallView view;
    public FragmentActivity activity;
    HallPresenter presenter;
    ViewFragment fragment;
    private MyReceive myReceive;

    @Override
    public void onAwake(Session session) {
    }

    @Override
    public void onCreate(HallView widget, Session session) {

    }

    @Override
    public void onWakeUp(Session session) {
        if (view == null) {
            // The session must supply "activity" as a MyViewPager, "context" as a FragmentActivity
            // and "position" as an int. A missing position fails when unboxed, and a wrong type
            // throws ClassCastException.
            MyViewPager pager = (MyViewPager) session.get("activity");
            this.activity = (FragmentActivity) session.get("context");
            int position = (int) session.get("position");
            fragment = new ViewFragment();
            this.view = new HallView().adapter(this).build("Hall", fragment);
            this.view.session(session);
            this.view.adapter(this);
            // position picks the pager slot that receives the new fragment.
            pager.pushPage(position, fragment);
            presenter = new HallPresenter(this, view);
            // Unsubscribing before subscribing keeps the presenter from being registered twice;
            // any error from the unsubscribe is swallowed so the subscription still goes ahead.
            try {
                httpClient().unsubscribeListeners(presenter);
            } catch (Exception ignored) {}

            presenter.saveSession(session);
            httpClient().subscribeListeners(presenter);
            view.bindHallPresenter(presenter);
            EventBus.getDefault().register(presenter);

            myReceive = new MyReceive();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.loading_over");
            intentFilter.addAction("android.intent.action.loading");
            // The receiver is registered on this activity, so the same activity must unregister it
            // in onSleep or onDestroy.
            this.activity.registerReceiver(myReceive, intentFilter);
            bind(this.view);
        } else {
            try {
                httpClient().unsubscribeListeners(presenter);
            } catch (Exception ignored) {}
            httpClient().subscribeListeners(presenter);
            // EventBus throws when one object is registered twice, hence this check; the first
            // branch needs none because its presenter is new.
            if (!EventBus.getDefault().isRegistered(presenter)) EventBus.getDefault().register(presenter);
            // myReceive is null here only after onSleep or onDestroy released it, so a receiver is
            // registered once per wake-up.
            if (myReceive == null) {
                myReceive = new MyReceive();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.loading_over");
                intentFilter.addAction("android.intent.action.loading");
                this.activity.registerReceiver(myReceive, intentFilter);
            }
            view.resume();
        }
    }

    @Override
    public void onSleep(Session session) {
        EventBus.getDefault().unregister(presenter);
        httpClient().unsubscribeListeners(presenter);
        if (myReceive != null) {
            activity.unregisterReceiver(myReceive);
            // Clearing the field prevents a second unregister, which Android rejects for an
            // unknown receiver, and lets the next onWakeUp register a new one.
            myReceive = null;
        }
    }

    @Override
    public void onResume(HallView widget) {
        widget.resume();
    }

    @Override
    public void onPause(HallView widget) {
    }

    @Override
    public void onDestroy(Session session) {
        EventBus.getDefault().unregister(presenter);
        httpClient().unsubscribeListeners(presenter);
        if (myReceive != null) {
            activity.unregisterReceiver(myReceive);
            myReceive = null;
        }
    }

    @Override
    public void onDestroy(HallView widget) {
    }

    @Override
    public void onStart(HallView widget) {
    }

    @Override
    public void onStop(HallView widget) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the key event unhandled, so it passes on to others.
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
    public void onRoute(String url, Session session) {
        // Routes locally first, then passes the same url and session to BaseModule.
        route(url, session);
        super.onRoute(url, session);
    }

    public class MyReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
