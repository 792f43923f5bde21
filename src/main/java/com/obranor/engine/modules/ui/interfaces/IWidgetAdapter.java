/*
 * Lifecycle and key callbacks that widgets both implement and pass on to an optional adapter. Only
 * onCreate carries a Session; the key methods report whether the event was consumed.
 */
package com.obranor.engine.modules.ui.interfaces;

import android.view.KeyEvent;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.BaseWidget;

public interface IWidgetAdapter<V extends BaseWidget, T>
{
    void onCreate(V view, Session session);

    void onPause(V view);

    void onResume(V view);

    void onStop(V view);

    void onDestroy(V view);

    void onStart(V view);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyShortcut(int keyCode, KeyEvent event);
}
