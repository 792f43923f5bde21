// Stand-in for the Tencent X5 (TBS) SDK's com.tencent.smtt.sdk.WebViewClient, not the real
// library. It has only the callbacks the app overrides; com.tencent.smtt.sdk.WebView feeds them
// from the platform android.webkit.WebViewClient.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

/**
 * Page callbacks of an X5 web view. The defaults match the platform client: the view follows
 * every link itself and a certificate error cancels the load.
 */
public class WebViewClient {

    /** Returns true when the app handled the URL; false lets the view load it. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
