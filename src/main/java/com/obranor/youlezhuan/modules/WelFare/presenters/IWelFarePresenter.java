package com.obranor.youlezhuan.modules.WelFare.presenters;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Presenter contract for the WelFare module; most actions take the View that triggered them.
 */
public interface IWelFarePresenter {
    void getSignIn();
    void getRewards(String flag, View view);
    /**
     * Currency and amount are passed as strings, so any parsing falls to the implementation.
     */
    void getMoney(View view,String currency,String amount);
    void postSignIn(RelativeLayout relativeLayout);
    void getShare();
    void getDaySign();
    void toTaskDetail(View view,String flag);
    void shareWechat(View view,String flag);
    void shareWechatGroup(View view,String flag);
    void shareWechatFriends(View view,String flag);
    void toWithDrawal(View view,String money);
    void bindPhone(View view);
    void joinWechat(View view,String url,int groupNum);
    void changeFirstFragment(View view,String flag);

}
