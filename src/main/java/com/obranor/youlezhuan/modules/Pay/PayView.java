/*
 * Shows a full-screen web page in a WebView with a visible title bar and a back icon. Both the
 * back icon and the hardware Back key hand control to the bound presenter's back(), so
 * bindPayPresenter must have been called before either can fire.
 */
package com.obranor.youlezhuan.modules.Pay;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.modules.Pay.presenters.IPayPresenter;

public class PayView extends ActivityView<PayView, Activity> implements View.OnClickListener {

    private ImageView iv_useragree_back;
    private RelativeLayout rl_useragree_title;
    private WebView webview_pay;


    private IPayPresenter presenter;

    @Override
    public void onCreate(PayView self, Session session) {
        setFullContentView(R.layout.layout_pay);
        initView();
    }

    public void bindPayPresenter(IPayPresenter presenter) {
        this.presenter = presenter;
    }

    private void initView() {
        webview_pay = (WebView) getContext().findViewById(R.id.webview_pay);
        iv_useragree_back = (ImageView) getContext().findViewById(R.id.iv_useragree_back);
        rl_useragree_title = (RelativeLayout) getContext().findViewById(R.id.rl_useragree_title);
        rl_useragree_title.setVisibility(View.VISIBLE);

        WebSettings settings = webview_pay.getSettings();

        // JavaScript, DOM storage and script-opened windows are enabled so the loaded page's
        // scripts can run; overview mode fits the page to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Caching is turned off so each load fetches the page from the network instead of a stored
        // copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview_pay.loadUrl("http://h5.service.example/#/user-protocol");
        initClickListener();
    }

    private void initClickListener() {
        iv_useragree_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_useragree_back:
                presenter.back();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down half of Back is acted on, so one press calls back() once; the event is
        // then not passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            presenter.back();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
