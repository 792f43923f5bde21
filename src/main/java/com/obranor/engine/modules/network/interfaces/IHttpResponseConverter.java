/*
 * Turns a JSON string into an object of the given reflected Type.
 */
package com.obranor.engine.modules.network.interfaces;

import java.lang.reflect.Type;

public interface IHttpResponseConverter {
    Object convert(String json, Type type);
}
