/*
 * Lists what a home view can ask of its presenter: tab-change handling, exiting, restarting,
 * clearing modules, keeping a session and routing a message.
 */
package com.obranor.youlezhuan.modules.Home.presenters;

import com.obranor.engine.base.classes.Session;
import com.obranor.utils.MyViewPager;

public interface IHomePresenter {

    void didFragmentChanged(int position, MyViewPager viewPager);
    void exitApp();
    void clearModule();
    void reStartApp();
    void saveSession(Session session);

    Session getSession();
    void sendMessage(String changeType);
}
