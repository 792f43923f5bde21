package com.obranor.engine.modules.network.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * put request description
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PUT {
    /**
     * platform api path.
     */
    String url() default "";


    /**
     * Using the protocol type of the server implementation
     */
    int protocol();

    String accept() default "";

    String contentType() default "";

    /**
     * Defaults to 1, as for GET and PATCH, while POST defaults to 0. PUT has no uiThread switch.
     */
    int maskType() default 1;
}
