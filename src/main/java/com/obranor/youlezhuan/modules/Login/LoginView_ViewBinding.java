/*
 * Binder that fills LoginView's four view fields from a source view and clears them again on
 * unbind. Each lookup is both required and typed, so a missing view or a view of the wrong type
 * fails at bind time. Calling unbind a second time throws, because the first call has already
 * nulled the stored target.
 */
package com.obranor.youlezhuan.modules.Login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obranor.youlezhuan.R;

public class LoginView_ViewBinding implements Unbinder {
  private LoginView target;

  @UiThread
  public LoginView_ViewBinding(LoginView target, View source) {
    this.target = target;

    target.rlLoginLogin = Utils.findRequiredViewAsType(source, R.id.rl_login_login, "field 'rlLoginLogin'", RelativeLayout.class);
    target.textLoginSmslogin = Utils.findRequiredViewAsType(source, R.id.text_login_smslogin, "field 'textLoginSmslogin'", TextView.class);
    target.textLoginAgreement = Utils.findRequiredViewAsType(source, R.id.text_login_agreement, "field 'textLoginAgreement'", TextView.class);
    target.cb_login=Utils.findRequiredViewAsType(source, R.id.cb_login, "field 'cb_login'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the view fields are nulled, which marks this binder as used for
    // the check above.
    this.target = null;

    target.rlLoginLogin = null;
    target.textLoginSmslogin = null;
    target.textLoginAgreement = null;
    target.cb_login=null;
  }
}
