package com.obranor.engine.modules.network.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * get request description
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GET {
    /**
     * platform api path.
     */
    String url() default "";

    /**
     * Do you want to execute this request on the UI thread
     */
    boolean uiThread() default true;

    /**
     * Using the protocol type of the server implementation
     */
    int protocol();

    String accept() default "";

    String contentType() default "";

    /**
     * Defaults to 1, as for PUT and PATCH, while POST defaults to 0. Only GET has a uiThread
     * switch.
     */
    int maskType() default 1;
}
