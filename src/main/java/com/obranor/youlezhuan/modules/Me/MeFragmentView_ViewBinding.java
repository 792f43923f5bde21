/*
 * Wires MeFragmentView's view fields to views in an inflated layout. The constructor looks up each
 * resource id under the given source view, checks its type and stores it in the matching field of
 * the target. unbind nulls every one of those fields and detaches the binder from its target. The
 * same field list appears in both methods. Adding or removing a bound view means changing both the
 * constructor's assignments and unbind's clears, or a field stays set after unbinding.
 */
package com.obranor.youlezhuan.modules.Me;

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

/**
 * Implements ButterKnife's Unbinder, so a caller holding this object can release the bound views
 * later.
 */
public class MeFragmentView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind. The null check in unbind uses it to detect
   * a repeat call.
   */
  private MeFragmentView target;

  /**
   * Must run on the UI thread, since it reads the view hierarchy of source.
   */
  @UiThread
  public MeFragmentView_ViewBinding(MeFragmentView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the quoted field, when the id is
    // not found under source or the view is not of the given class. A missing view therefore fails
    // at bind time rather than later as a NullPointerException. Lookups run in order, so the first
    // missing id stops the binding and leaves later fields unassigned.
    target.ivMeUserpic = Utils.findRequiredViewAsType(source, R.id.iv_me_userpic, "field 'ivMeUserpic'", ImageView.class);
    target.textMeUsername = Utils.findRequiredViewAsType(source, R.id.text_me_username, "field 'textMeUsername'", TextView.class);
    target.textMeUprice = Utils.findRequiredViewAsType(source, R.id.text_me_uprice, "field 'textMeUprice'", TextView.class);
    target.llMeUprice = Utils.findRequiredViewAsType(source, R.id.ll_me_uprice, "field 'llMeUprice'", LinearLayout.class);
    target.textMeUnum = Utils.findRequiredViewAsType(source, R.id.text_me_unum, "field 'textMeUnum'", TextView.class);
    target.textMeTodayunum = Utils.findRequiredViewAsType(source, R.id.text_me_todayunum, "field 'textMeTodayunum'", TextView.class);
    target.textMeMytask = Utils.findRequiredViewAsType(source, R.id.text_me_mytask, "field 'textMeMytask'", TextView.class);
    target.llMeUsermsg = Utils.findRequiredViewAsType(source, R.id.ll_me_usermsg, "field 'llMeUsermsg'", LinearLayout.class);
    target.textMeRecentplay = Utils.findRequiredViewAsType(source, R.id.text_me_recentplay, "field 'textMeRecentplay'", TextView.class);
    // The RecyclerView class here comes from the support v7 library. The layout's view must be
    // that class for the cast check to pass.
    target.rvMeRecentplay = Utils.findRequiredViewAsType(source, R.id.rv_me_recentplay, "field 'rvMeRecentplay'", RecyclerView.class);
    target.rlMeRecentplay = Utils.findRequiredViewAsType(source, R.id.rl_me_recentplay, "field 'rlMeRecentplay'", RelativeLayout.class);
    target.ivMeOne = Utils.findRequiredViewAsType(source, R.id.iv_me_one, "field 'ivMeOne'", ImageView.class);
    target.ivMeBalanceWithdrawal = Utils.findRequiredViewAsType(source, R.id.iv_me_balance_withdrawal, "field 'ivMeBalanceWithdrawal'", ImageView.class);
    target.rlMeBalanceWithdrawal = Utils.findRequiredViewAsType(source, R.id.rl_me_balance_withdrawal, "field 'rlMeBalanceWithdrawal'", RelativeLayout.class);
    target.ivMeTwo = Utils.findRequiredViewAsType(source, R.id.iv_me_two, "field 'ivMeTwo'", ImageView.class);
    target.rlMeInvite = Utils.findRequiredViewAsType(source, R.id.rl_me_invite, "field 'rlMeInvite'", RelativeLayout.class);
    target.ivMeThree = Utils.findRequiredViewAsType(source, R.id.iv_me_three, "field 'ivMeThree'", ImageView.class);
    target.rlMeClean = Utils.findRequiredViewAsType(source, R.id.rl_me_clean, "field 'rlMeClean'", RelativeLayout.class);
    target.ivMeFour = Utils.findRequiredViewAsType(source, R.id.iv_me_four, "field 'ivMeFour'", ImageView.class);
    target.ivMeBindphone = Utils.findRequiredViewAsType(source, R.id.iv_me_bindphone, "field 'ivMeBindphone'", ImageView.class);
    target.rlMeBindphone = Utils.findRequiredViewAsType(source, R.id.rl_me_bindphone, "field 'rlMeBindphone'", RelativeLayout.class);
    target.ivMeSix = Utils.findRequiredViewAsType(source, R.id.iv_me_six, "field 'ivMeSix'", ImageView.class);
    // Uses findRequiredView with no class, so any View type under this id is accepted and stored
    // as a plain View.
    target.viewMeChecktype = Utils.findRequiredView(source, R.id.view_me_checktype, "field 'viewMeChecktype'");
    target.textMeChecktype = Utils.findRequiredViewAsType(source, R.id.text_me_checktype, "field 'textMeChecktype'", TextView.class);
    target.rlMeCheckUpdate = Utils.findRequiredViewAsType(source, R.id.rl_me_check_update, "field 'rlMeCheckUpdate'", RelativeLayout.class);
    target.ivMeSeven = Utils.findRequiredViewAsType(source, R.id.iv_me_seven, "field 'ivMeSeven'", ImageView.class);
    target.rlMeGiveprice = Utils.findRequiredViewAsType(source, R.id.rl_me_giveprice, "field 'rlMeGiveprice'", RelativeLayout.class);
    target.ivMeEight = Utils.findRequiredViewAsType(source, R.id.iv_me_eight, "field 'ivMeEight'", ImageView.class);
    target.rlMeJoinWechatgroup = Utils.findRequiredViewAsType(source, R.id.rl_me_join_wechatgroup, "field 'rlMeJoinWechatgroup'", RelativeLayout.class);
    // The snake_case field name is used as declared on MeFragmentView. The quoted string must
    // match it, since it appears only in error messages.
    target.rl_me_feedback = Utils.findRequiredViewAsType(source, R.id.rl_me_feedback, "field 'rl_me_feedback'", RelativeLayout.class);
    target.textMeBindphonenum = Utils.findRequiredViewAsType(source, R.id.text_me_bindphonenum, "field 'textMeBindphonenum'", TextView.class);
    target.textMeBindphonetype = Utils.findRequiredViewAsType(source, R.id.text_me_bindphonetype, "field 'textMeBindphonetype'", TextView.class);
    target.rlMeUnum = Utils.findRequiredViewAsType(source, R.id.rl_me_unum, "field 'rlMeUnum'", RelativeLayout.class);
    target.rlMeMytask = Utils.findRequiredViewAsType(source, R.id.rl_me_mytask, "field 'rlMeMytask'", RelativeLayout.class);
    target.textMeApksize = Utils.findRequiredViewAsType(source, R.id.text_me_apksize, "field 'textMeApksize'", TextView.class);
    target.ivMeSetter = Utils.findRequiredViewAsType(source, R.id.iv_me_setter, "field 'ivMeSetter'", ImageView.class);
    target.rl_me_common_question = Utils.findRequiredViewAsType(source, R.id.rl_me_common_question, "field 'rl_me_common_question'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragmentView target = this.target;
    // A second call finds target already null and throws, so each binding can be released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder's reference is dropped before the fields are cleared. This makes the once-only
    // check hold even if a later assignment throws.
    this.target = null;

    // Nulling each field removes the view's references to the layout, so these fields must not be
    // read after unbind.
    target.ivMeUserpic = null;
    target.textMeUsername = null;
    target.textMeUprice = null;
    target.llMeUprice = null;
    target.textMeUnum = null;
    target.textMeTodayunum = null;
    target.textMeMytask = null;
    target.llMeUsermsg = null;
    target.textMeRecentplay = null;
    target.rvMeRecentplay = null;
    target.rlMeRecentplay = null;
    target.ivMeOne = null;
    target.ivMeBalanceWithdrawal = null;
    target.rlMeBalanceWithdrawal = null;
    target.ivMeTwo = null;
    target.rlMeInvite = null;
    target.ivMeThree = null;
    target.rlMeClean = null;
    target.ivMeFour = null;
    target.ivMeBindphone = null;
    target.rlMeBindphone = null;
    target.ivMeSix = null;
    target.viewMeChecktype = null;
    target.textMeChecktype = null;
    target.rlMeCheckUpdate = null;
    target.ivMeSeven = null;
    target.rlMeGiveprice = null;
    target.ivMeEight = null;
    target.rlMeJoinWechatgroup = null;
    target.rl_me_feedback = null;
    target.textMeBindphonenum = null;
    target.textMeBindphonetype = null;
    target.rlMeUnum = null;
    target.rlMeMytask = null;
    target.textMeApksize = null;
    target.ivMeSetter = null;
    // This last clear pairs with the last assignment in the constructor. Both lists cover the same
    // 37 fields.
    target.rl_me_common_question = null;
  }
}
