/*
 * Operations the banner web presenter offers: back navigation, Session storage, opening the Web
 * module, and loading the config by ad id.
 */
package com.obranor.youlezhuan.modules.BannerWeb.presenters;

import com.obranor.engine.base.classes.Session;

public interface IBannerWebPresenter {
    void back();
    Session getSession();
    void saveSession(Session session);

    void openDanka(String url, String gameName, String imageUrl);

    void getConfiguration(String adId);
}
