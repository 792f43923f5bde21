/*
 * Displays a payment flow in a WebView inside a dialog. onCreate inflates the layout, turns on
 * JavaScript, DOM storage and script-opened windows, turns off caching, and installs a URL filter.
 * It then loads either an address or inline HTML, depending on type. The filter keeps web links
 * inside the view and sends links with the alipay prefix to the system, then dismisses root once
 * that succeeds. root is kept apart from this dialog and must be supplied by the caller.
 */
package com.obranor.youlezhuan.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obranor.youlezhuan.R;

/**
 * Shows an Alipay payment page in a WebView. The page may follow its own http(s) links; the
 * Alipay app hand-off (alipays:// or alipay scheme) is opened through ACTION_VIEW and closes the
 * dialog.
 */
public class ZfbPayDialog extends AlertDialog {
    private Context context;
    private WebView webview_zfbpay;
    private String url;
    private ZfbPayDialog root;
    /**
     * The default of 0 is always replaced by the constructor argument.
     */
    private int type = 0;

    /**
     * With type 0, url is an address to load. With any other value, url is the HTML of the
     * payment form, loaded with a null base URL.
     */
    public ZfbPayDialog(Context context, String url, int type) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.url = url;
        this.type = type;
    }

    /**
     * root is the dialog dismissed after the hand-off to the Alipay app. It must be set before
     * that URL is reached.
     */
    public void setDialog(ZfbPayDialog root) {
        this.root = root;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_zfb_pay, null);
        setContentView(view);
        webview_zfbpay = (WebView) view.findViewById(R.id.webview_zfbpay);
        WebSettings mSettings = webview_zfbpay.getSettings();
        mSettings.setJavaScriptEnabled(true);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setDomStorageEnabled(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With LOAD_NO_CACHE every load goes to the network, so reopening the dialog never shows a
        // stale copy of the payment page.
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview_zfbpay.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Alipay's own web pages load in place.
                    return false;
                }
                // A plain prefix match, so any scheme that begins with alipay is handed off.
                if (url.startsWith("alipay")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // If no app takes the intent, the exception skips root.dismiss, so the
                        // payment page stays open and a toast is shown instead.
                        getContext().startActivity(intent);
                        root.dismiss();
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "您还没有安装支付宝，请先安装支付宝客户端", Toast.LENGTH_SHORT).show();
                    }
                }
                // Other schemes cannot be shown in the WebView.
                return true;
            }
        });
        if (type == 0) {
            webview_zfbpay.loadUrl(url);
        } else {
            // With a null base URL, relative links in the HTML have nothing to resolve against.
            webview_zfbpay.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        }
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is 80% of the screen width, as for PayDialog.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        dialogWindow.setAttributes(lp);
    }
}
