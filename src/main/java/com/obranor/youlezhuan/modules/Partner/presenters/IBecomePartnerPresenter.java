/*
 * Contract for BecomePartnerPresenter: session storage, avatar display and leaving the screen.
 */
package com.obranor.youlezhuan.modules.Partner.presenters;

import com.obranor.engine.base.classes.Session;

public interface IBecomePartnerPresenter {

    void saveSession(Session session);

    Session getSession();

    void getUserPic();

    void back();

}
