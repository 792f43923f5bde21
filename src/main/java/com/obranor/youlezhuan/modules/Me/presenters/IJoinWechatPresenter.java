package com.obranor.youlezhuan.modules.Me.presenters;

import android.os.Handler;

import com.obranor.engine.base.classes.Session;

public interface IJoinWechatPresenter {

    /**
     * The handler receives the save-progress messages, and image is the URL that gets downloaded.
     */
    void setHandler(Handler handler,String image);

    void back();

    void saveSession(Session session);

    void getImage(String appPollType);

    Session getSession();

    void requestPermission(String... perms);
}
