/*
 * Marks a widget whose context is an Android activity; it adds no members.
 */
package com.obranor.engine.modules.ui.interfaces;

import android.app.Activity;

public interface IActivityWidget<T extends Activity>
        extends IWidget<T>
{
}
