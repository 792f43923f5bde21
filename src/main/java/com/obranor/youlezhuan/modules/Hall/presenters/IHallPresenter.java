/*
 * Declares what a hall presenter offers: keeping a session, opening and sharing red bags, showing
 * and counting banners, paging and refreshing messages by classify id, tips, user messages, game
 * lookup, and moving to withdrawal or an H5 game detail page.
 */
package com.obranor.youlezhuan.modules.Hall.presenters;

import com.obranor.engine.base.classes.Session;

public interface IHallPresenter {
    void getRedbagMsg();

    void saveSession(Session session);

    Session getSession();

    void lockShare(String redBagId, String shareType);

    void openRedbag(int position);

    void cancleGetRed();

    void toBannerWeb(String bannerUrl, String adId);

    void getBanner();

    void toShare(int shareType, int position);

    void onLoadMoreMsg();

    void refresh(int classifyId);

    void changeWelFare();

    void bannerStatis(String adId);

    void getGameVisible();

    void getTips();

    void getUserMessage();

    void getNewGame(int classifyId, String gameName);

    void toWithDrawal();
    void toH5Gamedetail(String gameId);
}
