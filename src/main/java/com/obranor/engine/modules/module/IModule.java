/*
 * Lifecycle callbacks that Module invokes: onCreate once, then awake, wake-up, route, sleep and
 * destroy with a Session.
 */
package com.obranor.engine.modules.module;

import com.obranor.engine.base.classes.Session;

public interface IModule {

    void onCreate();

    void onAwake(Session param);

    void onWakeUp(Session param);

    void onRoute(String route, Session param);

    void onSleep(Session param);

    void onDestroy(Session param);
}
