/*
 * Handles the settings screen's two actions: signing out, which clears the stored login and
 * returns to the login module, and opening About.
 */
package com.obranor.youlezhuan.modules.Me.presenters;

import android.widget.Toast;

import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;
import com.obranor.youlezhuan.modules.Me.SettingModule;
import com.obranor.youlezhuan.modules.Me.SettingView;

public class SettingPresenter implements ISettingPresenter {
    private SettingModule settingModule;
    private SettingView settingView;

    public SettingPresenter(SettingModule settingModule, SettingView settingView) {
        this.settingModule = settingModule;
        this.settingView = settingView;
    }

    @Override
    public void signOut() {
        // Reads the record fresh from the DB rather than from a shared bean, blanks token and
        // weChat_openid, then re-encrypts and commits it before tearing down all woken modules,
        // finishing the activity and opening Login.
        TokenBean bean = settingModule.db().selectDB("token",TokenBean.class);
        bean.push();
        bean.token = "";
        bean.weChat_openid = "";
        bean.save()
                .serialize()
                .encrypt(CommonSecurity.dbKey)
                .commit();
        // The toast is posted to the UI thread before the activity finishes.
        settingView.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(settingView.getContext(),"退出登录成功",Toast.LENGTH_SHORT).show();
            }
        });
        settingModule.module().destroyAllWakeUpModules(null);
        settingView.getContext().finish();
        settingModule.module().wakeUpModule("Login");
    }

    @Override
    public void toAbout() {
        settingModule.module().wakeUpModule("About");
    }
}
