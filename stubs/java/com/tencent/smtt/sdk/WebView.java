// Stand-in for the Tencent X5 (TBS) SDK's com.tencent.smtt.sdk.WebView, not the real library.
// X5 is not served here; this class is the platform android.webkit.WebView plus the X5-typed
// setWebViewClient overload the app calls. Only what the app calls is provided.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

/**
 * X5 web view backed by the platform web view. Everything except setWebViewClient is inherited
 * from android.webkit.WebView.
 */
public class WebView extends android.webkit.WebView {

    /**
     * As a platform WebView subclass, this view also takes the platform setWebViewClient and the
     * other android.webkit methods. The SDK's WebView is a FrameLayout that wraps its own web view
     * instead.
     */
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Installs an X5 client: the platform callbacks are handed on to it with this view as the
     * X5 WebView argument.
     */
    public void setWebViewClient(final WebViewClient client) {
        super.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view,
                                           final android.webkit.SslErrorHandler handler,
                                           android.net.http.SslError error) {
                client.onReceivedSslError(WebView.this, new SslErrorHandler() {
                    @Override
                    public void cancel() {
                        handler.cancel();
                    }
                }, new SslError() {
                });
            }
        });
    }
}
