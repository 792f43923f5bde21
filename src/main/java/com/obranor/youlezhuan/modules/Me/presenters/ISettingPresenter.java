/*
 * Declares two parameterless actions a settings presenter exposes: toAbout and signOut.
 */
package com.obranor.youlezhuan.modules.Me.presenters;

public interface ISettingPresenter {
    void toAbout();
    void signOut();
}
