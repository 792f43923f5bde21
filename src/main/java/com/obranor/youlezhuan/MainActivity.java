/*
 * Starts the module system: onCreate looks up the Module manager by name and wakes module "Main",
 * passing this activity under the session key "activity".
 */
package com.obranor.youlezhuan;

import android.app.Activity;
import android.os.Bundle;

import com.obranor.engine.Engine;
import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.module.Module;

/**
 * The launcher: wakes module "Main", whose view takes this activity as its screen.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Module) Engine.findManager("Module")).wakeUpModule("Main", new Session().put("activity", this));
    }
}
