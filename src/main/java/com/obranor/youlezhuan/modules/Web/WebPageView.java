/*
 * Builds the Web screen from its layout and the presenter's session. initView finds the views,
 * installs a URL filter and a back-key listener on the X5 view, fills the title and icon from the
 * session and loads its url. Web links stay in the view, and any other scheme goes to
 * presenter.openOutside. Back handling is split: the web view's key listener takes back while page
 * history remains, and onKeyDown closes the screen otherwise. The title-bar arrow follows the same
 * rule, and the close text always leaves. onDestroy stops and frees the web view.
 */
package com.obranor.youlezhuan.modules.Web;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.engine.modules.ui.widgets.ViewActivity;
import com.obranor.engine.utils.StringUtil;
import com.obranor.utils.X5WebView;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.modules.Web.presenters.IWebPresenter;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Screen of the Web module: a title bar (back, optional game icon and name, close) over an X5
 * web view showing the session's url. Back steps back in the page history first and closes the
 * screen when there is none.
 */
public class WebPageView extends ActivityView<WebPageView, ViewActivity> implements View.OnClickListener {

    private IWebPresenter presenter;
    private X5WebView web_web;
    private ImageView iv_web_back;
    private ImageView iv_web_logo;
    private TextView text_web_title;
    private TextView text_web_close;
    /** True while the web view handles a back key it took on key-down. */
    private boolean webBackKey = false;

    @Override
    public void onCreate(WebPageView view, Session session) {
        // The layout must be set before initView, because initView finds every view by id in the
        // activity.
        setFullContentView(R.layout.layout_web);
        initView();
    }

    public void bindWebPresenter(IWebPresenter presenter) {
        this.presenter = presenter;
    }

    private void initView() {
        web_web = (X5WebView) getContext().findViewById(R.id.web_web);
        iv_web_back = (ImageView) getContext().findViewById(R.id.iv_web_back);
        iv_web_logo = (ImageView) getContext().findViewById(R.id.iv_web_logo);
        text_web_title = (TextView) getContext().findViewById(R.id.text_web_title);
        text_web_close = (TextView) getContext().findViewById(R.id.text_web_close);

        web_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links load in place. Any other scheme, e.g. tel:, is handed off and the view
                // stays on the current page.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                presenter.openOutside(url);
                return true;
            }
        });
        // The focused web view gets the back key before the activity does, so stepping back in
        // the page history does not also close the screen.
        web_web.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Example: two pages deep, the back key-down goes back one page and sets the flag,
                // and the matching key-up is then taken as well, so the activity never sees half
                // of the key press.
                if (event.getAction() == KeyEvent.ACTION_DOWN && web_web.canGoBack()) {
                    webBackKey = true;
                    web_web.goBack();
                    return true;
                }
                if (event.getAction() == KeyEvent.ACTION_UP && webBackKey) {
                    webBackKey = false;
                    return true;
                }
                // With no history the key-down is not taken, so it reaches onKeyDown and the
                // screen closes.
                return false;
            }
        });
        iv_web_back.setOnClickListener(this);
        text_web_close.setOnClickListener(this);

        // A null session, or empty values in it, leave the title, the icon or the page blank.
        Session session = presenter.getSession();
        if (session != null) {
            String gameName = session.getString("gameName");
            if (!StringUtil.isNullOrEmpty(gameName)) {
                text_web_title.setText(gameName);
            }
            String imageUrl = session.getString("imageUrl");
            if (!StringUtil.isNullOrEmpty(imageUrl)) {
                iv_web_logo.setVisibility(View.VISIBLE);
                // The placeholder image stays in the icon until the remote image has loaded.
                Glide.with(getContext()).load(imageUrl).placeholder(R.mipmap.game_null_pic).into(iv_web_logo);
            }
            String url = session.getString("url");
            if (!StringUtil.isNullOrEmpty(url)) {
                web_web.loadUrl(url);
            }
        }
        // The web view needs focus for its key listener to get the back key before the activity
        // does.
        web_web.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_web_back:
                if (web_web.canGoBack()) {
                    web_web.goBack();
                } else {
                    presenter.back();
                }
                break;
            case R.id.text_web_close:
                presenter.back();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reached when the web view did not take the key (no page to go back to, or it is not
        // focused): the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            presenter.back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy(WebPageView view) {
        // The null check and the reset to null turn a second call into a no-op.
        if (web_web != null) {
            web_web.stopLoading();
            web_web.removeAllViews();
            web_web.destroy();
            web_web = null;
        }
        super.onDestroy(view);
    }
}
