/*
 * Engine keeps process-wide static state: the Android context and a map from names to attached
 * managers. A startApplication overload must run first, because it creates that map and calls the
 * application's onApplicationLoad; attachManager and findManager read the map and throw
 * NullPointerException before then. The string overload of startApplication builds the application
 * object from a class name and hands it to the IApplication overload. Managers are keyed by name,
 * usually the text after the last dot of a class name; each is loaded before it is stored, and a
 * name can be registered only once.
 */
package com.obranor.engine;

import android.app.Application;
import android.content.Context;

import com.obranor.engine.base.classes.BaseObject;
import com.obranor.engine.base.classes.Logger;
import com.obranor.engine.base.interfaces.IApplication;
import com.obranor.engine.base.interfaces.IManager;
import com.obranor.engine.utils.Reflection;

import java.util.HashMap;
import java.util.Map;

public final class Engine
        extends BaseObject {
    private static Context _context;
    /**
     * Null until a startApplication call; each start replaces it with an empty map, so managers
     * attached earlier can no longer be found.
     */
    private static Map<String, IManager> _managerMap;

    private static Logger logger = new Logger(Engine.class);

    public static Context getContext() {
        return _context;
    }

    public static void startApplication(String className, Application context, Object... initParams) {
        Object appObject = Reflection.newInstance(className,
                initParams);
        // instanceof is false for null, so a null result also takes the error branch.
        if (appObject != null && appObject instanceof IApplication) {
            Engine.startApplication((IApplication) appObject, context);
        } else {
            logger.eFormat("Application class: %s is not a application class!", className);
        }
    }

    public static void startApplication(IApplication application, Application context) {
        logger = new Logger(Engine.class);

        _context = context;
        _managerMap = new HashMap<>();

        application.onApplicationLoad(context);

        logger.vFormat("Application : %s is loaded!", application);
    }
    /**
     * Performs exactly the same steps as startApplication(IApplication, Application).
     */
    public static void startCreatApplication(IApplication application, Application context) {
        logger = new Logger(Engine.class);

        _context = context;
        _managerMap = new HashMap<>();

        application.onApplicationLoad(context);

        logger.vFormat("Application : %s is loaded!", application);
    }

    /**
     * className only supplies the key: "com.x.FooManager" is stored as "FooManager". classFullName
     * is the class loaded, and it needs a public no-argument constructor; any reflective failure
     * prints the stack trace and returns null.
     */
    public static IManager attachManager(String className, String classFullName) {
        try {
            Class<?> classType = Class.forName(classFullName);
            Object obj = classType.getConstructor().newInstance();
            if (obj instanceof IManager) {
                IManager manager = (IManager) obj;
                return Engine.attachManager(className.substring(className.lastIndexOf(".") + 1), manager);
            } else {
                logger.eFormat("Class: %s is not a manager class!", classFullName);
                return null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * On a duplicate name the new manager is neither loaded nor stored, and the existing entry
     * stays. load runs before put, so a manager whose load throws is never registered.
     */
    public static IManager attachManager(String name, final IManager manager) {
        if (_managerMap.containsKey(name)) {
            logger.eFormat("Manager: %s is attached!", name);
            return null;
        } else {
            manager.load();
            _managerMap.put(name, manager);
        }

        logger.vFormat("Attached manager: %s success !", name);

        return manager;
    }

    /**
     * Returns its argument even when the name was already taken and the manager was not attached.
     */
    public static <T extends IManager> T attachManager(final T manager) {
        String className = manager.getClass().getName();
        Engine.attachManager(className.substring(className.lastIndexOf(".") + 1), manager);
        return manager;
    }

    /**
     * The cast is unchecked: asking for the wrong T fails with ClassCastException at the caller's
     * assignment. A missing name logs an error and yields null.
     */
    public static <T extends IManager> T findManager(String name) {
        if (_managerMap.containsKey(name)) {
            return (T) _managerMap.get(name);
        } else {
            logger.eFormat("Manager: %s is not exists!", name);
        }

        return null;
    }

    public static void destroy() {

    }

}
