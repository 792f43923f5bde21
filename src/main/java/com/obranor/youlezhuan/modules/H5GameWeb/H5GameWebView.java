/*
 * Shows an H5 game page in a full-screen WebView and links the page to native code. onCreate sets
 * up the window, and initView then reads url, gameId, timeState and token from the presenter's
 * session and loads the page. When timeState is set, taps send elapsed play time through
 * presenter.timeCalculate. The page reaches native code through a bridge named ylz that returns
 * host and token and opens payment dialogs. Those calls store order and iorder, and onResume later
 * passes a success notice back to the page. pageUrl follows every page start, and the bridge uses
 * it to check the origin.
 */
package com.obranor.youlezhuan.modules.H5GameWeb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obranor.engine.base.annotations.Route;
import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.engine.modules.ui.widgets.ViewActivity;
import com.obranor.engine.utils.StringUtil;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.dialogs.ChoosePayTypeDialog;
import com.obranor.youlezhuan.dialogs.PayDialog;
import com.obranor.youlezhuan.dialogs.WebExitDialog;
import com.obranor.youlezhuan.dialogs.ZfbPayDialog;
import com.obranor.youlezhuan.modules.H5GameWeb.bean.DataBean;
import com.obranor.youlezhuan.modules.H5GameWeb.presenters.IH5GameWebPresenter;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class H5GameWebView extends ActivityView<H5GameWebView, ViewActivity> {

    private WebView webview_h5gameweb;
    private LinearLayout ll_h5gameweb_progress;
    private TextView text_h5gameweb_pregress;
    private IH5GameWebPresenter presenter;
    /**
     * Start URL from the session; fromOwnPage compares the host of every later page against this
     * one.
     */
    private String url;
    /**
     * Written from onPageStarted on the UI thread and read by bridge methods on the WebView's
     * JavaScript thread, hence volatile; it stays null until the first page starts.
     */
    private volatile String pageUrl;
    private Session session;
    private String gameId;
    private String token;
    /**
     * comeTime and oldTime are epoch seconds, and oldTime marks the start of the interval that has
     * not yet been reported.
     */
    private long  comeTime;
    private long  oldTime;
    private boolean timeState= false;
    private String host = "https://api.service.example/v2-sdk/";
    PayDialog wxpayDialog;
    ZfbPayDialog payDialog;
    /**
     * Set when wxpay or alipay opens a dialog, so the next onResume sends the success notice to
     * the page.
     */
    boolean  weiXinPay= false;
    boolean zfbPay = false;
    /**
     * Order ids from the latest bridge payment call, shared by the dialog callbacks and onResume;
     * each new call overwrites them.
     */
    private String order,iorder;

    @Override
    public void onCreate(H5GameWebView view, Session session) {
        // Window features are requested before setFullContentView installs the layout, because
        // requestWindowFeature only works before content is added.
        this.getContext().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getContext().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setFullContentView(R.layout.layout_h5_gameweb);
        WindowManager wm = (WindowManager) this.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Points the reflected WebView config callback at the application's WindowManager rather
        // than one tied to this activity.
        this.setConfigCallback(wm);
        this.initView();
    }

    /**
     * Must be called before onCreate runs, because initView reads the session through this
     * presenter.
     */
    public void bindH5WebPresenter(IH5GameWebPresenter presenter){
        this.presenter=presenter;
    }

    private void initView(){
        webview_h5gameweb = this.getContext().findViewById(R.id.webview_h5gameweb);
        ll_h5gameweb_progress = this.getContext().findViewById(R.id.ll_h5gameweb_progress);
        text_h5gameweb_pregress = this.getContext().findViewById(R.id.text_h5gameweb_pregress);
        ll_h5gameweb_progress.setVisibility(View.VISIBLE);
        this.session = this.presenter.getSession();

        // Without a session nothing is loaded and the progress panel stays visible.
        if(this.session!=null){
            url= this.session.getString("url");
            gameId = this.session.getString("gameId");
            // A missing timeState entry unboxes null, so this cast throws.
            timeState = (boolean)this.session.get("timeState");
            token= this.session.getString("token");

            setWebSetting();

            // An opening report with duration 0 goes out as soon as the page has been set up.
            if(timeState){
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("gameId",gameId);
                params.put("duration",0);
                presenter.timeCalculate(params);
                comeTime =new Date().getTime()/1000;
                oldTime=comeTime;
                // Only touch-down counts, with at most one report per 30 seconds. With oldTime
                // 1000, a tap at 1045 sends duration 45 and moves oldTime to 1045, and a tap at
                // 1060 then sends nothing. Time spent without touching is counted only at the next
                // qualifying tap.
                webview_h5gameweb.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction()==MotionEvent.ACTION_DOWN) {
                            long nowTime = new Date().getTime() / 1000;
                            if(nowTime-oldTime>=30){
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("gameId", gameId);
                                params.put("duration", nowTime - oldTime);
                                presenter.timeCalculate(params);
                                oldTime = nowTime;
                            }
                        }
                        // Returning false leaves the touch to the WebView, so the game still
                        // receives it.
                        return false;
                    }
                });
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    private void setWebSetting(){
        WebSettings webSetting=webview_h5gameweb.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Every load goes to the network and ignores the cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The bridge is registered before loadUrl so the first page can call ylz right away.
        webview_h5gameweb.addJavascriptInterface(this,"ylz");
        webview_h5gameweb.loadUrl(url);
        webview_h5gameweb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is shown as a bare number from 0 to 100.
                text_h5gameweb_pregress.setText(String.valueOf(newProgress));
                super.onProgressChanged(view, newProgress);
            }
        });
        webview_h5gameweb.setWebViewClient(new WebViewClient() {
            private String startUrl;
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base implementation cancels the request, so pages with certificate errors do
                // not load.
                super.onReceivedSslError(view, handler, error);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                this.startUrl = url;
                // Updating pageUrl here means bridge calls from a page that is just starting are
                // judged by that page's host.
                pageUrl = url;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // The login-element cleanup runs after every finished page, and only then is the
                // progress panel hidden.
                didPageFinish();
                super.onPageFinished(view, url);
                ll_h5gameweb_progress.setVisibility(View.GONE);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("dsds","sdfdsdf:"+url);
                try{
                    // Navigation to either third-party login host is blocked and replaced by
                    // clicking the page's phone login element; a null url throws inside contains
                    // and is answered with false.
                    if(url.contains("https://graph.qq.com/") || url.contains("https://api.weibo.com/")){
                        didLoginWithPhone();
                        return true;
                    }
                }catch (Exception e){
                    return false;
                }
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // http and https links load in this same WebView instead of being handed to
                // another app.
                view.loadUrl(url);

                return true;
            }
        });
    }

    private void didPageFinish(){
        // Removes the first login-qq and login-sina elements and, if either existed, calls the
        // bridge's showLogin; script errors stay inside the page's try.
        String js = "javascript:" +
                "(function(){" +
                "try{" +
                "var qqDom=window.document.getElementsByClassName(\"login-qq\")[0];" +
                "if(qqDom)qqDom.remove();" +

                "var sinaDom=window.document.getElementsByClassName(\"login-sina\")[0];" +
                "if(sinaDom)sinaDom.remove();" +
                "if(qqDom||sinaDom){" +
                "window.ylz.showLogin()" +
                "}}catch(e){}" +
                "})();";
        webview_h5gameweb.loadUrl(js);
    }

    private void didLoginWithPhone(){
        // Clicks the first login-phone element if one exists, and does nothing when it is missing.
        String js = "javascript:" +
            "(function(){" +
            "try{" +
                "var phoneDoms=window.document.getElementsByClassName(\"login-phone\");"+
                "var phoneDom=phoneDoms&&phoneDoms.length>0?phoneDoms[0]:null;"+
                "if(phoneDom){" +
                "phoneDom.click()"+
            "}}catch(e){}" +
            "})();";
        webview_h5gameweb.loadUrl(js);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never steps through WebView history; it opens an exit dialog that cannot be
        // cancelled, where doStay only closes it and doCancle closes it and calls presenter.back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final WebExitDialog webExitDialog = new WebExitDialog(getContext());
                    webExitDialog.show();
                    webExitDialog.setCancelable(false);
                    webExitDialog.setCanceledOnTouchOutside(false);
                    webExitDialog.setClicklistener(new WebExitDialog.ClickListenerInterface() {
                        @Override
                        public void doStay() {
                            webExitDialog.dismiss();
                        }

                        @Override
                        public void doCancle() {
                            try{
                                webExitDialog.dismiss();
                                presenter.back();

                            }catch(Exception e){

                            }
                        }
                    });
                }
            });
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy(H5GameWebView view) {
        // The WebView is stopped and cleared before destroy, and the field is set to null so
        // setNewUrl skips it afterwards; setConfigCallback(null) then drops the reflected
        // WindowManager reference, and any failure is ignored so super.onDestroy still runs.
        try {
            if (webview_h5gameweb != null) {
                webview_h5gameweb.clearCache(true);
                webview_h5gameweb.removeAllViews();
                webview_h5gameweb.stopLoading();
                webview_h5gameweb.getSettings().setJavaScriptEnabled(false);
                webview_h5gameweb.clearHistory();
                webview_h5gameweb.clearFormData();
                webview_h5gameweb.clearMatches();
                webview_h5gameweb.destroy();
                webview_h5gameweb = null;
            }
            this.setConfigCallback(null);
        } catch (Exception e) {

        }
        super.onDestroy(view);
    }

    //通过反射替换 WebView 内部配置回调持有的 WindowManager
    private void setConfigCallback(WindowManager windowManager) {
        try {
            // Walks the field types from mWebViewCore to mBrowserFrame to the static
            // sConfigCallback; if any field is absent the exception is swallowed and nothing
            // changes.
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            // sConfigCallback is static, so it is read with a null receiver, and a null value ends
            // the method early.
            Object configCallback = field.get(null);

            if (null == configCallback) {
                return;
            }

            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);
        } catch (Exception e) {
        }
    }

    /** Whether a bridge call comes from a page of the host this screen was opened on (or from that page while it starts). */
    private boolean fromOwnPage() {
        // If url and pageUrl are both on host G the result is true, and it is false if pageUrl is
        // on another host; once a page has started, a url without a host always gives false.
        return pageUrl == null || Uri.parse(url).getHost() != null && Uri.parse(url).getHost().equals(Uri.parse(pageUrl).getHost());
    }

    @JavascriptInterface
    public String host(){
        return host;
    }

    @JavascriptInterface
    public String token(){
        // Pages on another host get null instead of the token.
        return fromOwnPage() ? token : null;
    }

    @JavascriptInterface
    public String device(){
        return "and";
    }

    @JavascriptInterface
    public void wxpay(String data){
        if(!StringUtil.isNullOrEmpty(data) && fromOwnPage()){
            try{
                JSONObject jsonObject=JSONObject.parseObject(data);
                final String wxUrl=jsonObject.getString("data");
                order=jsonObject.getString("order");
                iorder=jsonObject.getString("iorder");
                weiXinPay=true;
                this.getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wxpayDialog= new PayDialog(getContext(), wxUrl,0);
                        wxpayDialog.show();
                        wxpayDialog.setDialog(wxpayDialog);
                        wxpayDialog.setCancelable(true);
                        wxpayDialog.setCanceledOnTouchOutside(false);
                    }
                });
            }catch (Exception e){

            }
        }
    }

    @JavascriptInterface
    public void alipay(String data){
        if(!StringUtil.isNullOrEmpty(data) && fromOwnPage()){
            try{
                JSONObject jsonObject=JSONObject.parseObject(data);
                final String zfbUrl=jsonObject.getString("data");
                order=jsonObject.getString("order");
                iorder=jsonObject.getString("iorder");
                zfbPay=true;
                this.getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payDialog= new ZfbPayDialog(getContext(), zfbUrl,1);
                        payDialog.show();
                        payDialog.setDialog(payDialog);
                        payDialog.setCancelable(true);
                        payDialog.setCanceledOnTouchOutside(false);
                    }
                });
            }catch (Exception e){

            }
        }
    }

    @JavascriptInterface
    public void pay(String data){
        if(!StringUtil.isNullOrEmpty(data) && fromOwnPage()) {
            try{
                JSONObject jsonObject = JSONObject.parseObject(data);
                final String price = jsonObject.getString("data");
                order=jsonObject.getString("order");
                iorder=jsonObject.getString("iorder");
                this.getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final ChoosePayTypeDialog choosePayTypeDialog = new ChoosePayTypeDialog(getContext(),price);
                        choosePayTypeDialog.show();
                        choosePayTypeDialog.setCancelable(false);
                        choosePayTypeDialog.setCanceledOnTouchOutside(false);
                        choosePayTypeDialog.setClicklistener(new ChoosePayTypeDialog.ClickListenerInterface() {
                            @Override
                            public void doZfb() {
                                final JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("code", "1");
                                // order is read when the button is clicked, so a bridge payment
                                // call made in between changes which order is reported.
                                jsonObject1.put("order", order);
                                jsonObject1.put("msg", "成功");
                                getContext().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webview_h5gameweb.loadUrl("javascript:window.iuleH5.notifyStartPay('" + jsonObject1.toString() + "')");
                                    }
                                });
                                choosePayTypeDialog.dismiss();
                            }

                            @Override
                            public void doWx() {
                                final JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("code", "2");
                                jsonObject1.put("order", order);
                                jsonObject1.put("msg", "成功");
                                getContext().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webview_h5gameweb.loadUrl("javascript:window.iuleH5.notifyStartPay('" + jsonObject1.toString() + "')");
                                    }
                                });
                                choosePayTypeDialog.dismiss();
                            }

                            @Override
                            public void doClose() {
                                final JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("code", "0");
                                jsonObject1.put("order", order);
                                jsonObject1.put("msg", "用户取消");
                                getContext().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webview_h5gameweb.loadUrl("javascript:window.iuleH5.notifyStartPay('" + jsonObject1.toString() + "')");
                                    }
                                });
                                choosePayTypeDialog.dismiss();
                            }
                        });
                    }
                });
            }catch (Exception e){

            }
        }
    }

    @JavascriptInterface
    public void payEnd(){
    }

    @JavascriptInterface
    public void showLogin(){
    }

    @Route("backUrl")
    public void setNewUrl(Session session){
        if(webview_h5gameweb!=null&&session!=null){
        String newUrl = session.getString("backUrl");
           if(!StringUtil.isNullOrEmpty(newUrl)){
             webview_h5gameweb.loadUrl(newUrl);
           }
        }
    }

    @Override
    public void onResume(H5GameWebView view) {
       // While either pay flag is set, each resume sends notifyPaySuccess with code 1 and a
       // DataBean of order and iorder.
       if(weiXinPay||zfbPay){
        try{
                        final JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", 1);
                        jsonObject.put("data", new DataBean(order,iorder));
                        jsonObject.put("msg", "成功");
                       getContext().runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               webview_h5gameweb.loadUrl("javascript:window.iuleH5.notifyPaySuccess('"+jsonObject.toString()+"')");
                           }
                       });

        }catch (Exception e){

        }
        }
        // Clears weiXinPay if it is set and otherwise zfbPay, so only one flag is reset per
        // resume.
        if(weiXinPay){
            weiXinPay = false;
        }else{
            zfbPay= false;
        }
        super.onResume(view);

    }

    public void setResumeTime() {
        // Moves oldTime to the present, so the next touch report measures from this moment and
        // drops the interval before it.
        oldTime=new Date().getTime()/1000;
    }
}
