/*
 * Forwards the homeTab extra to module "Home" and closes itself at once.
 */
package com.obranor.youlezhuan;

import android.app.Activity;
import android.os.Bundle;

import com.obranor.engine.Engine;
import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.Module;

/**
 * Started by Main for a known user with extra "homeTab" (the tab list); wakes "Home" with it and finishes.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Module) Engine.findManager("Module")).wakeUpModule("Home",
                new Session().put("homeTab", getIntent().getSerializableExtra("homeTab")));
        // Finished right away so this pass-through screen doesn't stay in the back stack; a
        // missing extra is passed on as null.
        finish();
    }
}
