/*
 * Returns an Object to serve as the response for a given Request.
 */
package com.obranor.engine.modules.network.interfaces;

import com.obranor.engine.modules.network.Request;

public interface IHttpResponseSimulator {
    Object handle(Request request);
}
