/*
 * Builds and manages the "Me" page as a module. On the first wake-up it creates a MeFragmentView
 * on a new ViewFragment, pushes that fragment into the pager at the session's position, and joins
 * it to a MePresenter that is subscribed to the HTTP client. Later wake-ups keep the same view,
 * subscribe the presenter again and resume the view. Each wake-up also ensures one broadcast
 * receiver is registered on the context Activity. onSleep and onDestroy undo both the subscription
 * and the registration, so wake and sleep can alternate any number of times.
 */
package com.obranor.youlezhuan.modules.Me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.engine.modules.ui.interfaces.IWidgetAdapter;
import com.obranor.engine.modules.ui.widgets.ViewFragment;
import com.obranor.utils.MyViewPager;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.Me.presenters.MePresenter;

public class MeFragmentModule extends BaseModule implements IModule, IWidgetAdapter<MeFragmentView, Fragment> {
    /**
     * Holds the session's "context" Activity, not the pager. The receiver is registered and
     * unregistered on this same object, so it must not change between those calls.
     */
    public Activity activity;
    MeFragmentView meFragmentView;
    private MePresenter presenter;
    private MyReceive myReceive;

    @Override
    public void onWakeUp(Session session) {
        // This local shadows the field and is used only for pushPage. The cast fails with
        // ClassCastException if the session's "activity" is not a MyViewPager.
        MyViewPager activity = (MyViewPager) session.get("activity");
        this.activity = (Activity) session.get("context");
        // A later wake-up only resumes the view it already has (subscribing again), so pushPage
        // runs once per module instance.
        if (meFragmentView == null) {
            // Unboxing cast: the session must hold an Integer under "position" on the first
            // wake-up, or this throws NullPointerException.
            int position = (int) session.get("position");
            ViewFragment viewFragment = new ViewFragment();
            meFragmentView = new MeFragmentView().build("MeFragment", viewFragment);
            meFragmentView.adapter(this);
            activity.pushPage(position, viewFragment);

            presenter = new MePresenter(this, meFragmentView);
            // Unsubscribing first keeps the presenter from being registered twice. Any exception
            // from it is swallowed so the subscribe below still runs.
            try {
                httpClient().unsubscribeListeners(presenter);
            } catch (Exception e) {

            }
            httpClient().subscribeListeners(presenter);
            meFragmentView.bindMePresenter(presenter);
            // The view is bound to the module only after the presenter is attached to it.
            bind(meFragmentView);
        } else {
            // onSleep drops the subscription, so a later wake-up takes it up again.
            try {
                httpClient().unsubscribeListeners(presenter);
            } catch (Exception e) {

            }
            httpClient().subscribeListeners(presenter);
            meFragmentView.resume();
        }

        // One receiver at a time: a wake-up registers one only when none is registered.
        if (myReceive == null) {
            myReceive=new MyReceive();
            IntentFilter intentFilter=new IntentFilter();
            intentFilter.addAction("android.intent.action.loading_over");
            intentFilter.addAction("android.intent.action.loading");
            // Registration goes against the context Activity in the field, which is the object
            // onSleep and onDestroy unregister from.
            this.activity.registerReceiver(myReceive,intentFilter);
        }
    }

    @Override
    public void onSleep(Session session) {
            // The same presenter instance stays referenced, so the next wake-up can subscribe it
            // again.
            httpClient().unsubscribeListeners(presenter);
        if (myReceive != null) {
            activity.unregisterReceiver(myReceive);
            // Clearing the field is what lets the next onWakeUp register a fresh receiver. It also
            // keeps onDestroy after onSleep from unregistering twice.
            myReceive=null;
        }
    }

    @Override
    public void onDestroy(Session session) {
        httpClient().unsubscribeListeners(presenter);
        if (myReceive != null) {
            activity.unregisterReceiver(myReceive);
            myReceive=null;
        }
    }

    @Override
    public void onRoute(String route, Session session) {
        // Routing is handed to the inherited route method unchanged.
        route(route, session);

    }

    @Override
    public void onCreate(MeFragmentView view, Session session) {

    }

    @Override
    public void onStart(MeFragmentView view) {

    }

    @Override
    public void onResume(MeFragmentView view) {

    }

    @Override
    public void onPause(MeFragmentView view) {

    }

    @Override
    public void onStop(MeFragmentView view) {

    }

    @Override
    public void onDestroy(MeFragmentView view) {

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

    /**
     * A single instance lives in myReceive between a wake-up and the next sleep or destroy. That
     * lets the exact object that was registered be unregistered.
     */
    public class MyReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

}
