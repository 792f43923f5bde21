/*
 * Login screen actions: WeChat, device or SMS login, opening another module, exiting, and
 * cancelling a pending request.
 */
package com.obranor.youlezhuan.modules.Login.presenters;

public interface ILoginPresenter {


    void WXLogin();
    void Login();
    void exitApp();
    void smsLogin();
    void toUserAgree();
    void cancle();
}
