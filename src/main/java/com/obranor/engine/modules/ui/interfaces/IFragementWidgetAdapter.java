/*
 * Hook that takes a view and a session and returns a view to show.
 */
package com.obranor.engine.modules.ui.interfaces;

import android.view.View;

import com.obranor.engine.base.classes.Session;

public interface IFragementWidgetAdapter
{
    View onCreateView(View view, Session session);
}
