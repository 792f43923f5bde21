/*
 * Actions the SelfGame view calls: leaving, reporting a goal, paying, sharing, and holding the
 * wake session.
 */
package com.obranor.youlezhuan.modules.SelfGameWeb.presenters;

import com.obranor.engine.base.classes.Session;

public interface ISelfGamePresenter {
    void back();

    void requestTask(String goalId);

    void toPay(String payUrl);

    void toShare(int type);

    void saveSession(Session session);

    Session getSession();
}
