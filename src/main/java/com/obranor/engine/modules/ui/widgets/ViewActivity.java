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
        // Null only if the platform passes a null widget; otherwise the view registered by build
        // is bound here.
        view = ActivityView.didViewActivityCreated(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The view is consulted only when the default handling consumed the key, so the result is
        // true only when both agree.
        if(super.onKeyUp(keyCode, event))
        {
            if(view!=null)
            {
                return view.onKeyUp(keyCode,event);
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(super.onKeyDown(keyCode, event))
        {
            if(view!=null)
            {
                return view.onKeyDown(keyCode,event);
            }
        }
        return false;
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event)
    {
        if(super.onKeyShortcut(keyCode, event))
        {
            if(view!=null)
            {
                return view.onKeyShortcut(keyCode,event);
            }
        }
        return false;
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
