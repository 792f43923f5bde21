/*
 * Drives home-screen tab switching and app lifecycle actions for a home module and its view. The
 * constructor loads the "token" record from the module's database once and keeps it for the
 * presenter's life. Each tab change writes the chosen module name into that record and stores it
 * encrypted. It then wakes the matching module with a session holding the pager, position and view
 * context. The other actions destroy every woken module before exiting, restarting or just
 * clearing, and one routes a type-change message to the Hall module.
 */
package com.obranor.youlezhuan.modules.Home.presenters;

import com.obranor.engine.base.classes.Session;
import com.obranor.utils.MyViewPager;
import com.obranor.youlezhuan.bean.TokenBean;
import com.obranor.youlezhuan.modules.Common.CommonSecurity;
import com.obranor.youlezhuan.modules.Home.HomeModule;
import com.obranor.youlezhuan.modules.Home.HomeView;

public class HomePresenter implements IHomePresenter {

    private HomeModule module;
    private HomeView view;
    private Session session;
    TokenBean bean;

    public HomePresenter(HomeModule module,HomeView view){
        this.module = module;
        this.view = view;
        // push() is called on the result right away, so a null record would fail here, before any
        // tab change could use it.
        bean = this.module.db().selectDB("token",TokenBean.class);
        bean.push();
    }

    @Override
    public void didFragmentChanged(int position,MyViewPager viewPager) {
        // This starting value serves position 3, whose case sets only the record field and leaves
        // mModule as Me.
        String mModule = "Me";
        switch (position) {
            // Although default is listed first, it still catches only positions other than 1, 2
            // and 3; for example 0 or -1 both select Hall.
            default:
                bean.visibleModule = "Hall";
                mModule = "Hall";
            break;
            case 1:
                bean.visibleModule = "WelFare";
                mModule = "WelFare";
            break;
            case 2:
                bean.visibleModule = "Partner";
                mModule = "Partner";
            break;
            case 3:
                bean.visibleModule = "Me";
            break;
        }
        // The chain saves, serializes, encrypts with CommonSecurity.dbKey and commits, so the
        // visible module is stored before the module is woken.
        bean.save().serialize().encrypt(CommonSecurity.dbKey).commit();

        this.module.module().wakeUpModule(mModule,
                new Session().put("activity", viewPager)
                        .put("position", position)
                        .put("context", view.getContext()));
    }

    @Override
    public void exitApp() {
        module.module().destroyAllWakeUpModules(null);
        // The modules are destroyed before System.exit, so their teardown runs before the process
        // ends.
        System.exit(0);
    }

    @Override
    public void clearModule() {
        module.module().destroyAllWakeUpModules(null);
    }

    @Override
    public void reStartApp() {
        module.module().destroyAllWakeUpModules(null);
        // The current activity is finished before Home is woken again, and no session is passed to
        // it.
        view.getContext().finish();
        module.module().wakeUpModule("Home");
    }

    @Override
    public void saveSession(Session session) {
        this.session = session;
    }

    @Override
    public Session getSession() {
        return session;
    }

    @Override
    public void sendMessage(String changeType) {
        module.module().routeModule("Hall", "changeType", new Session().put("changeType",changeType));
    }
}
