/*
 * Handles the About screen's two actions: back finishes the view's activity and then asks the
 * module to destroy the "About" module, and joinWechat wakes the "JoinWechat" module, passing
 * inComeType as a decimal string under the key "inComeType".
 */
package com.obranor.youlezhuan.modules.Me.presenters;

import com.obranor.engine.base.classes.Session;
import com.obranor.youlezhuan.modules.Me.AboutModule;
import com.obranor.youlezhuan.modules.Me.AboutView;

public class AboutPresenter implements IAboutPresenter {
    private AboutModule module;
    private AboutView view;

    public AboutPresenter(AboutModule module, AboutView view){
        this.module=module;
        this.view=view;

    }

    @Override
    public void back() {
        this.view.getContext().finish();
        this.module.module().destroyModule("About",null);
    }

    @Override
    public void joinWechat(int inComeType) {
        module.module().wakeUpModule("JoinWechat"
                ,new Session().put("inComeType",String.valueOf(inComeType)));
    }
}
