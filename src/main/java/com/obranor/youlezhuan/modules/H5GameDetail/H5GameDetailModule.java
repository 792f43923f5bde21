/*
 * Hosts the H5 game detail screen as a module whose lifecycle callbacks manage one view and one
 * presenter. Both are created on the first wake and reused afterwards. onAwake does nothing, so
 * all setup waits for onWakeUp. The presenter is registered as a listener on the module's HTTP
 * client while awake and removed on sleep and destroy. Any exception thrown while unsubscribing is
 * swallowed, so it never stops a callback.
 */
package com.obranor.youlezhuan.modules.H5GameDetail;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.H5GameDetail.presenters.H5GameDetailPresenter;

public class H5GameDetailModule extends BaseModule implements IModule {

    /**
     * Null until the first wake, which makes it the marker for whether setup has run.
     */
    H5GameDetailView view;
    private H5GameDetailPresenter presenter;

    @Override
    public void onAwake(Session data) {

    }

    /**
     * The first wake builds the view and presenter. Every later wake subscribes the presenter
     * again, as a sleep unsubscribed it, and updates the existing view.
     */
    @Override
    public void onWakeUp(Session data) {
        if (view == null) {
            view = new H5GameDetailView().build();
            presenter = new H5GameDetailPresenter(this,view);
            try{
                this.httpClient().unsubscribeListeners(presenter);
            }catch (Exception e){

            }
            // The session is handed over before the view binds to the presenter and before the
            // presenter starts receiving responses.
            presenter.saveSession(data);
            view.bindH5Presenter(presenter);
            this.httpClient().subscribeListeners(presenter);
        } else {
            try{
                // Removing before adding means a wake that follows another wake without a sleep
                // re-registers the presenter rather than adding a second registration on top.
                this.httpClient().unsubscribeListeners(presenter);
            }catch (Exception e){

            }
            this.httpClient().subscribeListeners(presenter);
            if(data != null){
                // Non-null data updates only the earn count, and only when it carries "earnUnum".
                // Data without that key changes nothing, while null data refreshes the whole view.
                if(data.get("earnUnum") != null){

                    view.changeEarnUnums(data);
                }
            }else {
                view.refreshView();
            }
        }
    }

    @Override
    public void onSleep(Session data) {
        // The view and presenter are kept, so the next wake resubscribes the same presenter.
        try{
            this.httpClient().unsubscribeListeners(presenter);
        }catch (Exception e){

        }
    }

    @Override
    public void onDestroy(Session data) {
        // Destroy only unsubscribes; it performs no other cleanup here.
        try{
            this.httpClient().unsubscribeListeners(presenter);
        }catch (Exception e){

        }
    }
}
