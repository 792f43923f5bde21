/*
 * Fragment counterpart of ActivityView. build assigns a tag and links this object to a
 * ViewFragment, which forwards view creation and lifecycle calls here. When the fragment creates
 * its view, the subclass's inflater-based onCreate builds it. The pending session for the tag is
 * then taken from the shared map and given to the adapter's onCreate. The key methods always
 * report events as not consumed.
 */
package com.obranor.engine.modules.ui.widgets;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.interfaces.IWidgetAdapter;
import com.obranor.engine.utils.StringUtil;

public class FragmentView<V extends FragmentView, T extends Fragment>
        extends BaseWidget
        implements IWidgetAdapter<V, T>
{
    private String _tag;
    private IWidgetAdapter<V, T> _adapter;

    /**
     * The subclass builds the view before the adapter's onCreate runs. Because the session is
     * removed here, any later view creation for the same fragment gets a null session.
     */
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = onCreate(inflater, container, savedInstanceState);
        onCreate((V) this, _sessionMap.remove(_tag));
        return view;
    }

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
    public void onDestroy(V view)
    {
        if (_adapter != null)
        {
            _adapter.onDestroy(view);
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

    /**
     * Default returns null, which leaves the fragment without a view; subclasses override it to
     * inflate a layout. container and savedInstanceState arrive as the fragment received them and
     * may be null.
     */
    protected View onCreate(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState)
    {
        return null;
    }

    /**
     * Stored under the current _tag; build moves it to the tag it assigns.
     */
    public FragmentView<V, T> session(Session session)
    {
        _sessionMap.put(_tag, session);
        return this;
    }

    public FragmentView<V, T> adapter(IWidgetAdapter<V, T> adapter)
    {
        _adapter = adapter;
        return this;
    }

    /**
     * Without a fragment nothing is linked. The tag is set before linking so later session calls
     * use it.
     */
    public V build(String name,ViewFragment fragment)
    {
        Session session = _sessionMap.remove(_tag);
        // Same tag rule as ActivityView: with no name, the tag is the current millisecond time as
        // a string.
        _tag=StringUtil.isNullOrEmpty(name)?getActivityId():name;
        if (session != null) _sessionMap.put(_tag, session);
        if (fragment != null) fragment.contact(this);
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

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event)
    {
        return false;
    }
}
