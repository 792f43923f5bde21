/*
 * Pair of callbacks around a view's loading: begin first, then end.
 */
package com.obranor.engine.modules.ui.interfaces;

public interface IViewLoader
{
    void onViewLoadBegin();
    void onViewLoadEnd();
}
