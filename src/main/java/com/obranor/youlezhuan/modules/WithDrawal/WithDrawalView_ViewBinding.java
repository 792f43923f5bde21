/*
 * Connects the seven @BindView fields of WithDrawalView to views found under a source view, and
 * clears them again. The constructor looks up each id and casts it to the field's type, and unbind
 * sets the same fields to null. It assigns the fields directly, which works because they are not
 * private and this class is in the same package. The three text views that initView finds with
 * findViewById are not handled here.
 */
package com.obranor.youlezhuan.modules.WithDrawal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obranor.youlezhuan.R;

public class WithDrawalView_ViewBinding implements Unbinder {
  private WithDrawalView target;

  @UiThread
  public WithDrawalView_ViewBinding(WithDrawalView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the source view or has the wrong
    // type, and its message names the field.
    target.ivWithdrawalBack = Utils.findRequiredViewAsType(source, R.id.iv_withdrawal_back, "field 'ivWithdrawalBack'", ImageView.class);
    target.rlWithdrawalTitle = Utils.findRequiredViewAsType(source, R.id.rl_withdrawal_title, "field 'rlWithdrawalTitle'", RelativeLayout.class);
    target.text1Withdrawal = Utils.findRequiredViewAsType(source, R.id.text1_withdrawal, "field 'text1Withdrawal'", TextView.class);
    target.textWithdrawalUnum = Utils.findRequiredViewAsType(source, R.id.text_withdrawal_unum, "field 'textWithdrawalUnum'", TextView.class);
    target.rvWithdrawal = Utils.findRequiredViewAsType(source, R.id.rv_withdrawal, "field 'rvWithdrawal'", RecyclerView.class);
    target.llWithdrawalAttention = Utils.findRequiredViewAsType(source, R.id.ll_withdrawal_attention, "field 'llWithdrawalAttention'", LinearLayout.class);
    target.rlWithdrawalWithdrawal = Utils.findRequiredViewAsType(source, R.id.rl_withdrawal_withdrawal, "field 'rlWithdrawalWithdrawal'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithDrawalView target = this.target;
    // A second call to unbind throws, because the first call sets target to null before clearing
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWithdrawalBack = null;
    target.rlWithdrawalTitle = null;
    target.text1Withdrawal = null;
    target.textWithdrawalUnum = null;
    target.rvWithdrawal = null;
    target.llWithdrawalAttention = null;
    target.rlWithdrawalWithdrawal = null;
  }
}
