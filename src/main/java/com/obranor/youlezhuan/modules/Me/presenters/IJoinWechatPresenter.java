package com.obranor.youlezhuan.modules.Me.presenters;

import android.os.Handler;

import com.obranor.engine.base.classes.Session;

public interface IJoinWechatPresenter {

    /**
     * The handler receives the save-progress messages, and imageUrl is the URL that gets downloaded.
     */
    void setHandler(Handler handler,String imageUrl);

    void back();

    void saveSession(Session session);

    void getImage(String inComeType);

    Session getSession();

    void requestPermission(String... perms);
}
