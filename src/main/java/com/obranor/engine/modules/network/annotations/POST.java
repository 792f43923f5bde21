package com.obranor.engine.modules.network.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * post request description
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface POST {
    /**
     * platform api path.
     */
    String url();

    /**
     * Using the protocol type of the server implementation
     */
    int protocol();

    String accept() default "";

    String contentType() default "";

    /**
     * Defaults to 0, unlike GET, PUT and PATCH. The url has no default here, so every POST must
     * name it.
     */
    int maskType() default 0;


}
