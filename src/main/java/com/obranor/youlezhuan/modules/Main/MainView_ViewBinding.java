/*
 * Binds MainView's seven annotated widgets in the ButterKnife style. The constructor finds each
 * widget in the source view by id and assigns it to the matching field of the target. unbind nulls
 * those fields again and can run only once.
 */
package com.obranor.youlezhuan.modules.Main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obranor.youlezhuan.R;

public class MainView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as its already-cleared marker.
   */
  private MainView target;

  @UiThread
  public MainView_ViewBinding(MainView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an error naming the field if an id is missing or has another
    // view type, so the source layout must contain all seven views.
    target.textMainTitle = Utils.findRequiredViewAsType(source, R.id.text_main_title, "field 'textMainTitle'", TextView.class);
    target.ivMainOlduser = Utils.findRequiredViewAsType(source, R.id.iv_main_olduser, "field 'ivMainOlduser'", ImageView.class);
    target.textMainName = Utils.findRequiredViewAsType(source, R.id.text_main_name, "field 'textMainName'", TextView.class);
    target.rlMainOlduser = Utils.findRequiredViewAsType(source, R.id.rl_main_olduser, "field 'rlMainOlduser'", LinearLayout.class);
    target.ivMain = Utils.findRequiredViewAsType(source, R.id.iv_main, "field 'ivMain'", ImageView.class);
    target.textMainAppname = Utils.findRequiredViewAsType(source, R.id.text_main_appname, "field 'textMainAppname'", TextView.class);
    target.textMainLogincount = Utils.findRequiredViewAsType(source, R.id.text_main_logincount, "field 'textMainLogincount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainView target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind stop at the check above.
    this.target = null;

    target.textMainTitle = null;
    target.ivMainOlduser = null;
    target.textMainName = null;
    target.rlMainOlduser = null;
    target.ivMain = null;
    target.textMainAppname = null;
    target.textMainLogincount = null;
  }
}
