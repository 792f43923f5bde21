/*
 * Tinker application delegate that installs MultiDex and Tinker hot-patch support when the base
 * context is attached, then starts Bugly in onCreate.
 */
package com.obranor.youlezhuan.bugly;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

public class AppLike extends DefaultApplicationLike {
  public static final String TAG = "Tinker.AppLike";

  public AppLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                 long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
    super(application, tinkerFlags, tinkerLoadVerifyFlag,
        applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Bugly starts only after the superclass onCreate has run, so getApplication() is ready by
    // then.
    Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", false);
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  @Override
  public void onBaseContextAttached(Context base) {
    super.onBaseContextAttached(base);
    // MultiDex has to be installed before any class from a secondary dex is loaded, so it runs
    // before Tinker is installed.
    MultiDex.install(base);

    // 安装tinker
    Beta.installTinker(this);
  }

  /**
   * Forwards the callbacks to the real Application, since this delegate is not itself an
   * Application.
   */
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
    getApplication().registerActivityLifecycleCallbacks(callbacks);
  }
}
