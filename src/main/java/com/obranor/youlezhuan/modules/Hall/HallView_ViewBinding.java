/*
 * Fills HallView's view fields from the Hall layout and clears them again, following ButterKnife's
 * Unbinder contract. The constructor looks up every view under the given source by resource id and
 * stores it on the target. unbind then nulls each of those fields and drops the target reference.
 * Both methods must list the same fields, and unbind may run only once per binding because the
 * target is cleared on the first call.
 */
package com.obranor.youlezhuan.modules.Hall;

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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * One instance serves one HallView. Its fields are assigned directly from here, so they must not
 * be private in HallView.
 */
public class HallView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as already released.
   */
  private HallView target;

  /**
   * Every lookup is required. Utils.findRequiredViewAsType fails with an exception that quotes the
   * field string when the id is absent from source or the view has another type, so a layout
   * change that drops any id breaks the whole binding.
   */
  @UiThread
  public HallView_ViewBinding(HallView target, View source) {
    this.target = target;

    // Five RecyclerViews, bound from rv_hall_play through rv_hall_play5; each id must exist in the
    // layout.
    target.rvHallPlay = Utils.findRequiredViewAsType(source, R.id.rv_hall_play, "field 'rvHallPlay'", RecyclerView.class);
    target.rvHallPlay2 = Utils.findRequiredViewAsType(source, R.id.rv_hall_play2, "field 'rvHallPlay2'", RecyclerView.class);
    target.rvHallPlay3 = Utils.findRequiredViewAsType(source, R.id.rv_hall_play3, "field 'rvHallPlay3'", RecyclerView.class);
    target.rvHallPlay4 = Utils.findRequiredViewAsType(source, R.id.rv_hall_play4, "field 'rvHallPlay4'", RecyclerView.class);
    target.rvHallPlay5 = Utils.findRequiredViewAsType(source, R.id.rv_hall_play5, "field 'rvHallPlay5'", RecyclerView.class);
    // Header widgets: a picture, two text values and their containers, each cast to the exact
    // class named here.
    target.ivHallUserpic = Utils.findRequiredViewAsType(source, R.id.iv_hall_userpic, "field 'ivHallUserpic'", ImageView.class);
    target.textHallUnum = Utils.findRequiredViewAsType(source, R.id.text_hall_unum, "field 'textHallUnum'", TextView.class);
    target.textHallUprice = Utils.findRequiredViewAsType(source, R.id.text_hall_uprice, "field 'textHallUprice'", TextView.class);
    target.rlHallCanget = Utils.findRequiredViewAsType(source, R.id.rl_hall_canget, "field 'rlHallCanget'", RelativeLayout.class);
    target.rlHallTitle = Utils.findRequiredViewAsType(source, R.id.rl_hall_title, "field 'rlHallTitle'", RelativeLayout.class);
    target.rlHallBanner = Utils.findRequiredViewAsType(source, R.id.rl_hall_banner, "field 'rlHallBanner'", RelativeLayout.class);
    // Each tab entry is a triple of text, plain View and RelativeLayout. The plain Views use
    // findRequiredView, which checks only that the view is present, not its type.
    target.textHallPlaynow = Utils.findRequiredViewAsType(source, R.id.text_hall_playnow, "field 'textHallPlaynow'", TextView.class);
    target.viewHallPlaynow = Utils.findRequiredView(source, R.id.view_hall_playnow, "field 'viewHallPlaynow'");
    target.rlHallPlaynow = Utils.findRequiredViewAsType(source, R.id.rl_hall_playnow, "field 'rlHallPlaynow'", RelativeLayout.class);
    target.textHallDownload = Utils.findRequiredViewAsType(source, R.id.text_hall_download, "field 'textHallDownload'", TextView.class);
    target.viewHallDownload = Utils.findRequiredView(source, R.id.view_hall_download, "field 'viewHallDownload'");
    target.rlHallDownload = Utils.findRequiredViewAsType(source, R.id.rl_hall_download, "field 'rlHallDownload'", RelativeLayout.class);
    target.textHallPlayhistory = Utils.findRequiredViewAsType(source, R.id.text_hall_playhistory, "field 'textHallPlayhistory'", TextView.class);
    target.viewHallPlayhistory = Utils.findRequiredView(source, R.id.view_hall_playhistory, "field 'viewHallPlayhistory'");
    target.rlHallPlayhistory = Utils.findRequiredViewAsType(source, R.id.rl_hall_playhistory, "field 'rlHallPlayhistory'", RelativeLayout.class);
    target.rlHallListtype = Utils.findRequiredViewAsType(source, R.id.rl_hall_listtype, "field 'rlHallListtype'", LinearLayout.class);
    // A second, parallel set of tab triples with an s suffix on every id and field. HallView holds
    // both sets, and both must be present in the same layout.
    target.textHallPlaynows = Utils.findRequiredViewAsType(source, R.id.text_hall_playnows, "field 'textHallPlaynows'", TextView.class);
    target.viewHallPlaynows = Utils.findRequiredView(source, R.id.view_hall_playnows, "field 'viewHallPlaynows'");
    target.rlHallPlaynows = Utils.findRequiredViewAsType(source, R.id.rl_hall_playnows, "field 'rlHallPlaynows'", RelativeLayout.class);
    target.textHallDownloads = Utils.findRequiredViewAsType(source, R.id.text_hall_downloads, "field 'textHallDownloads'", TextView.class);
    target.viewHallDownloads = Utils.findRequiredView(source, R.id.view_hall_downloads, "field 'viewHallDownloads'");
    target.rlHallDownloads = Utils.findRequiredViewAsType(source, R.id.rl_hall_downloads, "field 'rlHallDownloads'", RelativeLayout.class);
    target.textHallPlayhistorys = Utils.findRequiredViewAsType(source, R.id.text_hall_playhistorys, "field 'textHallPlayhistorys'", TextView.class);
    target.viewHallPlayhistorys = Utils.findRequiredView(source, R.id.view_hall_playhistorys, "field 'viewHallPlayhistorys'");
    target.rlHallPlayhistorys = Utils.findRequiredViewAsType(source, R.id.rl_hall_playhistorys, "field 'rlHallPlayhistorys'", RelativeLayout.class);
    target.rlHallListtypes = Utils.findRequiredViewAsType(source, R.id.rl_hall_listtypes, "field 'rlHallListtypes'", LinearLayout.class);
    target.rlHallUnum = Utils.findRequiredViewAsType(source, R.id.rl_hall_unum, "field 'rlHallUnum'", RelativeLayout.class);
    // The field name differs from its id: refreshLayout is bound to srl_hall_play, so renaming
    // either side means updating the other by hand.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_hall_play, "field 'refreshLayout'", SmartRefreshLayout.class);
    // This field keeps the id's underscore spelling, and the error string quotes it exactly as
    // written.
    target.text_hall_redenvelope_type = Utils.findRequiredViewAsType(source, R.id.text_hall_redenvelope_type, "field 'text_hall_redenvelope_type'", TextView.class);
    // The small game entries follow the same triple pattern, again as a plain copy and an
    // s-suffixed copy.
    target.textHallSmallgame = Utils.findRequiredViewAsType(source, R.id.text_hall_smallgame, "field 'textHallSmallgame'", TextView.class);
    target.viewHallSmallgame = Utils.findRequiredView(source, R.id.view_hall_smallgame, "field 'viewHallSmallgame'");
    target.rlHallSmallgame = Utils.findRequiredViewAsType(source, R.id.rl_hall_smallgame, "field 'rlHallSmallgame'", RelativeLayout.class);
    target.textHallSmallgames = Utils.findRequiredViewAsType(source, R.id.text_hall_smallgames, "field 'textHallSmallgames'", TextView.class);
    target.viewHallSmallgames = Utils.findRequiredView(source, R.id.view_hall_smallgames, "field 'viewHallSmallgames'");
    target.rlHallSmallgames = Utils.findRequiredViewAsType(source, R.id.rl_hall_smallgames, "field 'rlHallSmallgames'", RelativeLayout.class);
    // Suggest and wingame texts plus their LinearLayout containers, also bound once plainly and
    // once with the s suffix.
    target.textHallSuggest = Utils.findRequiredViewAsType(source, R.id.text_hall_suggest, "field 'textHallSuggest'", TextView.class);
    target.textHallWingame = Utils.findRequiredViewAsType(source, R.id.text_hall_wingame, "field 'textHallWingame'", TextView.class);
    target.llHallSmallgame = Utils.findRequiredViewAsType(source, R.id.ll_hall_smallgame, "field 'llHallSmallgame'", LinearLayout.class);
    target.textHallSuggests = Utils.findRequiredViewAsType(source, R.id.text_hall_suggests, "field 'textHallSuggests'", TextView.class);
    target.textHallWingames = Utils.findRequiredViewAsType(source, R.id.text_hall_wingames, "field 'textHallWingames'", TextView.class);
    target.llHallSmallgames = Utils.findRequiredViewAsType(source, R.id.ll_hall_smallgames, "field 'llHallSmallgames'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HallView target = this.target;
    // A second call throws IllegalStateException instead of passing silently, because the first
    // call cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes any later unbind fail at the check above.
    this.target = null;

    // Each assignment mirrors one lookup in the constructor; a field added there but not here
    // keeps its view referenced after unbind.
    target.rvHallPlay = null;
    target.rvHallPlay2 = null;
    target.rvHallPlay3 = null;
    target.rvHallPlay4 = null;
    target.rvHallPlay5 = null;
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
    target.textHallPlaynows = null;
    target.viewHallPlaynows = null;
    target.rlHallPlaynows = null;
    target.textHallDownloads = null;
    target.viewHallDownloads = null;
    target.rlHallDownloads = null;
    target.textHallPlayhistorys = null;
    target.viewHallPlayhistorys = null;
    target.rlHallPlayhistorys = null;
    target.rlHallListtypes = null;
    target.rlHallUnum = null;
    target.refreshLayout = null;
    target.text_hall_redenvelope_type = null;
    target.textHallSmallgame = null;
    target.viewHallSmallgame = null;
    target.rlHallSmallgame = null;
    target.textHallSmallgames = null;
    target.viewHallSmallgames = null;
    target.rlHallSmallgames = null;
    target.textHallSuggest = null;
    target.textHallWingame = null;
    target.llHallSmallgame = null;
    target.textHallSuggests = null;
    target.textHallWingames = null;
    target.llHallSmallgames = null;
  }
}
