/*
 * Fills the fifteen @BindView fields of BecomePartnerView from a root view and later clears them.
 * The constructor looks up each id under source and writes the cast widget straight into the
 * target's package-visible field. unbind forgets the target and nulls those same fields, so the
 * view no longer holds its widgets. Under the Unbinder contract, each binding can be unbound only
 * once.
 */
package com.obranor.youlezhuan.modules.Partner;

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

public class BecomePartnerView_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is what marks the binding as cleared.
   */
  private BecomePartnerView target;

  @UiThread
  public BecomePartnerView_ViewBinding(BecomePartnerView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // quoted field description is used in that error message.
    target.ivBecomePartnerBack = Utils.findRequiredViewAsType(source, R.id.iv_become_partner_back, "field 'ivBecomePartnerBack'", ImageView.class);
    target.ivBecomePartnerUserpic = Utils.findRequiredViewAsType(source, R.id.iv_become_partner_userpic, "field 'ivBecomePartnerUserpic'", ImageView.class);
    target.textBecomePartnerUsername = Utils.findRequiredViewAsType(source, R.id.text_become_partner_username, "field 'textBecomePartnerUsername'", TextView.class);
    target.textBecomePartnerOpen = Utils.findRequiredViewAsType(source, R.id.text_become_partner_open, "field 'textBecomePartnerOpen'", TextView.class);
    target.llBecomePartnerOne = Utils.findRequiredViewAsType(source, R.id.ll_become_partner_one, "field 'llBecomePartnerOne'", LinearLayout.class);
    target.llBecomePartnerTwo = Utils.findRequiredViewAsType(source, R.id.ll_become_partner_two, "field 'llBecomePartnerTwo'", LinearLayout.class);
    target.ivBecomePartnerOnepic = Utils.findRequiredViewAsType(source, R.id.iv_become_partner_onepic, "field 'ivBecomePartnerOnepic'", ImageView.class);
    target.ivBecomePartnerTwopic = Utils.findRequiredViewAsType(source, R.id.iv_become_partner_twopic, "field 'ivBecomePartnerTwopic'", ImageView.class);
    target.ivBecomePartnerThreepic = Utils.findRequiredViewAsType(source, R.id.iv_become_partner_threepic, "field 'ivBecomePartnerThreepic'", ImageView.class);
    target.ivBecomePartnerFourpic = Utils.findRequiredViewAsType(source, R.id.iv_become_partner_fourpic, "field 'ivBecomePartnerFourpic'", ImageView.class);
    target.rlBecomePartnerOne = Utils.findRequiredViewAsType(source, R.id.rl_become_partner_one, "field 'rlBecomePartnerOne'", RelativeLayout.class);
    target.llBecomePartnerThree = Utils.findRequiredViewAsType(source, R.id.ll_become_partner_three, "field 'llBecomePartnerThree'", LinearLayout.class);
    target.rvBecomePartnerGame = Utils.findRequiredViewAsType(source, R.id.rv_become_partner_game, "field 'rvBecomePartnerGame'", RecyclerView.class);
    target.rlBecomePartnerTwo = Utils.findRequiredViewAsType(source, R.id.rl_become_partner_two, "field 'rlBecomePartnerTwo'", RelativeLayout.class);
    target.llBecomePartnerFour = Utils.findRequiredViewAsType(source, R.id.ll_become_partner_four, "field 'llBecomePartnerFour'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BecomePartnerView target = this.target;
    // A second call to unbind fails here with IllegalStateException instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated call hits the check above even if
    // nulling the fields were to fail.
    this.target = null;

    // These assignments mirror the constructor one for one; a field added there must also be
    // nulled here.
    target.ivBecomePartnerBack = null;
    target.ivBecomePartnerUserpic = null;
    target.textBecomePartnerUsername = null;
    target.textBecomePartnerOpen = null;
    target.llBecomePartnerOne = null;
    target.llBecomePartnerTwo = null;
    target.ivBecomePartnerOnepic = null;
    target.ivBecomePartnerTwopic = null;
    target.ivBecomePartnerThreepic = null;
    target.ivBecomePartnerFourpic = null;
    target.rlBecomePartnerOne = null;
    target.llBecomePartnerThree = null;
    target.rvBecomePartnerGame = null;
    target.rlBecomePartnerTwo = null;
    target.llBecomePartnerFour = null;
  }
}
