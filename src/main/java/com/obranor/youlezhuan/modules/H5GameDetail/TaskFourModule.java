/*
 * Drives one page of a pager-based screen. On the first wake it reads the pager, the activity and
 * a page index from the session, builds a view in a new ViewFragment, wires a presenter to both,
 * and pushes the fragment into the pager at that index. Later wakes reuse the view and presenter
 * and only pass a new game process bean to the view. The presenter listens on the module's HTTP
 * client from each wake until the next sleep or destroy, and any exception from unsubscribing is
 * swallowed.
 */
package com.obranor.youlezhuan.modules.H5GameDetail;

import android.support.v4.app.FragmentActivity;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.engine.modules.ui.widgets.ViewFragment;
import com.obranor.utils.MyViewPagers;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.H5GameDetail.bean.H5GameProcessBean;
import com.obranor.youlezhuan.modules.H5GameDetail.presenters.TaskFourPresenter;

public class TaskFourModule extends BaseModule implements IModule {

        private TaskFourView view;
        public FragmentActivity activity;
        private TaskFourPresenter presenter;
        /**
         * Created once on the first wake and handed both to the view and to the pager, so both
         * refer to the same fragment.
         */
        ViewFragment fragment ;

        @Override
        public void onWakeUp(Session data) {
            // The first wake needs non-null data with all three keys set.
            if (view == null) {
                // The "activity" key holds the pager and "context" holds the FragmentActivity; a
                // value of another type throws ClassCastException here.
                MyViewPagers viewPagers = (MyViewPagers) data.get("activity");
                activity = (FragmentActivity)data.get("context");
                // Unboxing a missing "position" throws NullPointerException, so the key is
                // required on the first wake.
                int position = (int)data.get("position");
                fragment = new ViewFragment();
                view = new TaskFourView().build("TaskFour",fragment);
                presenter = new TaskFourPresenter(this,view);
                // The presenter gets the activity, pager, index and whole session before the view
                // binds to it.
                presenter.saveActivity( activity);
                presenter.saveViewPager(viewPagers);
                presenter.savePosition(position);
                presenter.saveSession(data);
                view.bindTaskFourPresenter(presenter);
                try{
                    this.httpClient().unsubscribeListeners(presenter);
                }catch (Exception e){
                }
                this.httpClient().subscribeListeners(presenter);
                // Runs last, after the presenter is subscribed, and puts the fragment at the index
                // read from the session.
                viewPagers.pushPage(position,fragment);
            }else {
                try{
                    this.httpClient().unsubscribeListeners(presenter);
                }catch (Exception e){
                }
                this.httpClient().subscribeListeners(presenter);
                // Later wakes subscribe the presenter again and otherwise react only to "h5bean".
                // Null data or other keys are ignored.
                if(data != null){
                    if(data.get("h5bean") != null){
                        H5GameProcessBean h5GameProcessBean = (H5GameProcessBean) data.get("h5bean");
                        view.gameProcessChanges(h5GameProcessBean);
                    }
                }
            }
        }

        @Override
        public void onSleep(Session data) {
            // Only removes the listener; the view, fragment and presenter remain for the next
            // wake.
            try{
                this.httpClient().unsubscribeListeners(presenter);
            }catch (Exception e){
            }
        }

        @Override
        public void onDestroy(Session data) {
            // Destroy performs the same unsubscribe as sleep and nothing more.
            try{
                this.httpClient().unsubscribeListeners(presenter);
            }catch (Exception e){
            }
        }
}
