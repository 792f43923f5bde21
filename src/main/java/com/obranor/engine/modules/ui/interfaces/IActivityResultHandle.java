/*
 * Callback that receives an activity result forwarded for one registered tag.
 */
package com.obranor.engine.modules.ui.interfaces;

import android.content.Intent;

public interface IActivityResultHandle
{
    void handle(int requestCode,int resultCode,Intent data);
}
