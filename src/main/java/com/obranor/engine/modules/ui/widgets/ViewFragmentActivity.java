/*
 * Activity host for an ActivityView, used when build is given an intent that targets this class.
 * On create it binds itself to the view registered under its launch id, then forwards lifecycle
 * and key events to that view. Every resource lookup resets the configuration to defaults, so
 * system font scaling is ignored.
 */
package com.obranor.engine.modules.ui.widgets;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.obranor.engine.modules.ui.interfaces.IActivityWidget;

public class ViewFragmentActivity
        extends FragmentActivity implements IActivityWidget<Activity>
{
    private ActivityView view;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        view = ActivityView.didViewActivityCreated(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The view's handler always runs, because it comes first in the expression. The result is
        // true only when the default handling and the view both return true.
        boolean consumed = super.onKeyUp(keyCode, event);
        return view == null ? consumed : view.onKeyUp(keyCode,event) && consumed;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean consumed = super.onKeyDown(keyCode, event);
        return view == null ? consumed : view.onKeyDown(keyCode,event) && consumed;
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event)
    {
        boolean consumed = super.onKeyShortcut(keyCode, event);
        return view == null ? consumed : view.onKeyShortcut(keyCode,event) && consumed;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (view != null)
        {
            view.onStart(view);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (view != null)
        {
            view.onStop(view);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (view != null)
        {
            view.onDestroy(view);
            // A host destroyed without finishing, as on a configuration change, leaves the view
            // registered, so the recreated host finds it again through the same launch id.
            if (isFinishing())
            {
                ActivityView.didViewActivityDestroyed(view);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (view != null)
        {
            view.onResume(view);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (view != null)
        {
            view.onPause(view);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // When the font scale differs from 1, getResources is called to reset the configuration
        // before the framework handles the change.
        if(newConfig.fontScale != 1)
        {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * This runs on every resource lookup and replaces the whole configuration with defaults, not
     * only the font scale, so the scale stays at 1.0 whatever the system setting.
     */
    @Override
    public Resources getResources()
    {
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics());
        return res;
    }

    @Override
    public Activity getContext()
    {
        return this;
    }

}
