/*
 * Fills HomeFragmentView's widget fields from an inflated view and clears them again. The
 * constructor looks up every id in the source view through Butter Knife's Utils, which fails if a
 * required view is missing or has the wrong type. unbind nulls the same fields and its own target
 * reference, so each binding can be cleared only once.
 */
package com.obranor.youlezhuan.modules.Home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obranor.utils.ZQImageViewRoundOval;
import com.obranor.youlezhuan.R;

public class HomeFragmentView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private HomeFragmentView target;

  /**
   * Touches views, so it has to run on the main thread.
   */
  @UiThread
  public HomeFragmentView_ViewBinding(HomeFragmentView target, View source) {
    this.target = target;

    // The quoted field name only goes into the error message if the id is missing or the view
    // cannot be cast to the requested class.
    target.rvHallPlay = Utils.findRequiredViewAsType(source, R.id.rv_hall_play, "field 'rvHallPlay'", RecyclerView.class);
    target.ivHallUserpic = Utils.findRequiredViewAsType(source, R.id.iv_hall_userpic, "field 'ivHallUserpic'", ZQImageViewRoundOval.class);
    target.textHallUnum = Utils.findRequiredViewAsType(source, R.id.text_hall_unum, "field 'textHallUnum'", TextView.class);
    target.textHallUprice = Utils.findRequiredViewAsType(source, R.id.text_hall_uprice, "field 'textHallUprice'", TextView.class);
    target.rlHallCanget = Utils.findRequiredViewAsType(source, R.id.rl_hall_canget, "field 'rlHallCanget'", RelativeLayout.class);
    target.rlHallTitle = Utils.findRequiredViewAsType(source, R.id.rl_hall_title, "field 'rlHallTitle'", RelativeLayout.class);
    target.rlHallBanner = Utils.findRequiredViewAsType(source, R.id.rl_hall_banner, "field 'rlHallBanner'", RelativeLayout.class);
    target.textHallPlaynow = Utils.findRequiredViewAsType(source, R.id.text_hall_playnow, "field 'textHallPlaynow'", TextView.class);
    // The three plain View fields use findRequiredView, which does no cast, because their declared
    // type is View.
    target.viewHallPlaynow = Utils.findRequiredView(source, R.id.view_hall_playnow, "field 'viewHallPlaynow'");
    target.rlHallPlaynow = Utils.findRequiredViewAsType(source, R.id.rl_hall_playnow, "field 'rlHallPlaynow'", RelativeLayout.class);
    target.textHallDownload = Utils.findRequiredViewAsType(source, R.id.text_hall_download, "field 'textHallDownload'", TextView.class);
    target.viewHallDownload = Utils.findRequiredView(source, R.id.view_hall_download, "field 'viewHallDownload'");
    target.rlHallDownload = Utils.findRequiredViewAsType(source, R.id.rl_hall_download, "field 'rlHallDownload'", RelativeLayout.class);
    target.textHallPlayhistory = Utils.findRequiredViewAsType(source, R.id.text_hall_playhistory, "field 'textHallPlayhistory'", TextView.class);
    target.viewHallPlayhistory = Utils.findRequiredView(source, R.id.view_hall_playhistory, "field 'viewHallPlayhistory'");
    target.rlHallPlayhistory = Utils.findRequiredViewAsType(source, R.id.rl_hall_playhistory, "field 'rlHallPlayhistory'", RelativeLayout.class);
    target.rlHallListtype = Utils.findRequiredViewAsType(source, R.id.rl_hall_listtype, "field 'rlHallListtype'", LinearLayout.class);
    target.ll_hall_bottom = Utils.findRequiredViewAsType(source, R.id.ll_hall_bottom, "field 'll_hall_bottom'", LinearLayout.class);
    target.rlHallUnum = Utils.findRequiredViewAsType(source, R.id.rl_hall_unum, "field 'rlHallUnum'", RelativeLayout.class);
    target.text_hall_tips = Utils.findRequiredViewAsType(source, R.id.text_hall_tips, "field 'text_hall_tips'", TextView.class);
  }

  /**
   * Subclasses that override unbind must call this method so the target's fields are still
   * released.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local first, so the field can be nulled before the widgets are
    // released.
    HomeFragmentView target = this.target;
    // A second unbind call ends here with an exception instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each widget reference keeps the fragment object from holding a destroyed view
    // hierarchy in memory.
    target.rvHallPlay = null;
    target.ivHallUserpic = null;
    target.textHallUnum = null;
    target.textHallUprice = null;
    target.rlHallCanget = null;
    target.rlHallTitle = null;
    target.rlHallBanner = null;
    target.textHallPlaynow = null;
    target.viewHallPlaynow = null;
    target.rlHallPlaynow = null;
    target.textHallDownload = null;
    target.viewHallDownload = null;
    target.rlHallDownload = null;
    target.textHallPlayhistory = null;
    target.viewHallPlayhistory = null;
    target.rlHallPlayhistory = null;
    target.rlHallListtype = null;
    target.ll_hall_bottom = null;
    target.rlHallUnum = null;
    target.text_hall_tips = null;
  }
}
