/*
 * Presenter interface that declares no methods; IncomeWithdrawPresenter implements it.
 */
package com.obranor.youlezhuan.modules.Partner.presenters;

public interface IIncomeWithdrawPresenter {

}
