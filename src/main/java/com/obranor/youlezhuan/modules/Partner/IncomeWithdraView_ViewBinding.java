/*
 * Binds the views of an IncomeWithdraView layout into the target's fields, and later releases
 * them. The constructor looks up each view by resource id in the given source view and stores it,
 * typed, in the matching field. unbind reverses this. The binding holds the target until unbind
 * runs, and unbind may run only once.
 */
package com.obranor.youlezhuan.modules.Partner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obranor.youlezhuan.R;

public class IncomeWithdraView_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value marks the bindings as already released.
   */
  private IncomeWithdraView target;

  @UiThread
  public IncomeWithdraView_ViewBinding(IncomeWithdraView target, View source) {
    this.target = target;

    // Each lookup is required: ButterKnife's Utils throws if the id is absent from source or the
    // view is not of the stated class, and the message names the field.
    target.ivIncomeWithdraBack = Utils.findRequiredViewAsType(source, R.id.iv_income_withdra_back, "field 'ivIncomeWithdraBack'", ImageView.class);
    target.textIncomeWithdraAllwithdra = Utils.findRequiredViewAsType(source, R.id.text_income_withdra_allwithdra, "field 'textIncomeWithdraAllwithdra'", TextView.class);
    target.textIncomeWithdrawPhone = Utils.findRequiredViewAsType(source, R.id.text_income_withdraw_phone, "field 'textIncomeWithdrawPhone'", TextView.class);
    target.textIncomeWithdrawUpdate = Utils.findRequiredViewAsType(source, R.id.text_income_withdraw_update, "field 'textIncomeWithdrawUpdate'", TextView.class);
    target.textIncomeWithdrawName = Utils.findRequiredViewAsType(source, R.id.text_income_withdraw_name, "field 'textIncomeWithdrawName'", TextView.class);
    target.textIncomeWithdrawQuestion = Utils.findRequiredViewAsType(source, R.id.text_income_withdraw_question, "field 'textIncomeWithdrawQuestion'", TextView.class);
    target.btnIncomeWithdrawWithdraw = Utils.findRequiredViewAsType(source, R.id.btn_income_withdraw_withdraw, "field 'btnIncomeWithdrawWithdraw'", Button.class);
  }

  /**
   * Marked CallSuper so that any subclass override still clears these fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    IncomeWithdraView target = this.target;
    // A second unbind call fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected while the target object stays alive.
    target.ivIncomeWithdraBack = null;
    target.textIncomeWithdraAllwithdra = null;
    target.textIncomeWithdrawPhone = null;
    target.textIncomeWithdrawUpdate = null;
    target.textIncomeWithdrawName = null;
    target.textIncomeWithdrawQuestion = null;
    target.btnIncomeWithdrawWithdraw = null;
  }
}
