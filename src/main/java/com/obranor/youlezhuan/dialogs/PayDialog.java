/*
 * Hosts a payment page in a WebView inside a dialog and hands app-scheme payment links to external
 * apps. type picks the source: 0 loads url as an address with a Referer header, and any other
 * value renders url itself as an HTML string. The WebViewClient intercepts every navigation: one
 * URL pattern is reloaded with the same Referer header, app-scheme links are opened with
 * ACTION_VIEW, and the dialog given to setDialog is dismissed after a successful launch.
 */
package com.obranor.youlezhuan.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obranor.utils.CheckUtil;
import com.obranor.youlezhuan.R;

import java.util.HashMap;
import java.util.Map;

public class PayDialog extends AlertDialog {
    private Context context;
    private WebView webview_pay;
    private String url;
    /**
     * The dialog dismissed after an external app is launched; setDialog has to be called before
     * that branch runs.
     */
    private PayDialog root;
    private int type = 0;

    public PayDialog(Context context, String url, int type) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.url = url;
        this.type = type;
    }

    public void setDialog(PayDialog root) {
        this.root = root;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pays, null);
        setContentView(view);
        webview_pay = (WebView) view.findViewById(R.id.webview_pays);
        WebSettings mSettings = webview_pay.getSettings();
        // JavaScript, DOM storage and script-opened windows are enabled for the loaded page;
        // caching is off so each load fetches fresh content.
        mSettings.setJavaScriptEnabled(true);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setDomStorageEnabled(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭缓存
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", "http://pay-referer.example");
        if (type == 0) {
            webview_pay.loadUrl(url, extraHeaders);
        } else {
            // A null base URL plus the text/html type and utf-8 encoding makes the url string
            // render as page markup, not as an address.
            webview_pay.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        }
        webview_pay.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("sds", "dsfsf  :" + url);
                if (url != null && url.contains("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", "http://pay-referer.example");
                    view.loadUrl(url, extraHeaders);
                } else if (url.contains("weixin://wap/pay?")) {
                    if (CheckUtil.isWeixinAvilible(context)) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            getContext().startActivity(intent);
                            // Reached only when startActivity did not throw; any exception is
                            // caught and ignored, and the dialog then stays open.
                            root.dismiss();
                        } catch (Exception e) {
                        }
                    } else
                        Toast.makeText(context, "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_SHORT).show();
                    return true;
                } else if (url.contains("alipay")) {
                    // This branch opens the link without an install check and leaves the dialog
                    // open.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url)); // url为支付宝支付地址
                    getContext().startActivity(intent);
                }
                return true;
            }
        });
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 80% of the screen width, truncated: 1080 pixels gives 864.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
        dialogWindow.setAttributes(lp);
    }
}
