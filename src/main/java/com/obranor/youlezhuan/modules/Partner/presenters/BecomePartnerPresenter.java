/*
 * Presenter for the become-partner screen. The constructor loads the stored token record,
 * getUserPic passes its avatar URL and nickname to the view, and back closes the activity and
 * tears down the BecomePartner module.
 */
package com.obranor.youlezhuan.modules.Partner.presenters;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.utils.StringUtil;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.modules.Partner.BecomePartnerModule;
import com.obranor.youlezhuan.modules.Partner.BecomePartnerView;

public class BecomePartnerPresenter implements IBecomePartnerPresenter {

    private Session session;

    private BecomePartnerModule module;

    private BecomePartnerView view;

    TokenBean bean;


    public BecomePartnerPresenter(BecomePartnerModule module, BecomePartnerView view){
        this.module = module;

        this.view = view;

        // The token is read once at construction, so getUserPic shows the values stored at that
        // time.
        bean  = module.db().selectDB("token",TokenBean.class);

        bean.push();

    }

    @Override
    public void saveSession(Session session) {
        this.session = session;
    }

    @Override
    public Session getSession() {
        return this.session;
    }

    @Override
    public void getUserPic() {

        // With an empty avatar URL the view is left unchanged, even if a nickname is present.
        if(!StringUtil.isNullOrEmpty(bean.weChat_headimgurl)){


            view.setUserPic(bean.weChat_headimgurl,bean.weChat_nickname);

        }

    }


    @Override
    public void back() {
        view.getContext().finish();

        module.module().destroyModule("BecomePartner",null);

    }


}
