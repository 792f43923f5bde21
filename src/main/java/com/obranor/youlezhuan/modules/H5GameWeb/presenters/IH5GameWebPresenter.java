/*
 * Contract for the H5 game presenter: session storage, time-calculation requests and closing the
 * screen.
 */
package com.obranor.youlezhuan.modules.H5GameWeb.presenters;

import com.obranor.engine.base.classes.Session;

import java.util.Map;

public interface IH5GameWebPresenter {

   void saveSession(Session session);

   Session getSession();

   void timeCalculate(Map<String, Object> map);

   void back();
}
