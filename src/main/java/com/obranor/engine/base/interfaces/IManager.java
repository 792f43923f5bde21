/*
 * Engine.attachManager calls load before registering a manager under its name.
 */
package com.obranor.engine.base.interfaces;

public interface IManager {
    void load();
    void unload();

    void onDestroy();
}
