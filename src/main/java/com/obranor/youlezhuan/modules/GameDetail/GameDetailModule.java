/*
 * Lifecycle of the game detail module. The first wake builds the view and presenter, stores the
 * incoming Session, subscribes the presenter to the http client, and binds it to the view. Later
 * wakes skip all of this while the view exists. Destroy unsubscribes the presenter so it stops
 * receiving replies.
 */
package com.obranor.youlezhuan.modules.GameDetail;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.modules.GameDetail.presenters.GameDetailPresenter;

public class GameDetailModule extends BaseModule implements IModule {
    GameDetailView gameDetailView;
    public String gameId;
    private GameDetailPresenter presenter;

    @Override
    public void onAwake(Session data) {
        // This guard makes repeated onAwake calls reuse the first view, presenter and Session; a
        // new Session passed later is not stored.
        if (gameDetailView == null) {
            gameDetailView = new GameDetailView().build();
            presenter = new GameDetailPresenter(this, gameDetailView);
            try {
                // Any exception from unsubscribing a presenter that was never subscribed is
                // ignored.
                httpClient().unsubscribeListeners(presenter);
            }catch (Exception e){

            }
            // GameDetailView.initView reads the Session back through presenter.getSession to get
            // gameId, so it must be saved before the view uses the presenter.
            presenter.saveSession(data);
            httpClient().subscribeListeners(presenter);
            gameDetailView.bindPresenter(presenter);

        }
    }
    @Override
    public void onDestroy(Session data) {
        httpClient().unsubscribeListeners(presenter);
    }

}
