package com.obranor.engine.modules.ui.widgets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.obranor.engine.modules.ui.interfaces.IActivityWidget;
import com.obranor.engine.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Host activity for ActivityView. It binds itself in onCreate using the "____id" launch extra and
 * forwards lifecycle, key and result events.
 */
public class ViewActivity
        extends AppCompatActivity implements IActivityWidget<Activity>
{
    private ActivityView view;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Null when no view was registered under the launch id (a host started by other means or
        // recreated with its process); otherwise the view registered by build is bound here.
        view = ActivityView.didViewActivityCreated(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The view sees every key, and the result is true only when the default handling and the
        // view agree; with no view it is the default handling's.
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
        // Analytics session tracking is paired with onPause below.
        MobclickAgent.onResume(this);
        if (view != null)
        {
            view.onResume(view);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        if (view != null)
        {
            view.onPause(view);
        }
    }

    /**
     * Results are routed by the view's tag to the handler in BaseWidget; views without a tag get
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(view!=null&&!StringUtil.isNullOrEmpty(view.tag()))
        {
            BaseWidget.excuteActivityResult(view.tag(),requestCode,resultCode,data);
        }
    }

    @Override
    public Activity getContext()
    {
        return this;
    }


}
