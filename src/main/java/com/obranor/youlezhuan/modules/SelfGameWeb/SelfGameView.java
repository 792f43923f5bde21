/*
 * Hosts an H5 game page in an X5 web view and exposes this object to page scripts under the bridge
 * name "ylz". Through that bridge the page can ask to exit, share, pay or report that it has
 * loaded. Session values from the presenter choose the start-up mode. Type "0" runs full screen
 * with a logo, title and counting progress splash, and type "1" shows a back bar. The back text,
 * the floating button and the hardware back key all leave through either a confirm dialog or
 * presenter.back(). Sharing goes from the chooser dialog to presenter.toShare and then back into
 * setShare. Its image branch builds a bitmap off the main thread and hands it to the handler. Pay
 * flags set by the bridge become a page callback on the next onResume.
 */
package com.obranor.youlezhuan.modules.SelfGameWeb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.engine.modules.ui.widgets.ViewActivity;
import com.obranor.engine.utils.StringUtil;
import com.obranor.utils.CheckUtil;
import com.obranor.utils.CreateZxing;
import com.obranor.utils.SPUtil;
import com.obranor.utils.X5WebView;
import com.obranor.widget.ShareView;
import com.obranor.widget.WechatShareManager;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.bean.ShareBean;
import com.obranor.youlezhuan.dialogs.PayDialog;
import com.obranor.youlezhuan.dialogs.WebExitDialog;
import com.obranor.youlezhuan.dialogs.ZfbPayDialog;
import com.obranor.youlezhuan.modules.SelfGameWeb.presenters.ISelfGamePresenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * bindSelfGamePresenter must run before onCreate, because onCreate and initView read the session
 * from the presenter straight away.
 */
public class SelfGameView extends ActivityView<SelfGameView, ViewActivity> implements View.OnClickListener {
    /**
     * These are message codes the handler switches on, and only their difference matters. The
     * image download callback posts one or the other.
     */
    private static final int FAIL=814;
    private static final int SUCCESS=993;
    private TextView text_selfgame_back;
    private RelativeLayout rl_selfgame_back;
    private RelativeLayout rl_selfgame_btnback;
    private RelativeLayout rl_selfgame_web;
    private ISelfGamePresenter presenter;
    private X5WebView web_selfgame;
    private ImageView iv_selfgame_btnback;
    /**
     * 0 means the floating back button is tucked away (slid left and half transparent). 1 means it
     * is slid out, and a second tap in that state leaves the screen.
     */
    private int btnType=0;
    /**
     * Holds the slide animation loaded most recently. The know button replays whatever is stored
     * here, which initView sets to the slide-left one.
     */
    private Animation myAnim;
    private LinearLayout ll_selfgame_content;
    private Button btn_selfgame_know;
    private RelativeLayout rl_selfgame_contentback;
    private AlphaAnimation alphaAnimation;
    /**
     * The session "type". "0" is full-screen splash mode and "1" shows the back bar; null or other
     * values keep the layout defaults. When it is null, type.equals in the back handling throws,
     * and the catch falls back to presenter.back().
     */
    private String type;
    /**
     * The address loaded at start. It also supplies the reference host that fromOwnPage compares
     * the current page against.
     */
    private String url;
    /**
     * Marked volatile because the web view client writes it on page start, while the bridge
     * methods read it from the thread the web view calls them on.
     */
    private volatile String pageUrl;
    private ImageView iv_selfgame_logo;
    private TextView text_selfgame_name;
    private TextView text_selfgame_pregress;
    private LinearLayout ll_selfgame_progress;
    /**
     * Set to getContext() in initView. doShare, showDialog and openGameSucc go through it, so it
     * is null until initView has run.
     */
    Activity activity ;
    private String goalId;
    LinearLayout ll_item_sharechoose_circleoffriends;
    LinearLayout ll_item_sharechoose_wechat;
    LinearLayout ll_item_sharechoose_wechatgroup;
    Dialog dialogs;
    private WechatShareManager mShareManager;
    Bitmap bitmap=null;
    /**
     * Keeps the splash counter thread looping. It is cleared once the count passes 100 or when the
     * page calls openGameSucc.
     */
    private boolean canCycle=true;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view. This lets
     * results from the OkHttp callback thread be handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    bitmap= (Bitmap) msg.obj;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Encodes the composed image as JPEG at quality 100 and stores the bytes in
                    // the share manager before sharing the bitmap itself.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] bytes = baos.toByteArray();
                    mShareManager.setBytes(bytes);
                    // Only shareType 2 (the friends-circle item) passes target 1. Chat (0) and
                    // group (1) both pass 0.
                    if (shareType==2){
                        WechatShareManager.ShareContentPicture contentPicture=(WechatShareManager.ShareContentPicture) mShareManager.getShareContentPicture(0,bitmap);
                        mShareManager.shareByWebchat(contentPicture, 1);
                    }else{
                        WechatShareManager.ShareContentPicture contentPicture=(WechatShareManager.ShareContentPicture) mShareManager.getShareContentPicture(0,bitmap);
                        mShareManager.shareByWebchat(contentPicture, 0);
                    }
                    break;
                case FAIL:
                    // FAIL is posted only from the image download's onFailure and shows a short
                    // toast.
                    Toast.makeText(getContext(),"网络异常",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    private Session sessions;

    /**
     * Reads type first, because requestWindowFeature has to be called before setFullContentView
     * installs the content.
     */
    @Override
    public void onCreate(SelfGameView view, Session session) {
        sessions = presenter.getSession();
        type = sessions.getString("type");
        if ("0".equals(type)) {
            getContext().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getContext().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setFullContentView(R.layout.layout_selfgame);
        // Passes the application context's window manager, not the activity's. onDestroy sets the
        // same callback back to null.
        setConfigCallback((WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        initView();
    }
    public void bindSelfGamePresenter(ISelfGamePresenter presenter) {
        this.presenter = presenter;
    }
    /**
     * Reads selfUrl and goalId from the session and binds the views. It then applies the
     * type-specific layout, requests the task, loads the page, registers the bridge and finally
     * wires the click listeners.
     */
    private void initView() {
        sessions = presenter.getSession();
        url = sessions.getString("selfUrl");
        goalId = sessions.getString("goalId");
        activity = getContext();
        // 初始化黄油刀控件绑定框架
        ButterKnife.bind(this, activity);
        web_selfgame= (X5WebView) activity.findViewById(R.id.web_selfgame);
        text_selfgame_back= (TextView) activity.findViewById(R.id.text_selfgame_back);
        rl_selfgame_back= (RelativeLayout) activity.findViewById(R.id.rl_selfgame_back);
        rl_selfgame_web= (RelativeLayout) activity.findViewById(R.id.rl_selfgame_web);
        rl_selfgame_btnback= (RelativeLayout) activity.findViewById(R.id.rl_selfgame_btnback);
        iv_selfgame_btnback= (ImageView) activity.findViewById(R.id.iv_selfgame_btnback);
        ll_selfgame_content= (LinearLayout) activity.findViewById(R.id.ll_selfgame_content);
        btn_selfgame_know= (Button) activity.findViewById(R.id.btn_selfgame_know);
        rl_selfgame_contentback= (RelativeLayout) activity.findViewById(R.id.rl_selfgame_contentback);
        iv_selfgame_logo= (ImageView) activity.findViewById(R.id.iv_selfgame_logo);
        text_selfgame_name= (TextView) activity.findViewById(R.id.text_selfgame_name);
        text_selfgame_pregress= (TextView) activity.findViewById(R.id.text_selfgame_pregress);
        ll_selfgame_progress= (LinearLayout) activity.findViewById(R.id.ll_selfgame_progress);
        // An empty type skips both branches, so neither the back bar visibility nor the splash is
        // changed.
        if (!StringUtil.isNullOrEmpty(type)){
            if (type.equals("0")){
                rl_selfgame_back.setVisibility(View.GONE);
                // The splash (logo, title, counter) appears only when the session has a non-empty
                // imageurl.
                if (!StringUtil.isNullOrEmpty(sessions.getString("imageurl"))){
                    ll_selfgame_progress.setVisibility(View.VISIBLE);
                    // Glide loads the image as a center-cropped bitmap, showing the placeholder
                    // meanwhile. The setResource override wraps it in a drawable with a 20 pixel
                    // corner radius.
                    Glide.with(this.activity).load(sessions.getString("imageurl")).asBitmap().centerCrop().placeholder(R.mipmap.game_null_pic).
                            into(new BitmapImageViewTarget(iv_selfgame_logo) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                    circularBitmapDrawable.setCornerRadius(20);
                                    iv_selfgame_logo.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    text_selfgame_name.setText(sessions.getString("titleName"));
                    // Once a second, the counter reads the current text, adds one and posts the
                    // new value to the UI thread. For example, "99" becomes 100 and is shown. On
                    // the next tick "100" gives 101, which is over 100, so the loop stops. The
                    // text must hold a plain integer for parseInt.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while(canCycle){
                                try {
                                    Thread.sleep(1000);
                                    int finalProgress=Integer.parseInt(text_selfgame_pregress.getText().toString())+1;
                                    if (finalProgress<=100){
                                        getContext().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                text_selfgame_pregress.setText(String.valueOf(finalProgress));
                                            }
                                        });
                                    }else{
                                        // Going past 100 ends the loop just as openGameSucc does,
                                        // but the splash stays visible.
                                        canCycle=false;
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }
            }else if (type.equals("1")){
                rl_selfgame_back.setVisibility(View.VISIBLE);
            }
        }
        // The task request is made only when the session carries a goalId.
        if (!StringUtil.isNullOrEmpty(goalId)){
            presenter.requestTask(goalId);
        }
        web_selfgame.loadUrl(url);
        // Page scripts reach the @JavascriptInterface methods below as window.ylz.methodName.
        web_selfgame.addJavascriptInterface(this, "ylz");
        rl_selfgame_back.setAlpha((float) 1.0);
        // This slide-left animation is the one the know button plays later.
        myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.web_toleft);
        myAnim.setFillAfter(true);
        initClickListener();

    }
    /**
     * The custom web view client is set here, which is after initView has already called loadUrl.
     */
    private void initClickListener() {
        text_selfgame_back.setOnClickListener(this);
        web_selfgame.setWebViewClient(webViewClient);
        btn_selfgame_know.setOnClickListener(this);
        iv_selfgame_btnback.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Steps back in web history first. With no history, type "0" asks for confirmation
            // through WebExitDialog, and other types leave straight away.
            case R.id.text_selfgame_back:
                try {
                    if(web_selfgame.canGoBack()){
                        web_selfgame.goBack();
                    }else{
                        if (type.equals("0")){
                            getContext().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final WebExitDialog webExitDialog =new WebExitDialog(getContext());
                                    webExitDialog.show();
                                    webExitDialog.setCancelable(false);
                                    webExitDialog.setCanceledOnTouchOutside(false);
                                    webExitDialog.setClicklistener(new WebExitDialog.ClickListenerInterface()
                                    {
                                        @Override
                                        public void doStay() {
                                            webExitDialog.dismiss();
                                        }
                                        @Override
                                        public void doCancle() {
                                            webExitDialog.dismiss();
                                            presenter.back();
                                        }
                                    });
                                }
                            });
                        }else{
                            presenter.back();
                        }
                    }
                } catch (Exception e) {
                    presenter.back();
                }
                break;
            // The first tap slides the button out at full opacity and starts a two-second thread
            // that slides it back and resets btnType. A second tap within those two seconds leaves
            // the screen.
            case R.id.iv_selfgame_btnback:
                if (btnType == 0) {
                    btnType = 1;
                    myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.web_toright);
                    myAnim.setFillAfter(true);
                    iv_selfgame_btnback.startAnimation(myAnim);
                    rl_selfgame_btnback.setAlpha((float) 1.0);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                getContext().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        btnType = 0;
                                        myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.web_toleft);
                                        myAnim.setFillAfter(true);
                                        iv_selfgame_btnback.startAnimation(myAnim);
                                        rl_selfgame_btnback.setAlpha((float) 0.5);
                                        timerTask.cancel();
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                } else {
                    presenter.back();
                }
                break;
            // Hides the intro content, plays the stored slide animation and dims the button to
            // 0.5. It then fades the content backdrop from 0.6 to 0 over 500 ms, keeping the end
            // state.
            case R.id.btn_selfgame_know:
                ll_selfgame_content.setVisibility(View.GONE);
                iv_selfgame_btnback.startAnimation(myAnim);
                rl_selfgame_btnback.setAlpha((float) 0.5);
                alphaAnimation = new AlphaAnimation((float) 0.6, (float) 0.0);
                alphaAnimation.setDuration(500);
                alphaAnimation.setFillAfter(true);
                rl_selfgame_contentback.setAnimation(alphaAnimation);
                break;
        }
    }
    /**
     * Repeats the same reset of the floating button that the delayed runnable in onClick performs.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            btnType = 0;
            myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.web_toleft);
            myAnim.setFillAfter(true);
            iv_selfgame_btnback.startAnimation(myAnim);
            rl_selfgame_btnback.setAlpha((float) 0.5);
            timerTask.cancel();
        }
    };
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        // Stays null until the first onPageStarted. After that, ordinary links are loaded in this
        // view instead of going through the default handling.
        private String startUrl;


        @Override
        public void onPageStarted(WebView webView, String startUrl, Bitmap bitmap) {
            this.startUrl = startUrl;
            // Records the page that is loading so the bridge checks in fromOwnPage compare against
            // it.
            pageUrl = startUrl;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // The checkout URL is reloaded with an added Referer header. Execution then falls
            // through to return true.
            if (url != null && url.contains("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=")) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", "http://pay-referer.example");
                webView.loadUrl(url, extraHeaders);
            } else if (url.contains("weixin://wap/pay?")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No payment app on the device handles this link; the page stays as it is.
                }
                // After clearing history, canGoBack() is false, so the next back press takes the
                // exit path instead of stepping through payment pages.
                web_selfgame.clearHistory();
                return true;
            } else if (url.contains("alipays://platformapi")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No payment app on the device handles this link; the page stays as it is.
                }
                return true;
            } else {
                // Before any page has started, the default handling decides. Afterwards every
                // other URL is loaded in this same view and reported as handled.
                if (startUrl == null) {
                    return super.shouldOverrideUrlLoading(webView, url);
                } else {
                    webView.loadUrl(url);
                }
            }
            return true;
        }
    };

    /**
     * Has no fromOwnPage check, so any loaded page can trigger the exit confirmation. The dialog
     * is built on the UI thread because bridge calls arrive off it.
     */
    @JavascriptInterface
    public void exitH5Game() {
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final WebExitDialog webExitDialog =new WebExitDialog(getContext());
                webExitDialog.show();
                webExitDialog.setCancelable(false);
                webExitDialog.setCanceledOnTouchOutside(false);
                webExitDialog.setClicklistener(new WebExitDialog.ClickListenerInterface()
                {
                    @Override
                    public void doStay()
                    {
                        webExitDialog.dismiss();
                    }
                    @Override
                    public void doCancle()
                    {
                        webExitDialog.dismiss();
                        presenter.back();
                    }
                });
            }
        });
    }
    /**
     * Ignored unless the calling page is on the start URL's host. Otherwise it opens the share
     * chooser on the UI thread.
     */
    @JavascriptInterface
    public void doShare() {
        if (!fromOwnPage()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog(activity);
            }
        });
    }
    /**
     * Builds a bottom sheet with three targets. Each one dismisses the sheet and checks that the
     * app is installed. It then sets shareType to 0 (chat), 1 (group) or 2 (circle), asks the
     * presenter to share and records the origin in preferences.
     */
    private void showDialog(final Activity context) {
        // 获取Dialog布局
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_homepage_share_choose, null);
        // 创建自定义样式的 Dialog
        dialogs = new AlertDialog.Builder(context, R.style.ActionSheetDialogStyle).create();
        // The window content is set after show(), so it replaces the content the AlertDialog
        // installs when shown.
        dialogs.show();
        dialogs.getWindow().setContentView(layout);
        Window window = dialogs.getWindow();
        Display d = window.getWindowManager().getDefaultDisplay();
        // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = window.getAttributes();
        // 获取对话框当前的参数值
        lp.gravity = Gravity.BOTTOM;
        // 宽度充满全屏
        lp.width = (int) (d.getWidth() * 1);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        dialogs.setCancelable(true);
        dialogs.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        ll_item_sharechoose_wechat = (LinearLayout)layout.findViewById(R.id.ll_item_sharechoose_wechat);
        ll_item_sharechoose_wechatgroup = (LinearLayout)layout.findViewById(R.id.ll_item_sharechoose_wechatgroup);
        ll_item_sharechoose_circleoffriends = (LinearLayout)layout.findViewById(R.id.ll_item_sharechoose_circleoffriends);
        ll_item_sharechoose_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogs.dismiss();
                boolean getState = CheckUtil.isWeixinAvilible(activity);
                if (getState) {
                    shareType=0;
                    presenter.toShare(shareType);
                    // Stores "SelfGame" under the preference key "shareType" when a share starts
                    // from this screen.
                    SPUtil.saveString("shareType", "SelfGame");
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        ll_item_sharechoose_wechatgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogs.dismiss();
                boolean getState = CheckUtil.isWeixinAvilible(activity);
                if (getState) {
                    shareType=1;
                    presenter.toShare(shareType);
                    SPUtil.saveString("shareType", "SelfGame");
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });
        ll_item_sharechoose_circleoffriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogs.dismiss();
                boolean getState = CheckUtil.isWeixinAvilible(activity);
                if (getState) {
                    shareType=2;
                    presenter.toShare(shareType);
                    SPUtil.saveString("shareType", "SelfGame");
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
    /**
     * Tells the page through window.jsBrige.onShareSucc. The call is posted to the UI thread
     * because loadUrl is called on the web view.
     */
    public void shareSuccess() {
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                web_selfgame.loadUrl("javascript:window.jsBrige.onShareSucc()");
            }
        });
    }
    /**
     * Holds 0, 1 or 2 from the chooser. setShare overwrites it with the value passed in, and the
     * handler reads it later.
     */
    private int shareType = 0;
    /**
     * Picks the content by shareBean type: 2 downloads an image and composes it asynchronously, 0
     * shares plain text, and anything else shares a webpage. Any exception thrown here is
     * swallowed and nothing is shared.
     */
    public void setShare(ShareBean shareBean, int shareType) {
        try {
            this.shareType = shareType;
            mShareManager = WechatShareManager.getInstance(activity);
            int type = shareBean.getType();
            if (type == 2) {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(shareBean.getImgUrl()).build();
                okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(FAIL);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Runs on an OkHttp callback thread. It decodes the downloaded background,
                        // makes a QR code of the share URL, adds the content text and renders one
                        // bitmap, which it hands to the handler as SUCCESS.
                        byte[] bytes = response.body().bytes();
                        Bitmap backPic = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        Bitmap qrCode = CreateZxing.generateQRCode(shareBean.getUrl());
                        ShareView shareView=new ShareView(getContext());
                        shareView.setZxing(qrCode);
                        shareView.setBackPic(backPic);
                        shareView.setText(shareBean.getContent());
                        Bitmap bitmap=shareView.createImage();
                        Message message = handler.obtainMessage();
                        message.obj = bitmap;
                        message.what = SUCCESS;
                        handler.sendMessage(message);
                    }
                });
            } else if (type == 0) {
                // As in the handler, only shareType 2 uses target 1.
                if (shareType==2){
                    WechatShareManager.ShareContentText text=(WechatShareManager.ShareContentText) mShareManager.getShareContentText(shareBean.getContent());
                    mShareManager.shareByWebchat(text, 1);
                }else{
                    WechatShareManager.ShareContentText text=(WechatShareManager.ShareContentText) mShareManager.getShareContentText(shareBean.getContent());
                    mShareManager.shareByWebchat(text, 0);
                }
            } else {
                if (shareType==2){
                    WechatShareManager.ShareContentWebpage shareContentWebpag= (WechatShareManager.ShareContentWebpage) mShareManager.getShareContentWebpag(
                            shareBean.getTitle(),shareBean.getContent(),shareBean.getUrl(),0);
                    mShareManager.shareByWebchat(shareContentWebpag, 1);
                }else{
                    WechatShareManager.ShareContentWebpage shareContentWebpag= (WechatShareManager.ShareContentWebpage) mShareManager.getShareContentWebpag(
                            shareBean.getTitle(),shareBean.getContent(),shareBean.getUrl(),0);
                    mShareManager.shareByWebchat(shareContentWebpag, 0);
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Set when a pay dialog is opened from the page. The next onResume turns either flag into a
     * completed notice to the page.
     */
    private boolean weiXinPay=false;
    private boolean zfbPay=false;
    /**
     * Ignored unless the calling page is on the start URL's host. It opens PayDialog with the
     * page-supplied URL and mode 0; the dialog can be cancelled by back but not by outside
     * touches.
     */
    @JavascriptInterface
    public void wxBuyCoin(final String url) {
        if (!fromOwnPage()) return;
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                weiXinPay=true;
                final PayDialog payDialog = new PayDialog(getContext(), url,0);
                payDialog.show();
                payDialog.setDialog(payDialog);
                payDialog.setCancelable(true);
                payDialog.setCanceledOnTouchOutside(false);
            }
        });
    }
    /**
     * Same as wxBuyCoin, but it uses ZfbPayDialog with mode 1 and sets zfbPay.
     */
    @JavascriptInterface
    public void zfbBuyCoin(final String zfbUrl) {
        if (!fromOwnPage()) return;
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                zfbPay=true;
                final ZfbPayDialog zfbPayDialog = new ZfbPayDialog(getContext(), zfbUrl,1);
                zfbPayDialog.show();
                zfbPayDialog.setDialog(zfbPayDialog);
                zfbPayDialog.setCancelable(true);
                zfbPayDialog.setCanceledOnTouchOutside(false);
            }
        });
    }
    /**
     * Has no host check. It hides the splash and stops the counter loop.
     */
    @JavascriptInterface
    public void openGameSucc(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ll_selfgame_progress.setVisibility(View.GONE);
                canCycle=false;
            }
        });
    }

    /** Whether a bridge call comes from a page of the host this screen was opened on (or from that page while it starts). */
    private boolean fromOwnPage() {
        // Returns true while no page has started yet (pageUrl null). Otherwise the start URL and
        // the current page must have the same non-null host. For example, a start URL on a.example
        // and a page on a.example/pay gives true, while a page on b.example gives false. The &&
        // binds before the ||.
        return pageUrl == null || Uri.parse(url).getHost() != null && Uri.parse(url).getHost().equals(Uri.parse(pageUrl).getHost());
    }

    /**
     * Either flag sends the same completed notice, and both flags are then cleared, so the notice
     * fires once per opened dialog.
     */
    @Override
    public void onResume(SelfGameView view) {
        if (weiXinPay){
            web_selfgame.loadUrl("javascript:window.jsBrige.onNotifyPayResult('completed')");
            weiXinPay=false;
            zfbPay=false;
        }else if(zfbPay){
            web_selfgame.loadUrl("javascript:window.jsBrige.onNotifyPayResult('completed')");
            weiXinPay=false;
            zfbPay=false;
        }
        super.onResume(view);
    }

    /**
     * Sends the completed notice directly and clears only zfbPay, so a pending weiXinPay still
     * fires on the next resume.
     */
    public void zfbPayBack(){
        web_selfgame.loadUrl("javascript:window.jsBrige.onNotifyPayResult('completed')");
        zfbPay=false;
    }

    /**
     * Stops and clears the web view, disables JavaScript, destroys it and drops the reference,
     * then resets the reflected callback. Exceptions are swallowed so that super.onDestroy always
     * runs.
     */
    @Override
    public void onDestroy(SelfGameView view) {
        try {
            if (web_selfgame != null) {
                web_selfgame.clearCache(true);
                web_selfgame.removeAllViews();
                web_selfgame.stopLoading();
                web_selfgame.getSettings().setJavaScriptEnabled(false);
                web_selfgame.clearHistory();
                web_selfgame.clearFormData();
                web_selfgame.clearMatches();
                web_selfgame.destroy();
                web_selfgame = null;
            }
            setConfigCallback(null);
        } catch (Exception e) {
        }
        super.onDestroy(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press follows the same path as the back text: web history first, then exit
        // with or without confirmation. The method returns false after handling it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                if(web_selfgame.canGoBack()){
                    web_selfgame.goBack();
                }else{
                    if (type.equals("0")){
                        getContext().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final WebExitDialog webExitDialog =new WebExitDialog(getContext());
                                webExitDialog.show();
                                webExitDialog.setCancelable(false);
                                webExitDialog.setCanceledOnTouchOutside(false);
                                webExitDialog.setClicklistener(new WebExitDialog.ClickListenerInterface()
                                {
                                    @Override
                                    public void doStay() {
                                        webExitDialog.dismiss();
                                    }
                                    @Override
                                    public void doCancle()
                                    {
                                        webExitDialog.dismiss();
                                        presenter.back();
                                    }
                                });
                            }
                        });
                    }else{
                        presenter.back();
                    }
                }
            } catch (Exception e) {
                presenter.back();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    // Points the static config callback of the web view core at the given window manager
    private void setConfigCallback(WindowManager windowManager) {
        try {
            // Follows declared field types: the type of mWebViewCore, then the type of its
            // mBrowserFrame, and then the static sConfigCallback, which get(null) reads. If any
            // field is missing, the catch turns the whole call into a no-op.
            Field field_sConfigCallback = X5WebView.class.getDeclaredField("mWebViewCore").getType()
                    .getDeclaredField("mBrowserFrame").getType().getDeclaredField("sConfigCallback");
            field_sConfigCallback.setAccessible(true);
            Object configCallback = field_sConfigCallback.get(null);

            // With no static callback set there is nothing to point at a window manager, so it
            // returns early.
            if (configCallback == null) {
                return;
            }

            Field field_mWindowManager = field_sConfigCallback.getType().getDeclaredField("mWindowManager");
            field_mWindowManager.setAccessible(true);
            field_mWindowManager.set(configCallback, windowManager);
        } catch (Exception e) {
        }
    }

}
