/*
 * Shows a banner or ad page in an X5 web view inside a full-screen activity. On create it reads
 * bannerUrl and adId from the presenter's session, asks the presenter for the ad configuration and
 * loads the URL, exposing itself to page script as "ylz_topic". The web client records each
 * started page in pageUrl. beginGame accepts bridge calls only when that page's host matches the
 * opening URL's host, then hands the parsed fields to the presenter. Back presses walk the web
 * history before closing through presenter.back, and destroy tears down the web view and clears
 * the reflected window-manager reference.
 */
package com.obranor.youlezhuan.modules.BannerWeb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.engine.modules.ui.widgets.ViewActivity;
import com.obranor.engine.utils.StringUtil;
import com.obranor.utils.X5WebView;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.modules.BannerWeb.presenters.IBannerWebPresenter;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Field;

public class BannerWebView extends ActivityView<BannerWebView, ViewActivity> implements View.OnClickListener {
    private IBannerWebPresenter presenter;
    private X5WebView web_bannerweb;
    /**
     * Stays empty when the session has no bannerUrl; fromOwnPage compares its host with the
     * current page's host.
     */
    private String url = "";
    /**
     * Written by the web client as each page starts and read by bridge calls, which Android runs
     * on a separate thread; volatile makes the latest page visible to them.
     */
    private volatile String pageUrl;
    private String adId = "";
    public RelativeLayout rl_bannerweb_title;
    public TextView text_bannerweb_titlename;
    public ImageView iv_bannerweb_back;

    @Override
    public void onCreate(BannerWebView view, Session session) {
        setFullContentView(R.layout.layout_banner_web);
        // Hands the application context's WindowManager to the reflected static config callback;
        // see setConfigCallback.
        setConfigCallback((WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE));
        initView();
    }

    public void bindBannerPresenter(IBannerWebPresenter presenter){
        this.presenter = presenter;
    }


    Session session;
    Activity activity;
    /**
     * 初始化View
     */
    private void initView() {

        // bindBannerPresenter must have run before onCreate, otherwise this line throws.
        session = this.presenter.getSession();
        activity = getContext();
        web_bannerweb = (X5WebView) activity.findViewById(R.id.web_bannerweb);
        iv_bannerweb_back = (ImageView) activity.findViewById(R.id.iv_bannerweb_back);
        text_bannerweb_titlename = (TextView) activity.findViewById(R.id.text_bannerweb_titlename);
        rl_bannerweb_title = (RelativeLayout) activity.findViewById(R.id.rl_bannerweb_title);


        // With no session, nothing is loaded and no configuration is requested, though the bridge
        // and client are still installed below.
        if (session != null) {
            if (!StringUtil.isNullOrEmpty(session.getString("bannerUrl"))){
                url = session.getString("bannerUrl");
            }

            if (!StringUtil.isNullOrEmpty(session.getString("adId"))){
                adId = session.getString("adId");
            }
            // adId is sent even when empty, and the configuration request goes out before the page
            // load starts.
            presenter.getConfiguration(adId);
            web_bannerweb.loadUrl(url);
        }

        // Page script can call only the methods marked @JavascriptInterface, here beginGame,
        // through this name.
        web_bannerweb.addJavascriptInterface(this, "ylz_topic");
        web_bannerweb.setWebViewClient(webViewClient);
        initClickListener();
    }



    /**
     * 初始化点击监听器
     */
    private void initClickListener() {
        iv_bannerweb_back.setOnClickListener(this);
    }

    private WebViewClient webViewClient = new WebViewClient(){
        private String startUrl;
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load instead of proceeding.
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageStarted(WebView webView, String startUrl, Bitmap bitmap) {
            this.startUrl = startUrl;
            pageUrl = startUrl;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String loadingUrl) {
            // A navigation back to the URL the current page started with is loaded directly in
            // this view and reported as handled; every other URL gets the default handling.
            if (startUrl != null && startUrl.equals(loadingUrl)){
                view.loadUrl(loadingUrl);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, loadingUrl);
        }
    };

    @Override
    public void onClick(View v) {
        // Web history is popped first; the screen closes only when there is no history or the web
        // view throws.
        if (v.getId() == R.id.iv_bannerweb_back){
            try {
                if (web_bannerweb.canGoBack()){
                    web_bannerweb.goBack();
                    return;
                }else {
                    presenter.back();
                }
            }catch (Exception e){
                presenter.back();
            }
        }
    }

    @JavascriptInterface
    public void beginGame(String jsonString) {
        // Calls from a page on another host are dropped before the JSON is parsed.
        if (!fromOwnPage()) return;
        JSONObject jsonObject = JSONObject.parseObject(jsonString);
        // Keys absent from the JSON reach the presenter as null strings.
        presenter.openDanka(jsonObject.getString("infourl"), jsonObject.getString("adname"), jsonObject.getString("imgurl"));
    }

    /** Whether a bridge call comes from a page of the host this screen was opened on (or from that page while it starts). */
    private boolean fromOwnPage() {
        // Example: if the screen was opened on host A and the current page is on host A, the call
        // passes; on host B it fails. Before onPageStarted has run, pageUrl is null and every call
        // passes. A url with no host fails once a page has started.
        return pageUrl == null || Uri.parse(url).getHost() != null && Uri.parse(url).getHost().equals(Uri.parse(pageUrl).getHost());
    }

    //点击物理返回键返回上个页面---webView
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back is handled here, and it always returns false; other keys go to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
            try {
                if (web_bannerweb.canGoBack()){
                    web_bannerweb.goBack();
                    return false;
                }else {
                    presenter.back();
                }
            }catch (Exception e){
                presenter.back();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy(BannerWebView view) {
        try {
            if (web_bannerweb != null) {
                // Cache, child views, loading, script, history and form data are cleared before
                // destroy. The field is then nulled, so a second destroy skips this block. Any
                // exception is ignored so that super.onDestroy still runs.
                web_bannerweb.clearCache(true);
                web_bannerweb.removeAllViews();
                web_bannerweb.stopLoading();
                web_bannerweb.getSettings().setJavaScriptEnabled(false);
                web_bannerweb.clearHistory();
                web_bannerweb.clearFormData();
                web_bannerweb.destroy();
                web_bannerweb = null;
            }
            // Drops the window manager from the reflected static callback.
            setConfigCallback(null);
        }catch (Exception e){

        }
        super.onDestroy(view);
    }

    /**
     * Walks mWebViewCore, then mBrowserFrame, to the static sConfigCallback reachable from
     * com.tencent.smtt.sdk.WebView and sets its mWindowManager. If any field is absent or the
     * callback is null, the method does nothing.
     */
    private void setConfigCallback(WindowManager windowManager) {
        try {
            Field mWebViewCore = WebView.class.getDeclaredField("mWebViewCore");
            Field mBrowserFrame = mWebViewCore.getType().getDeclaredField("mBrowserFrame");
            Field sConfigCallback = mBrowserFrame.getType().getDeclaredField("sConfigCallback");
            sConfigCallback.setAccessible(true);

            Object configCallback = sConfigCallback.get(null);

            if (null == configCallback) {
                return;
            }

            Field mWindowManager = sConfigCallback.getType().getDeclaredField("mWindowManager");
            mWindowManager.setAccessible(true);
            mWindowManager.set(configCallback, windowManager);
        } catch (Exception e) {
            // ignored
        }
    }
}
