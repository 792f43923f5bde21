/*
 * Binds SettingView's ten view fields to views under a source view, and clears them again. The
 * constructor looks up each id, checks its type and assigns the matching field. unbind nulls those
 * same fields and can succeed only once per binder. Any field added to the view needs a matching
 * assignment and clear here.
 */
package com.obranor.youlezhuan.modules.Me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obranor.youlezhuan.R;

public class SettingView_ViewBinding implements Unbinder {
  private SettingView target;

  @UiThread
  public SettingView_ViewBinding(SettingView target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is missing under source
    // or has another type, so binding stops at the first bad view.
    target.ivSettingBack = Utils.findRequiredViewAsType(source, R.id.iv_setting_back, "field 'ivSettingBack'", ImageView.class);
    target.rlSetterTitle = Utils.findRequiredViewAsType(source, R.id.rl_setter_title, "field 'rlSetterTitle'", RelativeLayout.class);
    target.rlSetterOpennotice = Utils.findRequiredViewAsType(source, R.id.rl_setter_opennotice, "field 'rlSetterOpennotice'", RelativeLayout.class);
    target.rlSetterAbout = Utils.findRequiredViewAsType(source, R.id.rl_setter_about, "field 'rlSetterAbout'", RelativeLayout.class);
    target.rlSetterSignout = Utils.findRequiredViewAsType(source, R.id.rl_setter_signout, "field 'rlSetterSignout'", RelativeLayout.class);
    // Both toggle knob views are bound without a type check and stored as plain View, so any view
    // class in the layout fits.
    target.viewSettingOpennoticeLeft = Utils.findRequiredView(source, R.id.view_setting_opennotice_left, "field 'viewSettingOpennoticeLeft'");
    target.viewSettingOpennoticeRight = Utils.findRequiredView(source, R.id.view_setting_opennotice_right, "field 'viewSettingOpennoticeRight'");
    target.rlSettingNoticeback = Utils.findRequiredViewAsType(source, R.id.rl_setting_noticeback, "field 'rlSettingNoticeback'", RelativeLayout.class);
    target.textSettingText1 = Utils.findRequiredViewAsType(source, R.id.text_setting_text1, "field 'textSettingText1'", TextView.class);
    target.textSettingNotice = Utils.findRequiredViewAsType(source, R.id.text_setting_notice, "field 'textSettingNotice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingView target = this.target;
    // Throws on a second unbind, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSettingBack = null;
    target.rlSetterTitle = null;
    target.rlSetterOpennotice = null;
    target.rlSetterAbout = null;
    target.rlSetterSignout = null;
    target.viewSettingOpennoticeLeft = null;
    target.viewSettingOpennoticeRight = null;
    target.rlSettingNoticeback = null;
    target.textSettingText1 = null;
    // After this, reading any of these fields in SettingView yields null until it is bound again.
    target.textSettingNotice = null;
  }
}
