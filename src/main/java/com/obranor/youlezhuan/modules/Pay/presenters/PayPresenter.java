/*
 * Closes the Pay screen on request: back() finishes the view's activity and then asks the module
 * manager to destroy the module registered as "Pay".
 */
package com.obranor.youlezhuan.modules.Pay.presenters;

import com.obranor.youlezhuan.modules.Pay.PayModule;
import com.obranor.youlezhuan.modules.Pay.PayView;

public class PayPresenter implements IPayPresenter {

    private PayModule module;
    private PayView view;

    public PayPresenter(PayModule module, PayView view) {
        this.module = module;
        this.view = view;
    }

    @Override
    public void back() {
        view.getContext().finish();
        module.module().destroyModule("Pay", null);
    }
}
