/*
 * Module entry that builds the view, creates the presenter over the module and view, and registers
 * the presenter with the HTTP client so it receives replies. onDestroy unregisters it.
 */
package com.obranor.youlezhuan.modules.MyGame;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.MyGame.presenters.MyGamePresenter;

public class MyGameModule extends BaseModule implements IModule {

    private MyGamePresenter presenter;
    MyGameView myGameView;

    @Override
    public void onAwake(Session session) {
        myGameView=new MyGameView().build();
        presenter=new MyGamePresenter(this,myGameView);
        // An exception from unsubscribing is swallowed, so onAwake still binds and subscribes the
        // presenter.
        try {
            httpClient().unsubscribeListeners(presenter);
        }catch (Exception e){

        }
        myGameView.bindPresenter(presenter);
        httpClient().subscribeListeners(presenter);
    }

    @Override
    public void onDestroy(Session session) {
        httpClient().unsubscribeListeners(presenter);
    }
}
