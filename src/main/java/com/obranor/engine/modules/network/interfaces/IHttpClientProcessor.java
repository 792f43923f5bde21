package com.obranor.engine.modules.network.interfaces;

/**
 * Progress, final status code and failure callbacks for one request.
 */
public interface IHttpClientProcessor {
    void onProcessing(int percent);

    void onFinish(int statusCode);

    void onFailure(Throwable throwable);
}
