/*
 * Marks a method with a url string, kept at runtime for reflection.
 */
package com.obranor.engine.modules.network.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface HttpSimulator {
    String url();
}
