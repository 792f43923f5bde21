package com.obranor.youlezhuan.modules.Hall.presenters;

import com.obranor.engine.base.classes.Session;

/**
 * Actions the hall screen hands to its presenter, including storing a Session and reading it back.
 */
public interface IHallPresenter {
    void getRedbagMsg();

    void saveSession(Session session);

    Session getSession();

    void lockShare(String title, String desc);

    void openRedbag(int count);

    void cancleGetRed();

    void toBannerWeb(String url, String title);

    void getBanner();

    void toShare(int shareType, int from);

    void onLoadMoreMsg();

    void refresh(int gameType);

    void changeWelFare();

    void bannerStatis(String id);

    void getGameVisible();

    void getTips();

    void getUserMessage();

    void getNewGame(int id, String gameType);

    void toWithDrawal();
    void toH5Gamedetail(String url);
}
