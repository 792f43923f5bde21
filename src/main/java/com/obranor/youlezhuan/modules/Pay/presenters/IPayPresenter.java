package com.obranor.youlezhuan.modules.Pay.presenters;

/**
 * Lets the Pay view ask its presenter to leave the screen.
 */
public interface IPayPresenter {
    void back();
}
