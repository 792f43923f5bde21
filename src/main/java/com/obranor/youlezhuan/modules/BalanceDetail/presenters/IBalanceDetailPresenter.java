/*
 * Declares the balance-detail screen actions: open withdrawal, page coin records by type, load the
 * rate config, and leave.
 */
package com.obranor.youlezhuan.modules.BalanceDetail.presenters;

/**
 * 接口的作用是用来规范 Presenter 的行为
 * 代表Presenter要做什么
 */
public interface IBalanceDetailPresenter {
    void toWithDrawal();
    void requestBalance(int type, int page, int pageSize);

    void constantsConfig();

    void back();
}
