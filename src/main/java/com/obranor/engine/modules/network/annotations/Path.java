package com.obranor.engine.modules.network.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Mapping url path parameter with request url
 * {{platformApiUrl}}/data/schema/{schemaId}
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Path {
    /**
     * name of the {placeholder} in the url
     */
    String value() ;

}
