/*
 * Opens the SMS code screen, choosing a page type from the caller's session and the stored token
 * record. It writes that type and the saved phone into the session and builds the view with the
 * session. It then creates the presenter, gives it the session, binds it to the view and
 * subscribes it to HTTP responses. Destroy unsubscribes the presenter.
 */
package com.obranor.youlezhuan.modules.Login;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.IModule;
import com.obranor.engine.utils.StringUtil;
import com.obranor.youlezhuan.base.BaseModule;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.modules.Login.presenters.SmsLoginPresenter;

public class SmsLoginModule extends BaseModule implements IModule {

    SmsLoginView smsLoginView;
    private SmsLoginPresenter presenter;
    TokenBean bean;

    @Override
    public void onAwake(Session session) {
        //根据来源类型设置页面类型
        String type = (String) session.get("type");
        bean = db().selectDB("token", TokenBean.class);
        bean.push();
        // The type entry must be present, since a null value makes equals throw. For example,
        // login gives 0 and withdrawal gives 4; any other value gives 1 when a phone is saved and
        // 2 when none is.
        if(type.equals("login")){
            session.put("types","0");
        }else if(type.equals("withdrawal")){
            session.put("types","4");
        }else{
            if(!StringUtil.isNullOrEmpty(bean.phone)) {
                session.put("types","1");
            } else {
                session.put("types","2");
            }
        }
        // The saved phone is passed along whichever type was chosen, even when it is empty.
        session.put("phone", bean.phone);
        smsLoginView = new SmsLoginView().build();
        smsLoginView.session(session);
        presenter = new SmsLoginPresenter(this, smsLoginView);
        try {
            httpClient().unsubscribeListeners(presenter);
        } catch (Exception e) {

        }
        // The presenter gets the session, with types and phone already set, before it is
        // subscribed to HTTP responses.
        presenter.saveSession(session);
        smsLoginView.bindPresenter(presenter);
        httpClient().subscribeListeners(presenter);
    }
    @Override
    public void onDestroy(Session session) {
        httpClient().unsubscribeListeners(presenter);
    }
}
