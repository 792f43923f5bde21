/*
 * Single-method contract for leaving the bind screen, implemented by BindZfbPresenter.
 */
package com.obranor.youlezhuan.modules.Partner.presenters;

public interface IbindZfbPresenter {

    void back();

}
