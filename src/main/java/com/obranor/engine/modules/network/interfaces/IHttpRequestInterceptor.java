/*
 * Takes a Request and returns the Request to use in its place.
 */
package com.obranor.engine.modules.network.interfaces;

import com.obranor.engine.modules.network.Request;

public interface IHttpRequestInterceptor {
    Request handleRequest(Request request);
}
