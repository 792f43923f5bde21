/*
 * Engine.startApplication calls onApplicationLoad with the Android Application.
 */
package com.obranor.engine.base.interfaces;

import android.app.Application;

public interface IApplication {
    void onApplicationLoad(Application context);
    void onApplicationUnload();
}
