/*
 * Takes a response object and returns the object to use in its place.
 */
package com.obranor.engine.modules.network.interfaces;

public interface IHttpResponseInterceptor {
    Object handleResponse(Object response);
}
