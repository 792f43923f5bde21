/*
 * Binds MyGameView's annotated fields to views found by id in a given root view, and clears them
 * again. The constructor looks up each of the eight required views and checks its type. unbind
 * nulls the same fields and can run only once.
 */
package com.obranor.youlezhuan.modules.MyGame;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obranor.youlezhuan.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyGameView_ViewBinding implements Unbinder {
  private MyGameView target;

  @UiThread
  public MyGameView_ViewBinding(MyGameView target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is not under source or the view is not of the given
    // class. The quoted field name appears in that error message.
    target.ivMygameBack = Utils.findRequiredViewAsType(source, R.id.iv_mygame_back, "field 'ivMygameBack'", ImageView.class);
    target.rlMygameTitle = Utils.findRequiredViewAsType(source, R.id.rl_mygame_title, "field 'rlMygameTitle'", RelativeLayout.class);
    target.ivMygameSearch = Utils.findRequiredViewAsType(source, R.id.iv_mygame_search, "field 'ivMygameSearch'", ImageView.class);
    target.rlMygameSearchbac = Utils.findRequiredViewAsType(source, R.id.rl_mygame_searchbac, "field 'rlMygameSearchbac'", RelativeLayout.class);
    target.rvMygame = Utils.findRequiredViewAsType(source, R.id.rv_mygame, "field 'rvMygame'", RecyclerView.class);
    target.srlMygame = Utils.findRequiredViewAsType(source, R.id.srl_mygame, "field 'srlMygame'", SmartRefreshLayout.class);
    target.editMygameSearch = Utils.findRequiredViewAsType(source, R.id.edit_mygame_search, "field 'editMygameSearch'", EditText.class);
    target.ll_mygame_bottom = Utils.findRequiredViewAsType(source, R.id.ll_mygame_bottom, "field 'll_mygame_bottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGameView target = this.target;
    // target is cleared before the fields are, so a second unbind throws here and does not touch
    // the view again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMygameBack = null;
    target.rlMygameTitle = null;
    target.ivMygameSearch = null;
    target.rlMygameSearchbac = null;
    target.rvMygame = null;
    target.srlMygame = null;
    target.editMygameSearch = null;
    target.ll_mygame_bottom = null;
  }
}
