/*
 * Exposes the object of type T that a widget is bound to as its context.
 */
package com.obranor.engine.modules.ui.interfaces;

public interface IWidget<T>
{
    T getContext();
}
