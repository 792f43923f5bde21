/*
 * Declares sign-in, reward, share, withdrawal and navigation actions for a presenter; every method
 * returns void, so results reach callers only through side effects such as the passed views, and
 * no call order is fixed.
 */
package com.obranor.youlezhuan.modules.WelFare.presenters;

import android.view.View;
import android.widget.RelativeLayout;

public interface IWelFarePresenter {
    void getSignIn();
    void getRewards(String goalId, View view);
    /**
     * fromModule and goalId are passed as strings, so any parsing falls to the implementation.
     */
    void getMoney(View view,String fromModule,String goalId);
    /**
     * Unlike its siblings, this takes a RelativeLayout rather than a general View, so callers must
     * pass that concrete type.
     */
    void postSignIn(RelativeLayout relativeLayout);
    void getShare();
    void getDaySign();
    void toTaskDetail(View view,String goalId);
    void shareWechat(View view,String goalId);
    void shareWechatGroup(View view,String goalId);
    void shareWechatFriends(View view,String goalId);
    void toWithDrawal(View view,String goalId);
    void bindPhone(View view);
    void joinWechat(View view,String uNum,int inComeType);
    void changeFirstFragment(View view,String changeType);

}
