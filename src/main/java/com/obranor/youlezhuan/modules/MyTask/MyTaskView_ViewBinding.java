/*
 * Assigns MyTaskView's four annotated view fields by finding each id in the source view with its
 * expected type, and clears them again on unbind. A second unbind throws because target is already
 * null.
 */
package com.obranor.youlezhuan.modules.MyTask;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obranor.youlezhuan.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyTaskView_ViewBinding implements Unbinder {
  private MyTaskView target;

  @UiThread
  public MyTaskView_ViewBinding(MyTaskView target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing from the layout or holds
    // another view type.
    target.ivMytaskBack = Utils.findRequiredViewAsType(source, R.id.iv_mytask_back, "field 'ivMytaskBack'", ImageView.class);
    target.rlMytaskTitle = Utils.findRequiredViewAsType(source, R.id.rl_mytask_title, "field 'rlMytaskTitle'", RelativeLayout.class);
    target.rvMygame = Utils.findRequiredViewAsType(source, R.id.rv_mygame, "field 'rvMygame'", RecyclerView.class);
    target.srlMygame = Utils.findRequiredViewAsType(source, R.id.srl_mygame, "field 'srlMygame'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTaskView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the null check above catches any repeat call.
    this.target = null;

    target.ivMytaskBack = null;
    target.rlMytaskTitle = null;
    target.rvMygame = null;
    target.srlMygame = null;
  }
}
