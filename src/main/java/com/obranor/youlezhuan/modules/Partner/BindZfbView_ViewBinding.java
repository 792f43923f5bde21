/*
 * Fills the seven @BindView fields of BindZfbView from a root view and later clears them. The
 * constructor writes each required, type-checked widget into the target's field, and unbind nulls
 * the same fields after dropping the target.
 */
package com.obranor.youlezhuan.modules.Partner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obranor.youlezhuan.R;

public class BindZfbView_ViewBinding implements Unbinder {
  private BindZfbView target;

  @UiThread
  public BindZfbView_ViewBinding(BindZfbView target, View source) {
    // Lookups throw if an id is missing or has the wrong type, so once construction succeeds all
    // seven fields are set.
    this.target = target;

    target.ivBindZfbBack = Utils.findRequiredViewAsType(source, R.id.iv_bind_zfb_back, "field 'ivBindZfbBack'", ImageView.class);
    target.editBindzfbName = Utils.findRequiredViewAsType(source, R.id.edit_bindzfb_name, "field 'editBindzfbName'", EditText.class);
    target.editBindzfbZfb = Utils.findRequiredViewAsType(source, R.id.edit_bindzfb_zfb, "field 'editBindzfbZfb'", EditText.class);
    target.editBindzfbPhone = Utils.findRequiredViewAsType(source, R.id.edit_bindzfb_phone, "field 'editBindzfbPhone'", EditText.class);
    target.textBindzfbGetcode = Utils.findRequiredViewAsType(source, R.id.text_bindzfb_getcode, "field 'textBindzfbGetcode'", TextView.class);
    target.editBindZfbCode = Utils.findRequiredViewAsType(source, R.id.edit_bind_zfb_code, "field 'editBindZfbCode'", EditText.class);
    target.btnBindZfbBind = Utils.findRequiredViewAsType(source, R.id.btn_bind_zfb_bind, "field 'btnBindZfbBind'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindZfbView target = this.target;
    // A second unbind throws here. The target reference is cleared before the fields, which is
    // what makes the check work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBindZfbBack = null;
    target.editBindzfbName = null;
    target.editBindzfbZfb = null;
    target.editBindzfbPhone = null;
    target.textBindzfbGetcode = null;
    target.editBindZfbCode = null;
    target.btnBindZfbBind = null;
  }
}
