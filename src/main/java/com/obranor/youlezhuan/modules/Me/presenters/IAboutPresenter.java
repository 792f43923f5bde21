/*
 * Declares the two actions AboutPresenter implements: back, and joinWechat taking inComeType.
 */
package com.obranor.youlezhuan.modules.Me.presenters;

public interface IAboutPresenter {
    void back();
    void joinWechat(int inComeType);
}
