package com.obranor.engine.utils;

import com.obranor.engine.base.classes.Logger;

import java.lang.reflect.Constructor;

/**
 * Reflection helpers the engine uses to create applications, module collections, modules and DB
 * records from a class or a class name.
 */
public final class Reflection {
    private static final Logger logger = new Logger(Reflection.class);

    private Reflection() {
    }

    /**
     * Loads className and calls its public constructor whose parameters accept params (none for a
     * no-arg constructor). Returns null when the class or a fitting constructor is missing or the
     * constructor throws.
     */
    public static Object newInstance(String className, Object... params) {
        Object[] args = params == null ? new Object[0] : params;
        try {
            Class<?> classType = Class.forName(className);
            for (Constructor<?> constructor : classType.getConstructors()) {
                if (accepts(constructor.getParameterTypes(), args)) {
                    return constructor.newInstance(args);
                }
            }
            logger.eFormat("Class: %s has no constructor for %d parameter(s)!", className, args.length);
        } catch (Exception ex) {
            logger.eFormat("Class: %s can not be created: %s", className, ex);
        }
        return null;
    }

    /**
     * Loads className and creates it like createInstance(Class). Null on any failure.
     */
    public static Object createInstance(String className) {
        try {
            return createInstance(Class.forName(className));
        } catch (ClassNotFoundException ex) {
            logger.eFormat("Class: %s is not found!", className);
            return null;
        }
    }

    /**
     * Calls the no-arg constructor, also when it is not public. Null on any failure, so callers can
     * test the result.
     */
    public static Object createInstance(Class<?> clazz) {
        try {
            return noArgConstructor(clazz).newInstance();
        } catch (Exception ex) {
            logger.eFormat("Class: %s can not be created: %s", clazz, ex);
            return null;
        }
    }

    /**
     * Like createInstance(Class), but a failure throws, because the caller uses the instance at
     * once.
     */
    public static Object instantiateInstance(Class<?> clazz) {
        try {
            return noArgConstructor(clazz).newInstance();
        } catch (Exception ex) {
            throw new IllegalStateException("Can not instantiate " + clazz, ex);
        }
    }

    private static Constructor<?> noArgConstructor(Class<?> clazz) throws NoSuchMethodException {
        Constructor<?> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = wrap(types[i]);
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
