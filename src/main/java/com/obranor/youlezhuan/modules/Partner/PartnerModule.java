/*
 * Sets up the partner tab the first time the module wakes. It reads the pager, the activity and
 * the position from the session, builds a PartnerView inside a new ViewFragment, pushes that page
 * into the pager, and creates a PartnerPresenter over the module and the view. The presenter is
 * registered as a listener on the module's HTTP client and bound to the view as its callback.
 * onDestroy removes that registration.
 */
package com.obranor.youlezhuan.modules.Partner;

import android.app.Activity;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.engine.modules.ui.widgets.ViewFragment;
import com.obranor.utils.MyViewPager;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.Partner.presenters.PartnerPresenter;

public class PartnerModule extends BaseModule implements IModule {
    private PartnerPresenter presenter;
    private PartnerView view;
    public MyViewPager pager;
    public  Activity activity;

    @Override
    public void onWakeUp(Session session) {
        // The view field works as a once-only guard, so later wake-ups reuse the existing page and
        // presenter.
        if (this.view == null) {
            pager = (MyViewPager) session.get("activity");
            activity= (Activity) session.get("context");
            // Because of unboxing, a missing "position" entry throws here.
            int position = (Integer) session.get("position");
            ViewFragment tabView = new ViewFragment();
            view= new PartnerView().build("PartnerFragment", tabView);
            pager.pushPage(position, tabView);
            //实例presenter类
            presenter = new PartnerPresenter(this,view);
            //presenter类保存session
            presenter.saveSession(session);
            //为presenter类设置广播监听
            try {
                //尝试退出相应监听
                this.httpClient().unsubscribeListeners(presenter);
            } catch (Exception e) {
                //Ignore Exception
            }
            //向广播中添加监听

            this.httpClient().subscribeListeners(presenter);
            //将presenter设置为view的回调事件
            view.bindPartnerPresenter(presenter);

        }
    }

    @Override
    public void onSleep(Session session) {
        super.onSleep(session);
    }

    @Override
    public void onDestroy(Session session) {
        super.onDestroy(session);
        // Any failure to unsubscribe is swallowed so that destruction carries on.
        try {
            this.httpClient().unsubscribeListeners(presenter);
        } catch (Exception e) {
            //Ignore Exception
        }
    }
}
