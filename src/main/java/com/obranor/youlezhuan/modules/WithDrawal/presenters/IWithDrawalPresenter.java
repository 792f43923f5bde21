/*
 * Contract for the withdrawal screen's presenter: user and config loading, withdrawal and task
 * requests, phone check, navigation back, and holding a Session.
 */
package com.obranor.youlezhuan.modules.WithDrawal.presenters;

import com.obranor.engine.base.classes.Session;

import java.util.Map;

public interface IWithDrawalPresenter {
    void getUserMsg();

    void getWithDrawal();

    void back(int page, boolean isWithDrawal);

    void withDrawalMoney(Map<String,Object> map);

    void withDrawalTask(String goalId);

    void checkPhone();

    void saveSession(Session session);

    Session getSession();
}
