/*
 * Contract PartnerPresenter fulfils: session storage, the task list, the detail dialog and
 * navigation.
 */
package com.obranor.youlezhuan.modules.Partner.presenters;

import com.obranor.engine.base.classes.Session;

public interface IPartnerPresenter {

    void saveSession(Session session);

    Session getSession();

    void setTask();

    void openPartnerDetail();

    void toBecomePartner();
}
