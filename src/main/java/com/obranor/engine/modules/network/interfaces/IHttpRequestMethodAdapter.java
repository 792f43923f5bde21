/*
 * Builds a Request from an HttpClient plus the same proxy, method and args triple that a
 * java.lang.reflect.InvocationHandler receives.
 */
package com.obranor.engine.modules.network.interfaces;

import com.obranor.engine.modules.network.HttpClient;
import com.obranor.engine.modules.network.Request;

import java.lang.reflect.Method;

public interface IHttpRequestMethodAdapter {
    Request build(HttpClient httpClient,Object proxy, Method method, Object[] args);
}
