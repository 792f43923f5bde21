/*
 * Boots the app in two stages. TinkerApplication's constructor names the delegate and the loader
 * that Tinker runs. onCreate stores the instance and hands this object to Engine.startApplication.
 * Its IApplication callbacks attach the DB, Network and Module managers and load
 * AppModuleCollections into Module.
 */
package com.obranor.youlezhuan;

import android.app.Application;

import com.obranor.engine.Engine;
import com.obranor.engine.base.interfaces.IApplication;
import com.obranor.engine.modules.db.DB;
import com.obranor.engine.modules.module.Module;
import com.obranor.engine.modules.network.Network;
import com.obranor.youlezhuan.config.AppModuleCollections;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The application. Tinker loads bugly.AppLike through it (so Bugly starts as AppLike says), then it starts the
 * Engine with the managers BaseModule looks up by name ("Module", "DB", "Network") and the app's module table.
 */
public class AppApplication extends TinkerApplication implements IApplication {
    private static AppApplication instance;

    public AppApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.obranor.youlezhuan.bugly.AppLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, so getInstance returns null to anything that runs before this
        // point.
        instance = this;
        Engine.startApplication(this, this);
    }

    @Override
    public void onApplicationLoad(Application context) {
        Engine.attachManager(new DB());
        Engine.attachManager(new Network());
        // The value attachManager returns is used directly to load AppModuleCollections into the
        // Module manager.
        Engine.attachManager(new Module()).loadModuleMetaCollection(AppModuleCollections.class);
    }

    @Override
    public void onApplicationUnload() {
    }
}
