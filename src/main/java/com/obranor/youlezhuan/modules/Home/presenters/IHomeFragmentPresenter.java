/*
 * Declares a public interface with no methods or constants.
 */
package com.obranor.youlezhuan.modules.Home.presenters;

public interface IHomeFragmentPresenter {
}
