/*
 * Declares what the Web screen needs from its presenter: closing the screen, handing off non-web
 * links, and storing and returning the session it was woken with.
 */
package com.obranor.youlezhuan.modules.Web.presenters;

import com.obranor.engine.base.classes.Session;

/**
 * Actions of the Web module's screen.
 */
public interface IWebPresenter {
    /** Closes the screen and destroys the module. */
    void back();

    /** Opens a link the web view cannot show (an app scheme) in the app that handles it. */
    void openOutside(String url);

    void saveSession(Session session);

    Session getSession();
}
