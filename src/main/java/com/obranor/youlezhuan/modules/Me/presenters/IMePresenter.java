/*
 * Declares what a presenter for this screen must provide: a paged game lookup by page index, page
 * size and title, several parameterless navigation and query actions, and two path-based file
 * actions, cleanApp and deleteFolderFile.
 */
package com.obranor.youlezhuan.modules.Me.presenters;

public interface IMePresenter {

    void getMyGame(int pageIndex, int pageSize, String gameTitle);

    void getUserMsg();

    void clickGame(int type, String gameId);

    void feedback();

    void toSetting();

    void bindPhone();

    void toMarket();

    void toMyTask();

    void toCommonQuestion();

    void inviteFriends();

    void getVersion();

    void clickUnum();

    void toWithDrawal();

    void getHuiLv();

    void cleanApp(String path);

    void deleteFolderFile(String filePath, boolean deleteThisPath);

    void joinWechat();
}
