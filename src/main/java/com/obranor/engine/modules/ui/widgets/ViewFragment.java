/*
 * Fragment that hosts a FragmentView. contact links the view, onCreateView hands view creation to
 * it, and each lifecycle callback forwards after the framework's own handling. Until contact is
 * called, it shows no view and lifecycle calls do nothing.
 */
package com.obranor.engine.modules.ui.widgets;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewFragment
        extends Fragment
{
    private FragmentView _view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Retaining the instance keeps the linked _view across activity recreation; a newly
        // created fragment would have none.
        setRetainInstance(true);
        return _view != null ? _view.onCreateView(inflater, container, savedInstanceState) : null;
    }

    protected ViewFragment contact(FragmentView view)
    {
        _view = view;
        return this;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (_view != null)
        {
            _view.onPause(_view);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (_view != null)
        {
            _view.onResume(_view);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (_view != null)
        {
            _view.onDestroy(_view);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (_view != null)
        {
            _view.onStop(_view);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (_view != null)
        {
            _view.onStart(_view);
        }
    }
}
