/*
 * Activity view for the login screen. ButterKnife binds the login button, the SMS link, the
 * agreement link and the agreement checkbox, and clicks are forwarded to a presenter set through
 * bindLoginPresenter. WeChat login goes ahead only when the checkbox is ticked and the WeChat
 * client is installed; the view then disables the button, logs an analytics event, shows a
 * progress dialog and asks the presenter to log in. The presenter reports back through the success
 * and fail callbacks, which close the dialog and show a toast on the UI thread. Back must be
 * pressed twice within two seconds to exit.
 */
package com.obranor.youlezhuan.modules.Login;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.engine.modules.ui.widgets.ViewActivity;
import com.obranor.utils.CheckUtil;
import com.obranor.utils.ProgressDialog;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.modules.Login.presenters.ILoginPresenter;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class LoginView extends ActivityView<LoginView, ViewActivity> implements View.OnClickListener {
    ViewActivity activity;
    /**
     * Set by bindLoginPresenter after build; a click or back press handled before that would
     * dereference null.
     */
    private ILoginPresenter presenter;
    /**
     * A new dialog is created on each accepted WeChat login tap, and it is dismissed by the
     * callbacks or by onPause.
     */
    public ProgressDialog progressDialog;

    @BindView(R.id.rl_login_login)
    public RelativeLayout rlLoginLogin;

    @BindView(R.id.text_login_smslogin)
    TextView textLoginSmslogin;

    @BindView(R.id.text_login_agreement)
    TextView textLoginAgreement;

    @BindView(R.id.cb_login)
    CheckBox cb_login;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;

    @Override
    public void onCreate(LoginView view, Session session) {
        // The layout is set before the superclass runs and before initView, because ButterKnife
        // looks up the views in the activity.
        setFullContentView(R.layout.activity_login);
        super.onCreate(view, session);
        initView();
    }

    public void bindLoginPresenter(ILoginPresenter presenter) {
        this.presenter = presenter;
    }

    private void initView() {
        activity = getContext();
        // This fills the annotated fields from the activity's view tree, and the listener calls
        // below need those fields to be set.
        ButterKnife.bind(this, activity);
        rlLoginLogin.setOnClickListener(this);
        textLoginSmslogin.setOnClickListener(this);
        textLoginAgreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_login_login:
                //是否已经同意用户协议
                if(cb_login.isChecked())
                {
                    //判断设备是否已经安装微信客户端
                    if(CheckUtil.isWeixinAvilible(activity)){
                        // Disabling the button blocks repeat taps once the login request has
                        // started.
                        rlLoginLogin.setEnabled(false);
                        MobclickAgent.onEvent(activity,"ylz_click_wechatlogin");
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.show();
                        presenter.WXLogin();
                    }
                    else{
                        Toast.makeText(activity, "您还没有安装微信，请先安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(activity, "请阅读并同意用户协议后登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.text_login_agreement:
                presenter.toUserAgree();
                break;
            case R.id.text_login_smslogin:
                presenter.smsLogin();
                break;
        }
    }

    public void didWXLoginSuccess() {
        // Posting to the UI thread lets this callback be invoked from any thread, because dialog
        // and toast work must run on the UI thread.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check covers a result that arrives when no dialog has been created.
                if(progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Toast.makeText(activity, "微信登录成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void didWXLoginFail() {
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Toast.makeText(activity, "授权失败，请重新授权登录", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onPause(LoginView view) {
        // The dialog is dismissed on pause, so it does not remain showing over a screen that has
        // left the foreground.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause(view);
    }

    @Override
    public void onDestroy(LoginView view) {
        EventBus.getDefault().unregister(this);
        super.onDestroy(view);
    }

    //用户返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 ms that follows a toast at 9000 ms is 1000 ms later, so
            // the app exits; a press at 12500 ms would instead show the toast again and reset
            // exitTime.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getContext(),
                        "再按一次退出" + getContext().getResources().getString(R.string.app_name), Toast.LENGTH_SHORT)
                        .show();
                exitTime = System.currentTimeMillis();
            } else {
                presenter.exitApp();
            }
            // Back presses end here in both branches and never reach super.onKeyDown.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
