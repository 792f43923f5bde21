/*
 * Holds static state shared by all widgets: pending sessions and activity-result handlers, each
 * keyed by widget tag, plus a time-based id for untagged widgets. A handler is registered once per
 * tag and looked up by tag when a host forwards a result.
 */
package com.obranor.engine.modules.ui.widgets;

import android.content.Intent;

import com.obranor.engine.base.classes.Session;
import com.obranor.engine.modules.ui.interfaces.IActivityResultHandle;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class BaseWidget
{
    /**
     * Pending sessions, written by session and build and removed by whichever reader binds the
     * view.
     */
    protected static final Map<String, Session> _sessionMap = new HashMap<>();
    protected static Map<String, IActivityResultHandle> _onActivityResults=new HashMap<>();

    /**
     * Millisecond time as a string; calls within the same millisecond return the same id.
     */
    @NotNull
    protected static String getActivityId()
    {
        return String.valueOf(new Date().getTime());
    }

    public void registerActivityResult(String tag, IActivityResultHandle handle)
    {
        // A tag holds one handler; registering again throws, so call unRegisterActivityResult
        // first.
        if(_onActivityResults.containsKey(tag))
        {
            throw new UnsupportedOperationException(String.format("ActivityResultHandle for tag: %s has been registered!!",tag));
        }
        _onActivityResults.put(tag,handle);
    }

    public void unRegisterActivityResult(String tag)
    {
        if(!_onActivityResults.containsKey(tag))
        {
            throw new UnsupportedOperationException(String.format("ActivityResultHandle for tag: %s has not been registered!!",tag));
        }
        _onActivityResults.remove(tag);
    }

    protected static void excuteActivityResult(String tag,int requestCode,int resultCode,Intent data)
    {
        IActivityResultHandle handle=_onActivityResults.get(tag);
        // Results for a tag with no handler are dropped without notice.
        if(handle!=null)
        {
            handle.handle(requestCode,resultCode,data);
        }

    }
}
