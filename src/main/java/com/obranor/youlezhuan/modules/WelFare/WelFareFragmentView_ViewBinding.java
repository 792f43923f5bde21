/*
 * Connects a WelFareFragmentView to the views inside a layout and later disconnects them. The
 * constructor looks up each view by resource id under the given root, checks its class, and stores
 * it in a field of the target. unbind then sets each of those fields back to null. The binding
 * holds the only link back to the target and clears it first, so each instance binds once and
 * unbinds once, and any later unbind throws. Lookups run in the order written. The first view that
 * is absent or of the wrong class stops the constructor with an exception, and the fields already
 * assigned keep their values.
 */
package com.obranor.youlezhuan.modules.WelFare;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obranor.youlezhuan.R;

/**
 * Implements Unbinder, so code holding only the interface can release the target's views without
 * knowing the target type.
 */
public class WelFareFragmentView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value here marks the binding as already
   * released.
   */
  private WelFareFragmentView target;

  /**
   * Annotated to run on the main thread. Every id below must resolve within source, because each
   * lookup searches only source and the views beneath it.
   */
  @UiThread
  public WelFareFragmentView_ViewBinding(WelFareFragmentView target, View source) {
    this.target = target;

    // findRequiredViewAsType searches source for the id and returns the view cast to the given
    // class. It throws IllegalStateException if nothing is found or the view is not an instance of
    // that class, and the quoted string names the field in that error message.
    target.ivWelfareToptext = Utils.findRequiredViewAsType(source, R.id.iv_welfare_toptext, "field 'ivWelfareToptext'", ImageView.class);
    // Bound as a LinearLayout, so the view with this id must be a LinearLayout or a subclass, and
    // the field's declared type must accept that class.
    target.rlWelfareDate = Utils.findRequiredViewAsType(source, R.id.rl_welfare_date, "field 'rlWelfareDate'", LinearLayout.class);
    target.text1Welfare = Utils.findRequiredViewAsType(source, R.id.text1_welfare, "field 'text1Welfare'", TextView.class);
    target.llWelfareMakeunum = Utils.findRequiredViewAsType(source, R.id.ll_welfare_makeunum, "field 'llWelfareMakeunum'", LinearLayout.class);
    target.rlWelfareOne = Utils.findRequiredViewAsType(source, R.id.rl_welfare_one, "field 'rlWelfareOne'", RelativeLayout.class);
    // Slots 1 to 14 each bind four views in the same order: ivItemSignBack, textItemSignNum,
    // ivItemSignType and textItemSignDate, with ids ending in the slot number. Adding or removing
    // a slot means changing the layout ids, the target's fields, this block and the matching block
    // in unbind together.
    target.ivItemSignBack1 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_back1, "field 'ivItemSignBack1'", ImageView.class);
    target.textItemSignNum1 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_num1, "field 'textItemSignNum1'", TextView.class);
    target.ivItemSignType1 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_type1, "field 'ivItemSignType1'", ImageView.class);
    target.textItemSignDate1 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_date1, "field 'textItemSignDate1'", TextView.class);
    target.ivItemSignBack2 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_back2, "field 'ivItemSignBack2'", ImageView.class);
    target.textItemSignNum2 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_num2, "field 'textItemSignNum2'", TextView.class);
    target.ivItemSignType2 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_type2, "field 'ivItemSignType2'", ImageView.class);
    target.textItemSignDate2 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_date2, "field 'textItemSignDate2'", TextView.class);
    target.ivItemSignBack3 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_back3, "field 'ivItemSignBack3'", ImageView.class);
    target.textItemSignNum3 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_num3, "field 'textItemSignNum3'", TextView.class);
    target.ivItemSignType3 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_type3, "field 'ivItemSignType3'", ImageView.class);
    target.textItemSignDate3 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_date3, "field 'textItemSignDate3'", TextView.class);
    target.ivItemSignBack4 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_back4, "field 'ivItemSignBack4'", ImageView.class);
    target.textItemSignNum4 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_num4, "field 'textItemSignNum4'", TextView.class);
    target.ivItemSignType4 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_type4, "field 'ivItemSignType4'", ImageView.class);
    target.textItemSignDate4 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_date4, "field 'textItemSignDate4'", TextView.class);
    target.ivItemSignBack5 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_back5, "field 'ivItemSignBack5'", ImageView.class);
    target.textItemSignNum5 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_num5, "field 'textItemSignNum5'", TextView.class);
    target.ivItemSignType5 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_type5, "field 'ivItemSignType5'", ImageView.class);
    target.textItemSignDate5 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_date5, "field 'textItemSignDate5'", TextView.class);
    target.ivItemSignBack6 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_back6, "field 'ivItemSignBack6'", ImageView.class);
    target.textItemSignNum6 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_num6, "field 'textItemSignNum6'", TextView.class);
    target.ivItemSignType6 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_type6, "field 'ivItemSignType6'", ImageView.class);
    target.textItemSignDate6 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_date6, "field 'textItemSignDate6'", TextView.class);
    target.ivItemSignBack7 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_back7, "field 'ivItemSignBack7'", ImageView.class);
    target.textItemSignNum7 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_num7, "field 'textItemSignNum7'", TextView.class);
    target.ivItemSignType7 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_type7, "field 'ivItemSignType7'", ImageView.class);
    target.textItemSignDate7 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_date7, "field 'textItemSignDate7'", TextView.class);
    target.ivItemSignBack8 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_back8, "field 'ivItemSignBack8'", ImageView.class);
    target.textItemSignNum8 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_num8, "field 'textItemSignNum8'", TextView.class);
    target.ivItemSignType8 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_type8, "field 'ivItemSignType8'", ImageView.class);
    target.textItemSignDate8 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_date8, "field 'textItemSignDate8'", TextView.class);
    target.ivItemSignBack9 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_back9, "field 'ivItemSignBack9'", ImageView.class);
    target.textItemSignNum9 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_num9, "field 'textItemSignNum9'", TextView.class);
    target.ivItemSignType9 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_type9, "field 'ivItemSignType9'", ImageView.class);
    target.textItemSignDate9 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_date9, "field 'textItemSignDate9'", TextView.class);
    target.ivItemSignBack10 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_back10, "field 'ivItemSignBack10'", ImageView.class);
    target.textItemSignNum10 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_num10, "field 'textItemSignNum10'", TextView.class);
    target.ivItemSignType10 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_type10, "field 'ivItemSignType10'", ImageView.class);
    target.textItemSignDate10 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_date10, "field 'textItemSignDate10'", TextView.class);
    target.ivItemSignBack11 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_back11, "field 'ivItemSignBack11'", ImageView.class);
    target.textItemSignNum11 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_num11, "field 'textItemSignNum11'", TextView.class);
    target.ivItemSignType11 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_type11, "field 'ivItemSignType11'", ImageView.class);
    target.textItemSignDate11 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_date11, "field 'textItemSignDate11'", TextView.class);
    target.ivItemSignBack12 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_back12, "field 'ivItemSignBack12'", ImageView.class);
    target.textItemSignNum12 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_num12, "field 'textItemSignNum12'", TextView.class);
    target.ivItemSignType12 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_type12, "field 'ivItemSignType12'", ImageView.class);
    target.textItemSignDate12 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_date12, "field 'textItemSignDate12'", TextView.class);
    target.ivItemSignBack13 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_back13, "field 'ivItemSignBack13'", ImageView.class);
    target.textItemSignNum13 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_num13, "field 'textItemSignNum13'", TextView.class);
    target.ivItemSignType13 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_type13, "field 'ivItemSignType13'", ImageView.class);
    target.textItemSignDate13 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_date13, "field 'textItemSignDate13'", TextView.class);
    target.ivItemSignBack14 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_back14, "field 'ivItemSignBack14'", ImageView.class);
    target.textItemSignNum14 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_num14, "field 'textItemSignNum14'", TextView.class);
    target.ivItemSignType14 = Utils.findRequiredViewAsType(source, R.id.iv_item_sign_type14, "field 'ivItemSignType14'", ImageView.class);
    target.textItemSignDate14 = Utils.findRequiredViewAsType(source, R.id.text_item_sign_date14, "field 'textItemSignDate14'", TextView.class);
    // rlWelfareTop, like the other RelativeLayout fields, makes the constructor fail if the layout
    // holds a different view class under its id.
    target.rlWelfareTop = Utils.findRequiredViewAsType(source, R.id.rl_welfare_top, "field 'rlWelfareTop'", RelativeLayout.class);
    target.textWelfareNewtask = Utils.findRequiredViewAsType(source, R.id.text_welfare_newtask, "field 'textWelfareNewtask'", TextView.class);
    // Only stored here; nothing in this binding sets an adapter or layout manager on this
    // RecyclerView or on rvWelfareDailytask.
    target.rvWelfareNewtask = Utils.findRequiredViewAsType(source, R.id.rv_welfare_newtask, "field 'rvWelfareNewtask'", RecyclerView.class);
    target.textWelfareDailytask = Utils.findRequiredViewAsType(source, R.id.text_welfare_dailytask, "field 'textWelfareDailytask'", TextView.class);
    target.ivWelfareQuestion = Utils.findRequiredViewAsType(source, R.id.iv_welfare_question, "field 'ivWelfareQuestion'", ImageView.class);
    // The Getunum and Makeunum fields are used as written; only their ids tie them to the layout.
    target.textWelfareGetunum = Utils.findRequiredViewAsType(source, R.id.text_welfare_getunum, "field 'textWelfareGetunum'", TextView.class);
    target.textWelfareSigndate = Utils.findRequiredViewAsType(source, R.id.text_welfare_signdate, "field 'textWelfareSigndate'", TextView.class);
    // The fourteen rlWelfareSign containers share the suffixes 1 to 14 with the slot views above.
    // They are bound as RelativeLayout, while rlWelfareDate above is bound as a LinearLayout.
    target.rlWelfareSign1 = Utils.findRequiredViewAsType(source, R.id.rl_welfare_sign1, "field 'rlWelfareSign1'", RelativeLayout.class);
    target.rlWelfareSign2 = Utils.findRequiredViewAsType(source, R.id.rl_welfare_sign2, "field 'rlWelfareSign2'", RelativeLayout.class);
    target.rlWelfareSign3 = Utils.findRequiredViewAsType(source, R.id.rl_welfare_sign3, "field 'rlWelfareSign3'", RelativeLayout.class);
    target.rlWelfareSign4 = Utils.findRequiredViewAsType(source, R.id.rl_welfare_sign4, "field 'rlWelfareSign4'", RelativeLayout.class);
    target.rlWelfareSign5 = Utils.findRequiredViewAsType(source, R.id.rl_welfare_sign5, "field 'rlWelfareSign5'", RelativeLayout.class);
    target.rlWelfareSign6 = Utils.findRequiredViewAsType(source, R.id.rl_welfare_sign6, "field 'rlWelfareSign6'", RelativeLayout.class);
    target.rlWelfareSign7 = Utils.findRequiredViewAsType(source, R.id.rl_welfare_sign7, "field 'rlWelfareSign7'", RelativeLayout.class);
    target.rlWelfareSign8 = Utils.findRequiredViewAsType(source, R.id.rl_welfare_sign8, "field 'rlWelfareSign8'", RelativeLayout.class);
    target.rlWelfareSign9 = Utils.findRequiredViewAsType(source, R.id.rl_welfare_sign9, "field 'rlWelfareSign9'", RelativeLayout.class);
    target.rlWelfareSign10 = Utils.findRequiredViewAsType(source, R.id.rl_welfare_sign10, "field 'rlWelfareSign10'", RelativeLayout.class);
    target.rlWelfareSign11 = Utils.findRequiredViewAsType(source, R.id.rl_welfare_sign11, "field 'rlWelfareSign11'", RelativeLayout.class);
    target.rlWelfareSign12 = Utils.findRequiredViewAsType(source, R.id.rl_welfare_sign12, "field 'rlWelfareSign12'", RelativeLayout.class);
    target.rlWelfareSign13 = Utils.findRequiredViewAsType(source, R.id.rl_welfare_sign13, "field 'rlWelfareSign13'", RelativeLayout.class);
    target.rlWelfareSign14 = Utils.findRequiredViewAsType(source, R.id.rl_welfare_sign14, "field 'rlWelfareSign14'", RelativeLayout.class);
    target.rvWelfareDailytask = Utils.findRequiredViewAsType(source, R.id.rv_welfare_dailytask, "field 'rvWelfareDailytask'", RecyclerView.class);
    // These two fields use underscore names, unlike the rest, and the quoted error string repeats
    // each field name exactly as declared.
    target.sv_welfare = Utils.findRequiredViewAsType(source, R.id.sv_welfare, "field 'sv_welfare'", ScrollView.class);
    // Final lookup; reaching the end of the constructor means all 85 required views were found
    // with matching classes.
    target.rl_welfare_title = Utils.findRequiredViewAsType(source, R.id.rl_welfare_title, "field 'rl_welfare_title'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared at once while the target stays reachable for
    // the nulling below.
    WelFareFragmentView target = this.target;
    // The second and any later call find target null and throw, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each of the 85 fields bound in the constructor is set to null here, in the same order. Code
    // in the target that reads these fields after unbind gets null. A field added to the
    // constructor needs a matching line here, or the target keeps that view after unbind.
    target.ivWelfareToptext = null;
    target.rlWelfareDate = null;
    target.text1Welfare = null;
    target.llWelfareMakeunum = null;
    target.rlWelfareOne = null;
    // Slot views are cleared four per slot, 1 through 14, in the same order as the constructor
    // block.
    target.ivItemSignBack1 = null;
    target.textItemSignNum1 = null;
    target.ivItemSignType1 = null;
    target.textItemSignDate1 = null;
    target.ivItemSignBack2 = null;
    target.textItemSignNum2 = null;
    target.ivItemSignType2 = null;
    target.textItemSignDate2 = null;
    target.ivItemSignBack3 = null;
    target.textItemSignNum3 = null;
    target.ivItemSignType3 = null;
    target.textItemSignDate3 = null;
    target.ivItemSignBack4 = null;
    target.textItemSignNum4 = null;
    target.ivItemSignType4 = null;
    target.textItemSignDate4 = null;
    target.ivItemSignBack5 = null;
    target.textItemSignNum5 = null;
    target.ivItemSignType5 = null;
    target.textItemSignDate5 = null;
    target.ivItemSignBack6 = null;
    target.textItemSignNum6 = null;
    target.ivItemSignType6 = null;
    target.textItemSignDate6 = null;
    target.ivItemSignBack7 = null;
    target.textItemSignNum7 = null;
    target.ivItemSignType7 = null;
    target.textItemSignDate7 = null;
    target.ivItemSignBack8 = null;
    target.textItemSignNum8 = null;
    target.ivItemSignType8 = null;
    target.textItemSignDate8 = null;
    target.ivItemSignBack9 = null;
    target.textItemSignNum9 = null;
    target.ivItemSignType9 = null;
    target.textItemSignDate9 = null;
    target.ivItemSignBack10 = null;
    target.textItemSignNum10 = null;
    target.ivItemSignType10 = null;
    target.textItemSignDate10 = null;
    target.ivItemSignBack11 = null;
    target.textItemSignNum11 = null;
    target.ivItemSignType11 = null;
    target.textItemSignDate11 = null;
    target.ivItemSignBack12 = null;
    target.textItemSignNum12 = null;
    target.ivItemSignType12 = null;
    target.textItemSignDate12 = null;
    target.ivItemSignBack13 = null;
    target.textItemSignNum13 = null;
    target.ivItemSignType13 = null;
    target.textItemSignDate13 = null;
    target.ivItemSignBack14 = null;
    target.textItemSignNum14 = null;
    target.ivItemSignType14 = null;
    target.textItemSignDate14 = null;
    target.rlWelfareTop = null;
    target.textWelfareNewtask = null;
    target.rvWelfareNewtask = null;
    target.textWelfareDailytask = null;
    target.ivWelfareQuestion = null;
    target.textWelfareGetunum = null;
    target.textWelfareSigndate = null;
    // Sign containers 1 to 14 come next, then the daily-task list, the scroll view and the title.
    target.rlWelfareSign1 = null;
    target.rlWelfareSign2 = null;
    target.rlWelfareSign3 = null;
    target.rlWelfareSign4 = null;
    target.rlWelfareSign5 = null;
    target.rlWelfareSign6 = null;
    target.rlWelfareSign7 = null;
    target.rlWelfareSign8 = null;
    target.rlWelfareSign9 = null;
    target.rlWelfareSign10 = null;
    target.rlWelfareSign11 = null;
    target.rlWelfareSign12 = null;
    target.rlWelfareSign13 = null;
    target.rlWelfareSign14 = null;
    target.rvWelfareDailytask = null;
    target.sv_welfare = null;
    // Last reference released. The target object stays usable but holds no views from this
    // binding.
    target.rl_welfare_title = null;
  }
}
