/*
 * Drives the phone-number screen used for SMS login, changing, binding or verifying a number,
 * depending on the session's "types" value. After a presenter is bound and onCreate runs, initView
 * reads the session, wires the click and text listeners and sets titles for the mode. Taps on the
 * code label or the confirm button validate the input and hand parameter maps to the presenter.
 * The presenter's results come back through getCode, smsLogin and finishSend. Back presses, the
 * top back label and onDestroy all end in presenter.onFinish.
 */
package com.obranor.youlezhuan.modules.Login;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.engine.modules.ui.widgets.ViewActivity;
import com.obranor.engine.utils.StringUtil;
import com.obranor.utils.PhoneFormatCheckUtils;
import com.obranor.utils.ProgressDialog;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.modules.Login.presenters.ISmsLoginPresenter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SmsLoginView extends ActivityView<SmsLoginView,ViewActivity> implements View.OnClickListener{
    @BindView(R.id.text_top_back)
    TextView textTopBack;
    @BindView(R.id.edit_smslogin_phonenum)
    EditText editSmsloginPhonenum;
    @BindView(R.id.text_smslogin_getcode)
    TextView textSmsloginGetcode;
    @BindView(R.id.edit_smslogin_code)
    EditText editSmsloginCode;
    @BindView(R.id.button_smslogin_login)
    public Button buttonSmsloginLogin;
    @BindView(R.id.textView3)
    TextView textView3;
    @BindView(R.id.textView4)
    TextView textView4;
    @BindView(R.id.rl_smslogin_inputphone)
    LinearLayout rlSmsloginInputphone;
    @BindView(R.id.iv_smslogin_lock)
    ImageView ivSmsloginLock;
    @BindView(R.id.rl_smslogin_inputcode)
    RelativeLayout rlSmsloginInputcode;
    ViewActivity activity;

    /**
     * Mode selector from the session: "0" SMS login, "1" change number, "2" bind number, "4"
     * verify number. It picks the titles, which code request is sent and the success toast.
     */
    private String type;
    /**
     * Only forwarded to presenter.onSmsLogin, never inspected here.
     */
    private String types;
    /**
     * Created anew on each login tap and left public, so code outside this view can reach it.
     */
    public ProgressDialog progressDialog;
    private ISmsLoginPresenter presenter;
    /* 从session里面接收的phone */
    private String  oldPhone;

    /**
     * The layout must be set before super.onCreate and initView, because ButterKnife binds against
     * the activity's content. bindPresenter must already have been called, since initView reads
     * the session through the presenter.
     */
    @Override
    public void onCreate(SmsLoginView view, Session session) {
        setFullContentView(R.layout.activity_sms_login);
        super.onCreate(view, session);
        initView();
    }

    public void bindPresenter(ISmsLoginPresenter presenter) {
        this.presenter = presenter;
    }

    private Session session;
    private void initView() {
        session = presenter.getSession();
        activity = getContext();
        ButterKnife.bind(this,activity);

        editSmsloginCode.addTextChangedListener(textWatcher);
        textSmsloginGetcode.setOnClickListener(this);
        textTopBack.setOnClickListener(this);
        buttonSmsloginLogin.setOnClickListener(this);

        // Read once per screen. "types" must be present, because every branch below and in onClick
        // calls equals on it.
        types = (String) session.get("types");
        type = (String) session.get("type");
        oldPhone = session.getString("phone");

        // Any value other than these four keeps the layout's own title, hint and button texts.
        if (types.equals("0")) {
            textView3.setText("短信登录");
            textView4.setText("请输入您常用的手机号，否则可能提现失败");
            buttonSmsloginLogin.setText("登 录");
        } else if (types.equals("1")) {
            textView3.setText("修改手机号");
            textView4.setText("请确保信息输入正确");
            buttonSmsloginLogin.setText("确 定");
        } else if (types.equals("2")) {
            textView3.setText("绑定手机号");
            textView4.setText("请输入您常用的手机号，否则可能提现失败");
            buttonSmsloginLogin.setText("确 定");
        } else if(types.equals("4")){
            textView3.setText("验证手机号");
            textView4.setText("为保证您的资金安全，提现需绑定手机号");
            buttonSmsloginLogin.setText("验 证");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_top_back:
                presenter.onFinish();
                break;
            case R.id.button_smslogin_login:
                // The button stays disabled after this until the text watcher sees the code field
                // change again, or other code re-enables the public field.
                progressDialog = new ProgressDialog(getContext());
                progressDialog.show();
                buttonSmsloginLogin.setEnabled(false);
                MobclickAgent.onEvent(activity, "ylz_click_smslogin");
                final Map<String, Object> params = new HashMap<>();
                params.put("code", editSmsloginCode.getText().toString());
                params.put("phone", editSmsloginPhonenum.getText().toString());
                // Sent as the fixed value 1 on every login request.
                params.put("place", 1);
                presenter.onSmsLogin(params, type);
                break;
            case R.id.text_smslogin_getcode:

                // In change-number mode, asking for a code for the current number is refused. With
                // oldPhone "13800000000" and input "138 0000 0000", the spaces are stripped, the
                // strings match, a toast is shown and break skips the request.
                if (types.equals("1")) {
                    if (!StringUtil.isNullOrEmpty(oldPhone)) {
                        if (oldPhone.equals(editSmsloginPhonenum.getText().toString().replaceAll(" ",""))) {
                            Toast.makeText(activity, "你已绑定此手机号", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }
                // The format check runs on the raw text, with any spaces still in it.
                if (!PhoneFormatCheckUtils.isChinaPhoneLegal(editSmsloginPhonenum.getText().toString())) {
                    Toast.makeText(activity, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // No request is sent while the label text contains ")". finishSend later
                    // resets the label to a text without it, so the next tap sends again.
                    if (!textSmsloginGetcode.getText().toString().contains(")")) {
                        //启动事件
                        MobclickAgent.onEvent(activity, "ylz_click_getcode");
                        //设置时间
                        presenter.beginTime(textSmsloginGetcode);
                        // Greyed here until finishSend restores the red colour.
                        textSmsloginGetcode.setTextColor(ContextCompat.getColor(activity,R.color.B75));

                        Map<String, Object> parames = new HashMap<>();
                        parames.put("phone", editSmsloginPhonenum.getText().toString());
                        // Login and verify modes use onGetCode. Bind, change and any other mode
                        // use onUpDateGetCode.
                        if (types.equals("0") || types.equals("4")) {
                            presenter.onGetCode(parames);
                        } else {
                            presenter.onUpDateGetCode(parames);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Ends a code-request cycle by re-enabling the label and changing its text and colour, which
     * allows the next request in onClick.
     */
    public void finishSend() {
        textSmsloginGetcode.setEnabled(true);
        textSmsloginGetcode.setText("重新获取");
        textSmsloginGetcode.setTextColor(ContextCompat.getColor(activity,R.color.red21));

    }

    /**
     * May be called off the UI thread, so the toast is posted to it. A null result counts as a
     * network error. Code 1 is success, and any other code shows the server's message.
     */
    public void getCode(final BaseModelBean baseModelBean) {
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (baseModelBean != null) {
                    if (baseModelBean.getCode()==1)
                        Toast.makeText(activity, "短信成功发送", Toast.LENGTH_SHORT).show();
                    else {
                        Toast.makeText(activity, baseModelBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Only code 1 produces feedback, and getCode is read before posting, so a null argument is not
     * handled here. Each mode has its own success toast, and other codes or unknown modes show
     * nothing.
     */
    public void smsLogin(final BaseModelBean baseModelBean) {
        if (baseModelBean.getCode() == 1) {
            getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (types.equals("2")) {
                        Toast.makeText(activity, "绑定手机号成功", Toast.LENGTH_SHORT).show();
                    } else if (types.equals("0")) {
                        Toast.makeText(activity, "短信登录成功", Toast.LENGTH_SHORT).show();
                    } else if (types.equals("1")) {
                        Toast.makeText(activity, "修改手机号成功", Toast.LENGTH_SHORT).show();
                    }else if(types.equals("4")){
                        Toast.makeText(activity,"验证手机号成功",Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    /**
     * Consumes the back key-down and routes it to the presenter, the same as the top back label.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            presenter.onFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Attached only to the code field, so the button state is recomputed when the code changes,
     * not when only the phone changes. With both fields non-empty the button is enabled at full
     * opacity. Otherwise it is disabled at half opacity.
     */
    TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if ((!TextUtils.isEmpty(editSmsloginPhonenum.getText().toString()))&&(editSmsloginCode.getText().toString().length()>=1)){
                buttonSmsloginLogin.setEnabled(true);
                buttonSmsloginLogin.setAlpha(1f);
            }else {
                buttonSmsloginLogin.setEnabled(false);
                buttonSmsloginLogin.setAlpha(0.5f);
            }
        }
    };

    /**
     * Tearing down the view also tells the presenter to finish.
     */
    @Override
    public void onDestroy(SmsLoginView view) {
        presenter.onFinish();
    }
}
