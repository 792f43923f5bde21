/*
 * Call handle whose addHeader returns a Call, so header additions can chain.
 */
package com.obranor.engine.modules.network.interfaces;

public interface Call<T> {
    Call<T> addHeader(String name, String value);

    void cancel();
}
