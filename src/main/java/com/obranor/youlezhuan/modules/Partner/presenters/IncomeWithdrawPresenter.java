/*
 * Implements the empty IIncomeWithdrawPresenter and stores the module and view passed to its
 * constructor; it defines no other behaviour.
 */
package com.obranor.youlezhuan.modules.Partner.presenters;

import com.obranor.youlezhuan.modules.Partner.IncomeWithdraModule;
import com.obranor.youlezhuan.modules.Partner.IncomeWithdraView;

public class IncomeWithdrawPresenter implements IIncomeWithdrawPresenter {

    private IncomeWithdraModule module;

    private IncomeWithdraView view;

    public IncomeWithdrawPresenter(IncomeWithdraModule module,IncomeWithdraView view){
        this.module = module;
        this.view = view;
    }

}
