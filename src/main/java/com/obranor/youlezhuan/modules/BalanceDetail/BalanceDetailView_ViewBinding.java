/*
 * Connects each view field of BalanceDetailView to the view with the matching resource id, and can
 * disconnect them once. ButterKnife.bind in the view's initView finds this class by its name and
 * calls its constructor. The fields it writes are package-private or public in BalanceDetailView,
 * so this class has to stay in that package. Any view field added or renamed there needs a
 * matching lookup and a matching null here.
 */
package com.obranor.youlezhuan.modules.BalanceDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obranor.youlezhuan.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BalanceDetailView_ViewBinding implements Unbinder {
  /**
   * The bound view. It is set to null by unbind, which marks the bindings as cleared.
   */
  private BalanceDetailView target;

  @UiThread
  public BalanceDetailView_ViewBinding(BalanceDetailView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view found is not of the given
    // class, and the quoted text names the field in that error. All fourteen lookups must succeed
    // for the constructor to finish.
    target.rlBalanceDetailTitle = Utils.findRequiredViewAsType(source, R.id.rl_balance_detail_title, "field 'rlBalanceDetailTitle'", RelativeLayout.class);
    target.textBalanceDetailUname = Utils.findRequiredViewAsType(source, R.id.text_balance_detail_uname, "field 'textBalanceDetailUname'", TextView.class);
    target.textBalanceDetailUprice = Utils.findRequiredViewAsType(source, R.id.text_balance_detail_uprice, "field 'textBalanceDetailUprice'", TextView.class);
    target.textBalanceDetailUnum = Utils.findRequiredViewAsType(source, R.id.text_balance_detail_unum, "field 'textBalanceDetailUnum'", TextView.class);
    target.rlBalanceDetailTopmsg = Utils.findRequiredViewAsType(source, R.id.rl_balance_detail_topmsg, "field 'rlBalanceDetailTopmsg'", RelativeLayout.class);
    target.textBalanceDetailText1 = Utils.findRequiredViewAsType(source, R.id.text_balance_detail_text1, "field 'textBalanceDetailText1'", TextView.class);
    target.textBalanceDetailAll = Utils.findRequiredViewAsType(source, R.id.text_balance_detail_all, "field 'textBalanceDetailAll'", TextView.class);
    target.textBalanceDetailIncome = Utils.findRequiredViewAsType(source, R.id.text_balance_detail_income, "field 'textBalanceDetailIncome'", TextView.class);
    target.textBalanceDetailSpending = Utils.findRequiredViewAsType(source, R.id.text_balance_detail_spending, "field 'textBalanceDetailSpending'", TextView.class);
    target.rlBalanceDetailBalancetype = Utils.findRequiredViewAsType(source, R.id.rl_balance_detail_balancetype, "field 'rlBalanceDetailBalancetype'", RelativeLayout.class);
    target.rvBalanceDetail = Utils.findRequiredViewAsType(source, R.id.rv_balance_detail, "field 'rvBalanceDetail'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.ivBalancedetailBack = Utils.findRequiredViewAsType(source, R.id.iv_balancedetail_back, "field 'ivBalancedetailBack'", ImageView.class);
    target.textBalancedetailWithdrawal = Utils.findRequiredViewAsType(source, R.id.text_balancedetail_withdrawal, "field 'textBalancedetailWithdrawal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BalanceDetailView target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all fourteen view references, so the view object no longer holds the activity's views;
    // its other fields are left untouched.
    target.rlBalanceDetailTitle = null;
    target.textBalanceDetailUname = null;
    target.textBalanceDetailUprice = null;
    target.textBalanceDetailUnum = null;
    target.rlBalanceDetailTopmsg = null;
    target.textBalanceDetailText1 = null;
    target.textBalanceDetailAll = null;
    target.textBalanceDetailIncome = null;
    target.textBalanceDetailSpending = null;
    target.rlBalanceDetailBalancetype = null;
    target.rvBalanceDetail = null;
    target.refresh = null;
    target.ivBalancedetailBack = null;
    target.textBalancedetailWithdrawal = null;
  }
}
