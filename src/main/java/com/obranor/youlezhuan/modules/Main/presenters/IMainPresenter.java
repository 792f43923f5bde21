/*
 * Lets MainView request runtime permissions, by name, from its presenter.
 */
package com.obranor.youlezhuan.modules.Main.presenters;

public interface IMainPresenter {

    void requestPermission(String... permissionName);

}
