/*
 * Result callback: onResponse gets the typed result, onFailure gets the Throwable.
 */
package com.obranor.engine.modules.network.interfaces;

public interface IHttpResponseHandle<T> {
    void onResponse(T result);

    void onFailure(Throwable throwable);
}
