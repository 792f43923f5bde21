/*
 * Declares what a game detail screen can ask of its presenter: loading details for an Activity,
 * install and detail actions, going back, and reading or storing a Session.
 */
package com.obranor.youlezhuan.modules.GameDetail.presenters;

import android.app.Activity;

import com.obranor.engine.base.classes.Session;

public interface IGameDetailPresenter {

    //获取游戏详情
    void gameDetail(Activity activity);

    //点击安装
    void clickInstalls();

    //查看详情
    void lookDetail();

    //页面返回
    void back();

    //获取session
    Session getSession();

    //保存session
    void saveSession(Session session);
}
