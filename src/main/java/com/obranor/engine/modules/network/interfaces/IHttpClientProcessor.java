package com.obranor.engine.modules.network.interfaces;

/**
 * Processing, finish and failure callbacks for one request; the first two get its mask type.
 */
public interface IHttpClientProcessor {
    void onProcessing(int maskType);

    void onFinish(int maskType);

    void onFailure(Throwable throwable);
}
