/*
 * Offers a Request and HttpClient to onRquest for a boolean answer, and registers or removes
 * simulator objects of any type.
 */
package com.obranor.engine.modules.network.interfaces;

import com.obranor.engine.modules.network.HttpClient;
import com.obranor.engine.modules.network.Request;

public interface IHttpServerSimulator {
    boolean onRquest(Request request,HttpClient httpClient);
    void subscribeSimulator(Object simulator);
    void unsubscribeSimulator(Object simulator);
}
