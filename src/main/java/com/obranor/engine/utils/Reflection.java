/*
 * Creates objects from a class or a class name by reflection in three ways. newInstance picks a
 * public constructor by parameter count. createInstance uses the no-arg constructor and gives null
 * on failure, and instantiateInstance does the same but throws. Both no-arg paths share
 * noArgConstructor, which also opens non-public constructors. The null-returning methods write
 * their failures to the class's shared logger.
 */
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
     * Loads className and calls its public constructor taking as many parameters as params are given
     * (none for a no-arg constructor). Returns null when the class or such a constructor is missing,
     * the parameters do not fit, or the constructor throws.
     */
    public static Object newInstance(String className, Object... params) {
        // A null varargs array, as in newInstance(name, (Object[]) null), counts as zero
        // parameters, so args.length can always be read.
        Object[] args = params == null ? new Object[0] : params;
        try {
            Class<?> classType = Class.forName(className);
            for (Constructor<?> constructor : classType.getConstructors()) {
                // Only the count is compared, not the types. The first matching constructor in
                // getConstructors order (which is unspecified) is called. A type mismatch throws
                // IllegalArgumentException, which is caught below and gives null; the next
                // constructor is not tried.
                if (constructor.getParameterTypes().length == args.length) {
                    return constructor.newInstance(args);
                }
            }
            // Reached only when no public constructor has args.length parameters.
            logger.eFormat("Class: %s has no constructor for %d parameter(s)!", className, args.length);
        } catch (Exception ex) {
            // Covers ClassNotFoundException, access errors, and InvocationTargetException wrapping
            // an exception thrown by the constructor itself.
            logger.eFormat("Class: %s can not be created: %s", className, ex);
        }
        return null;
    }

    /**
     * Loads className and creates it like createInstance(Class). Null on any failure.
     */
    public static Object createInstance(String className) {
        try {
            // Only ClassNotFoundException is caught here, because the Class overload already turns
            // creation failures into null.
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
            // The caught exception is kept as the cause, so the reason (for example, no no-arg
            // constructor) stays in the stack trace.
            throw new IllegalStateException("Can not instantiate " + clazz, ex);
        }
    }

    private static Constructor<?> noArgConstructor(Class<?> clazz) throws NoSuchMethodException {
        // getDeclaredConstructor also finds private and package-private constructors, and
        // setAccessible lets newInstance call them. Throws NoSuchMethodException when the class
        // has no no-arg constructor.
        Constructor<?> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor;
    }
}
