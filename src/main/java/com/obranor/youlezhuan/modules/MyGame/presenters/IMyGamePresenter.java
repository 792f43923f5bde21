/*
 * Actions the view asks of its presenter: loading a page and leaving the screen.
 */
package com.obranor.youlezhuan.modules.MyGame.presenters;

public interface IMyGamePresenter {

    void getMoreGame(int current,int size,String gameTitle);

    void back();
}
