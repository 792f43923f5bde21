/*
 * Binds and clears the view fields of SmsLoginView that carry @BindView. The constructor looks up
 * each id in the source view and writes the typed result into the target's fields. unbind drops
 * the target and nulls those same fields, so the view holds no widget references afterwards.
 */
package com.obranor.youlezhuan.modules.Login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obranor.youlezhuan.R;

public class SmsLoginView_ViewBinding implements Unbinder {
  private SmsLoginView target;

  @UiThread
  public SmsLoginView_ViewBinding(SmsLoginView target, View source) {
    this.target = target;

    target.textTopBack = Utils.findRequiredViewAsType(source, R.id.text_top_back, "field 'textTopBack'", TextView.class);
    target.editSmsloginPhonenum = Utils.findRequiredViewAsType(source, R.id.edit_smslogin_phonenum, "field 'editSmsloginPhonenum'", EditText.class);
    target.textSmsloginGetcode = Utils.findRequiredViewAsType(source, R.id.text_smslogin_getcode, "field 'textSmsloginGetcode'", TextView.class);
    target.editSmsloginCode = Utils.findRequiredViewAsType(source, R.id.edit_smslogin_code, "field 'editSmsloginCode'", EditText.class);
    target.buttonSmsloginLogin = Utils.findRequiredViewAsType(source, R.id.button_smslogin_login, "field 'buttonSmsloginLogin'", Button.class);
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'textView3'", TextView.class);
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'textView4'", TextView.class);
    target.rlSmsloginInputphone = Utils.findRequiredViewAsType(source, R.id.rl_smslogin_inputphone, "field 'rlSmsloginInputphone'", LinearLayout.class);
    target.ivSmsloginLock = Utils.findRequiredViewAsType(source, R.id.iv_smslogin_lock, "field 'ivSmsloginLock'", ImageView.class);
    target.rlSmsloginInputcode = Utils.findRequiredViewAsType(source, R.id.rl_smslogin_inputcode, "field 'rlSmsloginInputcode'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields are nulled. A second unbind therefore finds null and
    // throws instead of silently doing nothing.
    SmsLoginView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTopBack = null;
    target.editSmsloginPhonenum = null;
    target.textSmsloginGetcode = null;
    target.editSmsloginCode = null;
    target.buttonSmsloginLogin = null;
    target.textView3 = null;
    target.textView4 = null;
    target.rlSmsloginInputphone = null;
    target.ivSmsloginLock = null;
    target.rlSmsloginInputcode = null;
  }
}
