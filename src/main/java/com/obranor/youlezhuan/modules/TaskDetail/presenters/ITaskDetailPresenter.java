/*
 * Declares what the screenshot goal screen asks of its presenter: closing, opening the store
 * review page, reporting an upload, and keeping the session it was woken with.
 */
package com.obranor.youlezhuan.modules.TaskDetail.presenters;

import com.obranor.engine.base.classes.Session;

/**
 * Actions of the "upload a screenshot" goal screen.
 */
public interface ITaskDetailPresenter {
    /**
     * Closes the screen; upType "1" means the goal was uploaded, so the welfare screen is woken to
     * show it.
     */
    void back(String upType);

    /** Opens this app's page in the app market, where the user leaves the review. */
    void toRemark();

    /** Reports the goal as uploaded. */
    void upPic(String goalId);

    void saveSession(Session session);

    Session getSession();
}
