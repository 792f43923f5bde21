// Stand-in for the Tencent X5 (TBS) SDK's SslErrorHandler interface, not the real library.
// Only cancel(), the one member the app calls, is declared; com.tencent.smtt.sdk.WebView hands it
// on to the platform android.webkit.SslErrorHandler.
package com.tencent.smtt.export.external.interfaces;

/**
 * Decides a load that hit a certificate error.
 */
public interface SslErrorHandler {
    /** Stops the load of the page with the bad certificate. */
    void cancel();
}
