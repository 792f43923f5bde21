/*
 * Drives the H5 game web screen: the stored token is loaded at construction, and its token and
 * deviceId go with every time-calculation request. When the matching response reports code 1, the
 * view's setResumeTime is called. back() closes the activity and destroys the module.
 */
package com.obranor.youlezhuan.modules.H5GameWeb.presenters;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.network.annotations.HttpResonse;
import com.obranor.youlezhuan.bean.BaseModelBean;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.modules.H5GameWeb.H5GameWebAPI;
import com.obranor.youlezhuan.modules.H5GameWeb.H5GameWebModule;
import com.obranor.youlezhuan.modules.H5GameWeb.H5GameWebView;

import java.util.Map;

public class H5GameWebPresenter implements IH5GameWebPresenter {

    private Session session;
    private H5GameWebModule module;
    private H5GameWebView view;
    private H5GameWebAPI api;
    private TokenBean bean;

    public H5GameWebPresenter(H5GameWebModule module, H5GameWebView view) {
        this.module = module;
        this.view = view;
        // Assumes a "token" record exists; a null result fails at push().
        bean = this.module.db().selectDB("token",TokenBean.class);
        bean.push();
        api = module.httpClient().buildService(H5GameWebAPI.class);

    }

    @Override
    public void saveSession(Session session) {
        this.session = session;
    }

    /**
     * saveSession must run first, since the stored session is used here without a null check.
     */
    @Override
    public Session getSession() {
        session.put("token",bean.token);
        return session;
    }

    @Override
    public void timeCalculate(Map<String, Object> map) {
        api.timeCalculateRequest(bean.token,bean.deviceId, map);
    }

    @Override
    public void back() {
        view.getContext().finish();
        module.module().destroyModule("H5GameWeb",null);
    }

    @HttpResonse(H5GameWebAPI.timeCalculateProtocol)
    private void timeCalculateResponse(BaseModelBean bean, Throwable exception) {
        try {
            if (bean != null && bean.getCode() == 1) {
                view.setResumeTime();
            }
        }catch (Exception ignored){}
    }

}
