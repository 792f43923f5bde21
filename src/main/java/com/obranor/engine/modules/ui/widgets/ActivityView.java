/*
 * Launches an activity host for a configured widget and later binds that host back to it. Callers
 * set an optional session, adapter and loader, then call build. build assigns a tag, starts the
 * host with the tag in its intent and registers the view in a static map. The host's onCreate
 * passes itself to didViewActivityCreated, which finds the view by that tag, binds the activity,
 * hands over the pending session and ends loading. Lifecycle calls then go to the adapter until a
 * finishing host unregisters the view.
 */
package com.obranor.engine.modules.ui.widgets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obranor.engine.Engine;
import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.interfaces.IActivityWidget;
import com.obranor.engine.modules.ui.interfaces.IViewLoader;
import com.obranor.engine.modules.ui.interfaces.IWidgetAdapter;
import com.obranor.engine.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ActivityView<V extends ActivityView, T extends Activity>
        extends BaseWidget
        implements IWidgetAdapter<V, T>
{
    /**
     * Null until didViewActivityCreated or buildWithActivity binds a host. Before that, getContext
     * returns null, the window setters catch and print the resulting NullPointerException, and
     * setFullContentView(int) throws it.
     */
    private T _activity;
    private IWidgetAdapter<V, T> _adapter;
    private IViewLoader _loader;
    /**
     * Null until build assigns one. A session set before build is stored under the null key, which
     * HashMap allows, and build later moves it.
     */
    private String _tag;
    /**
     * Shared by all instances and keyed by tag. Entries are added in build and removed when their
     * finishing host is destroyed.
     */
    private static Map<String, ActivityView> _views = new HashMap<>();

    public T getContext()
    {
        return _activity;
    }

    public String tag()
    {
        return _tag;
    }

    /**
     * Each lifecycle method forwards only when an adapter is set; with none it does nothing.
     */
    @Override
    public void onCreate(V view, Session session)
    {
        if (_adapter != null)
        {
            _adapter.onCreate(view, session);
        }
    }

    @Override
    public void onPause(V view)
    {
        if (_adapter != null)
        {
            _adapter.onPause(view);
        }
    }

    @Override
    public void onResume(V view)
    {
        if (_adapter != null)
        {
            _adapter.onResume(view);
        }
    }

    @Override
    public void onStop(V view)
    {
        if (_adapter != null)
        {
            _adapter.onStop(view);
        }
    }

    @Override
    public void onStart(V view)
    {
        if (_adapter != null)
        {
            _adapter.onStart(view);
        }
    }

    @Override
    public void onDestroy(V view)
    {
        if (_adapter != null)
        {
            _adapter.onDestroy(view);
        }
    }

    /**
     * The window is set up first and the layout inflated after it. The setContentView call is
     * outside any try, so an unbound view throws here.
     */
    protected ActivityView<V, T> setFullContentView(@LayoutRes int layoutId)
    {
        setFullContentView();
        _activity.setContentView(layoutId);
        return this;
    }

    public ActivityView<V, T> setStatusBarColor(@ColorInt int color)
    {
        try
        {
            // Below Lollipop (API 21) nothing changes and the view is still returned for chaining.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                Window window = getContext().getWindow();

                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                window.setStatusBarColor(color);
                // setSystemUiVisibility sets the whole flag set, so the final flags are only
                // LAYOUT_FULLSCREEN and LIGHT_STATUS_BAR; the earlier call's flags do not carry
                // over. LIGHT_STATUS_BAR takes effect only from API 23.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e)
        {
            // Any failure is printed and swallowed so the builder chain continues.
            e.printStackTrace();
        }
        return this;
    }

    public ActivityView<V, T> setNavigationBarColor(@ColorInt int color)
    {
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                getContext().getWindow().setNavigationBarColor(color);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", e.g. "#FF0000" gives
     * 0xFFFF0000. It throws IllegalArgumentException on anything else, and because the parse runs
     * before the guarded overload, that exception reaches the caller.
     */
    public ActivityView<V, T> setNavigationBarColor(String color)
    {
        return setNavigationBarColor(Color.parseColor(color));
    }

    public ActivityView<V, T> setStatusBarColor(String color)
    {
        return setStatusBarColor(Color.parseColor(color));
    }

    /**
     * Same window setup as setStatusBarColor, but with a transparent status bar and a fixed
     * navigation bar colour.
     */
    protected ActivityView<V, T> setFullContentView()
    {
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                Window window = _activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.parseColor("#757575"));
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * The activity is stored before the adapter's onCreate runs, so an adapter that calls
     * getContext there already sees the host.
     */
    private void onCreate(T activity, Session session)
    {
        _activity = activity;
        onCreate((V) this, session);
    }

    /**
     * Stored under the current _tag; build moves it to the tag it assigns. It is delivered only
     * once, because readers remove it.
     */
    public ActivityView<V, T> session(Session session)
    {
        _sessionMap.put(_tag, session);
        return this;
    }

    public ActivityView<V, T> adapter(IWidgetAdapter<V, T> adapter)
    {
        _adapter = adapter;
        return this;
    }

    public ActivityView<V, T> loader(IViewLoader loader)
    {
        _loader = loader;
        return this;
    }

    /**
     * Registration follows startActivity. This works because the launched host is created only
     * after this call returns, and its lookup then finds the entry.
     */
    public V build(String name,Intent intent)
    {
        if (_loader != null)
        {
            _loader.onViewLoadBegin();
        }
        //控件生成
        Session session = _sessionMap.remove(_tag);
        // Without a name, the tag is the current time in milliseconds as a decimal string. Two
        // unnamed builds in the same millisecond share a tag, and the later one replaces the
        // earlier in _views.
        _tag=StringUtil.isNullOrEmpty(name)?getActivityId():name;
        if (session != null) _sessionMap.put(_tag, session);
        if(intent==null)
        {
            // A caller's intent keeps its own target, so ViewFragmentActivity can be launched this
            // way instead.
            intent=new Intent(Engine.getContext(),ViewActivity.class);
        }
        intent.putExtra("____id",_tag);
        // setFlags replaces any flags already on a caller's intent with NEW_TASK alone. That flag
        // is what allows starting from the engine's context rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Engine.getContext().startActivity(intent);
        _views.put(_tag,this);
        return (V) this;
    }

    public V build(String name)
    {
        return build(name,null);
    }

    public V build()
    {
        return build(null,null);
    }

    /**
     * Binds an existing activity directly. It skips the launch, registration and loader callbacks,
     * and passes the session straight in rather than through _sessionMap.
     */
    public V buildWithActivity(Session session,T activity)
    {
        onCreate(activity,session);
        return (V) this;
    }

    protected static <T extends Activity> ActivityView didViewActivityCreated(IActivityWidget<T> widget)
    {
        if (widget == null)
        {
            return null;
        }
        String id=widget.getContext().getIntent().getStringExtra("____id");
        ActivityView view = _views.get(id);
        // No view is registered under the id when the host was started by other means or after
        // the process was recreated.
        if (view == null)
        {
            return null;
        }
        Session session = _sessionMap.remove(view._tag);
        // The view is bound before onViewLoadEnd fires, so the loader's end callback runs after
        // the adapter's onCreate.
        view.onCreate(widget.getContext(), session);
        if (view._loader != null)
        {
            view._loader.onViewLoadEnd();
        }
        return view;
    }

    /**
     * A finishing host lets its view go, so neither stays reachable through _views.
     */
    protected static void didViewActivityDestroyed(ActivityView view)
    {
        _views.remove(view._tag);
    }

    /**
     * The key methods always report the event as consumed. The hosts return this only when their
     * super call also returned true, so a view returning false keeps a key from counting as
     * consumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return true;
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event)
    {
        return true;
    }
}
