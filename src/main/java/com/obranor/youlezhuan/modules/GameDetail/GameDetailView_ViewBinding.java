/*
 * Finds each widget of the game detail layout inside a root view and stores it in the matching
 * field of a GameDetailView, then clears those fields again on unbind. The constructor does every
 * lookup at once through ButterKnife's Utils, which throws at bind time when an id is missing or
 * its view has another type. The quoted field name passed with each lookup goes into that error
 * message. A binding holds its target from construction until the first unbind, and a second
 * unbind throws.
 */
package com.obranor.youlezhuan.modules.GameDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obranor.youlezhuan.R;

public class GameDetailView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind uses a null value to detect a repeated
   * call.
   */
  private GameDetailView target;

  @UiThread
  public GameDetailView_ViewBinding(GameDetailView target, View source) {
    this.target = target;

    target.rlGameDetailTitle = Utils.findRequiredViewAsType(source, R.id.rl_game_detail_title, "field 'rlGameDetailTitle'", RelativeLayout.class);
    target.ivGamecharactersLogo = Utils.findRequiredViewAsType(source, R.id.iv_gamecharacters_logo, "field 'ivGamecharactersLogo'", ImageView.class);
    target.textGamecharactersName = Utils.findRequiredViewAsType(source, R.id.text_gamecharacters_name, "field 'textGamecharactersName'", TextView.class);
    target.textGamecharactersSize = Utils.findRequiredViewAsType(source, R.id.text_gamecharacters_size, "field 'textGamecharactersSize'", TextView.class);
    target.rlGameDetailGamemsg = Utils.findRequiredViewAsType(source, R.id.rl_game_detail_gamemsg, "field 'rlGameDetailGamemsg'", RelativeLayout.class);
    target.text1GameDetail = Utils.findRequiredViewAsType(source, R.id.text1_game_detail, "field 'text1GameDetail'", TextView.class);
    target.rlGameDetailEarn = Utils.findRequiredViewAsType(source, R.id.rl_game_detail_earn, "field 'rlGameDetailEarn'", RelativeLayout.class);
    target.textGamedetailTaskmsgdetail = Utils.findRequiredViewAsType(source, R.id.text_gamedetail_taskmsgdetail, "field 'textGamedetailTaskmsgdetail'", TextView.class);
    target.textGamedetailLookall = Utils.findRequiredViewAsType(source, R.id.text_gamedetail_lookall, "field 'textGamedetailLookall'", TextView.class);
    target.rlGameDetailGameMsgDetail = Utils.findRequiredViewAsType(source, R.id.rl_game_detail_gameMsgDetail, "field 'rlGameDetailGameMsgDetail'", RelativeLayout.class);
    target.text2GameDetail = Utils.findRequiredViewAsType(source, R.id.text2_game_detail, "field 'text2GameDetail'", TextView.class);
    target.ivGameDetailUserpic = Utils.findRequiredViewAsType(source, R.id.iv_game_detail_userpic, "field 'ivGameDetailUserpic'", ImageView.class);
    // Looked up without a type check, so this field takes any View class the layout puts under
    // this id.
    target.viewGameDetailLine = Utils.findRequiredView(source, R.id.view_game_detail_line, "field 'viewGameDetailLine'");
    target.textGameDetailUsername = Utils.findRequiredViewAsType(source, R.id.text_game_detail_username, "field 'textGameDetailUsername'", TextView.class);
    target.text3GameDetail = Utils.findRequiredViewAsType(source, R.id.text3_game_detail, "field 'text3GameDetail'", TextView.class);
    target.btnGamecharactersBegun = Utils.findRequiredViewAsType(source, R.id.btn_gamecharacters_begun, "field 'btnGamecharactersBegun'", Button.class);
    target.rvGamedetailPlaytask = Utils.findRequiredViewAsType(source, R.id.rv_gamedetail_playtask, "field 'rvGamedetailPlaytask'", RecyclerView.class);
    target.textGamedetailLookdetail = Utils.findRequiredViewAsType(source, R.id.text_gamedetail_lookdetail, "field 'textGamedetailLookdetail'", TextView.class);
    target.ivGamedetailBack = Utils.findRequiredViewAsType(source, R.id.iv_gamedetail_back, "field 'ivGamedetailBack'", ImageView.class);
    target.textGamedetailTotalreward = Utils.findRequiredViewAsType(source, R.id.text_gamedetail_totalreward, "field 'textGamedetailTotalreward'", TextView.class);
    target.rvGamedetailGametype = Utils.findRequiredViewAsType(source, R.id.rv_gamedetail_gametype, "field 'rvGamedetailGametype'", RecyclerView.class);
    target.textGamedetailOnlineplayer = Utils.findRequiredViewAsType(source, R.id.text_gamedetail_onlineplayer, "field 'textGamedetailOnlineplayer'", TextView.class);
    target.textGamedetailRwsm = Utils.findRequiredViewAsType(source, R.id.text_gamedetail_rwsm, "field 'textGamedetailRwsm'", TextView.class);
    target.rvGamedetailUsermsg = Utils.findRequiredViewAsType(source, R.id.rv_gamedetail_usermsg, "field 'rvGamedetailUsermsg'", RecyclerView.class);
    target.textGamedetailEarnUnum = Utils.findRequiredViewAsType(source, R.id.text_gamedetail_earn_unum, "field 'textGamedetailEarnUnum'", TextView.class);
    target.textGamedetailInstall = Utils.findRequiredViewAsType(source, R.id.text_gamedetail_install, "field 'textGamedetailInstall'", TextView.class);
    target.rlGamedetailInstall = Utils.findRequiredViewAsType(source, R.id.rl_gamedetail_install, "field 'rlGamedetailInstall'", RelativeLayout.class);
    target.progressGamedetail = Utils.findRequiredViewAsType(source, R.id.progress_gamedetail, "field 'progressGamedetail'", ProgressBar.class);
    target.cardGamedetail = Utils.findRequiredViewAsType(source, R.id.card_gamedetail, "field 'cardGamedetail'", CardView.class);
    target.textWelfareCreate = Utils.findRequiredViewAsType(source, R.id.text_welfare_create, "field 'textWelfareCreate'", TextView.class);
    // These two fields use underscore names, and each description string repeats its field name
    // exactly so a failed lookup reports the right field.
    target.rl_game_detail_creatuser = Utils.findRequiredViewAsType(source, R.id.rl_game_detail_creatuser, "field 'rl_game_detail_creatuser'", RelativeLayout.class);
    target.rl_game_detail_usermsg = Utils.findRequiredViewAsType(source, R.id.rl_game_detail_usermsg, "field 'rl_game_detail_usermsg'", RelativeLayout.class);
  }

  /**
   * Subclasses that override unbind must call this method, as required by CallSuper, or the view
   * fields stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local before clearing the field so the nulling below still has the
    // object to work on.
    GameDetailView target = this.target;
    // A second unbind, or an unbind after the first has finished, fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference the target holds, so after unbind the GameDetailView no longer
    // reaches the layout through these fields; each field bound above is cleared here.
    target.rlGameDetailTitle = null;
    target.ivGamecharactersLogo = null;
    target.textGamecharactersName = null;
    target.textGamecharactersSize = null;
    target.rlGameDetailGamemsg = null;
    target.text1GameDetail = null;
    target.rlGameDetailEarn = null;
    target.textGamedetailTaskmsgdetail = null;
    target.textGamedetailLookall = null;
    target.rlGameDetailGameMsgDetail = null;
    target.text2GameDetail = null;
    target.ivGameDetailUserpic = null;
    target.viewGameDetailLine = null;
    target.textGameDetailUsername = null;
    target.text3GameDetail = null;
    target.btnGamecharactersBegun = null;
    target.rvGamedetailPlaytask = null;
    target.textGamedetailLookdetail = null;
    target.ivGamedetailBack = null;
    target.textGamedetailTotalreward = null;
    target.rvGamedetailGametype = null;
    target.textGamedetailOnlineplayer = null;
    target.textGamedetailRwsm = null;
    target.rvGamedetailUsermsg = null;
    target.textGamedetailEarnUnum = null;
    target.textGamedetailInstall = null;
    target.rlGamedetailInstall = null;
    target.progressGamedetail = null;
    target.cardGamedetail = null;
    target.textWelfareCreate = null;
    target.rl_game_detail_creatuser = null;
    target.rl_game_detail_usermsg = null;
  }
}
