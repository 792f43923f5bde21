/*
 * Runs a form with four text fields plus a verification-code button, and shows a 60-second resend
 * countdown. One shared TextWatcher enables the bind button only while all four fields hold text.
 * Tapping the get-code text checks the phone number and then starts a TimeCount, which updates the
 * label each second. When it ends, TimeCount calls finishSend to re-enable the label. Both back
 * paths cancel any running countdown before calling presenter.back().
 */
package com.obranor.youlezhuan.modules.Partner;

import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.widgets.ActivityView;
import com.obranor.engine.modules.ui.widgets.ViewActivity;
import com.obranor.engine.utils.StringUtil;
import com.obranor.utils.PhoneFormatCheckUtils;
import com.obranor.youlezhuan.R;
import com.obranor.youlezhuan.modules.Partner.presenters.IbindZfbPresenter;

public class BindZfbView extends ActivityView<BindZfbView, ViewActivity> implements View.OnClickListener {
    @BindView(R.id.iv_bind_zfb_back)
    ImageView ivBindZfbBack;
    @BindView(R.id.edit_bindzfb_name)
    EditText editBindzfbName;
    @BindView(R.id.edit_bindzfb_zfb)
    EditText editBindzfbZfb;
    @BindView(R.id.edit_bindzfb_phone)
    EditText editBindzfbPhone;
    @BindView(R.id.text_bindzfb_getcode)
    TextView textBindzfbGetcode;
    @BindView(R.id.edit_bind_zfb_code)
    EditText editBindZfbCode;
    @BindView(R.id.btn_bind_zfb_bind)
    Button btnBindZfbBind;

    /**
     * Null until the first valid phone tap, so each cancel checks for null first. A new tap
     * replaces it with a fresh timer.
     */
    TimeCount timeCount;
    private IbindZfbPresenter presenter;

    @Override
    public void onCreate(BindZfbView view, Session session) {
        setFullContentView(R.layout.layout_bind_zfb);
        super.onCreate(view, session);
        initView();
    }

    public void bindPresenter(IbindZfbPresenter presenter) {
        this.presenter = presenter;
    }

    private void initView() {
        ButterKnife.bind(this, getContext());
        initClickListener();
    }

    private void initClickListener() {
        editBindzfbName.addTextChangedListener(textWatcher);
        editBindzfbZfb.addTextChangedListener(textWatcher);
        editBindzfbPhone.addTextChangedListener(textWatcher);
        editBindZfbCode.addTextChangedListener(textWatcher);
        textBindzfbGetcode.setOnClickListener(this);
        ivBindZfbBack.setOnClickListener(this);
    }

    /**
     * One watcher is shared by all four fields, so a change to any field re-checks all four.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only when every field is non-empty. For example, with a name,
            // account and phone filled in but no code, it stays disabled with the d7 background.
            if (StringUtil.isNullOrEmpty(editBindzfbName.getText().toString())
                    || StringUtil.isNullOrEmpty(editBindzfbZfb.getText().toString())
                    || StringUtil.isNullOrEmpty(editBindzfbPhone.getText().toString())
                    || StringUtil.isNullOrEmpty(editBindZfbCode.getText().toString())) {
                btnBindZfbBind.setBackgroundResource(R.drawable.d7_background20);
                btnBindZfbBind.setEnabled(false);
            } else {
                btnBindZfbBind.setBackgroundResource(R.drawable.red45_background20);
                btnBindZfbBind.setEnabled(true);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_bindzfb_getcode:
                // An invalid number shows a toast and starts no countdown, so the label stays
                // tappable.
                if (PhoneFormatCheckUtils.isChinaPhoneLegal(editBindzfbPhone.getText().toString()
                )) {
                    textBindzfbGetcode.setTextColor(ContextCompat.getColor(getContext(), R.color.B75));
                    // Disabled until finishSend, so a second tap cannot start a second countdown.
                    textBindzfbGetcode.setEnabled(false);
                    // The countdown runs 60000 ms and ticks every 1000 ms, so the label counts
                    // down in whole seconds until onFinish.
                    timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
                } else
                Toast.makeText(getContext(),"请输入正确手机号",Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_bind_zfb_back:
                if (timeCount != null) {
                    // Cancelling stops later ticks and onFinish from touching the label after the
                    // user has left the screen.
                    timeCount.cancel();
                }
                presenter.back();
                break;
        }
    }

    /**
     * An inner class, so its callbacks can reach the outer view's label and finishSend directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the time, so 42,300 ms remaining shows as "42s".
            textBindzfbGetcode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            finishSend();
        }
    }

    /**
     * Undoes the countdown state: it re-enables the label, sets the "get again" text and restores
     * the red45 colour.
     */
    public void finishSend() {
        textBindzfbGetcode.setEnabled(true);
        textBindzfbGetcode.setText("重新获取");
        textBindzfbGetcode.setTextColor(ContextCompat.getColor(getContext(), R.color.red45));
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key-down only, as in onClick: the countdown is cancelled before back() and the key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (timeCount != null) {
                timeCount.cancel();
            }
            presenter.back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
