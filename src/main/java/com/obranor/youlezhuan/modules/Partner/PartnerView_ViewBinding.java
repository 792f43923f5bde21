/*
 * Binds the eight views of the partner layout into PartnerView's fields and releases them again.
 * ButterKnife.bind(this, view) in PartnerView resolves to this binding. Its constructor looks up
 * each view by resource id in the inflated root and stores it in the matching field. unbind clears
 * those fields and the binding's own reference to the target.
 */
package com.obranor.youlezhuan.modules.Partner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obranor.youlezhuan.R;

public class PartnerView_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private PartnerView target;

  @UiThread
  public PartnerView_ViewBinding(PartnerView target, View source) {
    this.target = target;

    // Required lookups: a missing id or a view of another class makes Utils throw with the field
    // name in the message, so the layout and the fields must stay in step.
    target.ivPartnerTopbanner = Utils.findRequiredViewAsType(source, R.id.iv_partner_topbanner, "field 'ivPartnerTopbanner'", ImageView.class);
    target.ivPartnerUpgrade = Utils.findRequiredViewAsType(source, R.id.iv_partner_upgrade, "field 'ivPartnerUpgrade'", ImageView.class);
    target.btnPartnerUpgrade = Utils.findRequiredViewAsType(source, R.id.btn_partner_upgrade, "field 'btnPartnerUpgrade'", Button.class);
    target.rvPartnerTask = Utils.findRequiredViewAsType(source, R.id.rv_partner_task, "field 'rvPartnerTask'", RecyclerView.class);
    target.btnPartnerActivate = Utils.findRequiredViewAsType(source, R.id.btn_partner_activate, "field 'btnPartnerActivate'", Button.class);
    target.rlPartnerTitle = Utils.findRequiredViewAsType(source, R.id.rl_partner_title, "field 'rlPartnerTitle'", RelativeLayout.class);
    target.nsvPartner = Utils.findRequiredViewAsType(source, R.id.nsv_partner, "field 'nsvPartner'", NestedScrollView.class);
    target.ivPartnerQuestion = Utils.findRequiredViewAsType(source, R.id.iv_partner_question, "field 'ivPartnerQuestion'", ImageView.class);
  }

  /**
   * Marked CallSuper so that any overriding subclass still runs this cleanup.
   */
  @Override
  @CallSuper
  public void unbind() {
    PartnerView target = this.target;
    // Throws on a second call, so a released binding cannot be unbound twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the view references held by the PartnerView.
    target.ivPartnerTopbanner = null;
    target.ivPartnerUpgrade = null;
    target.btnPartnerUpgrade = null;
    target.rvPartnerTask = null;
    target.btnPartnerActivate = null;
    target.rlPartnerTitle = null;
    target.nsvPartner = null;
    target.ivPartnerQuestion = null;
  }
}
