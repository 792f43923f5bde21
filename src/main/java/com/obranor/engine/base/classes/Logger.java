/*
 * Logger writes to android.util.Log under a tag fixed at construction. It adds two switches: a
 * per-instance flag and a static flag shared by all instances, and both must be on for anything to
 * print. Every message gets the " ====> " prefix. The Format variants pass the message through
 * String.format, and every method returns this so calls can be chained.
 */
package com.obranor.engine.base.classes;

import android.util.Log;

import com.google.gson.JsonObject;

public final class Logger {
    private String _tag;
    private boolean _logable = true;
    /**
     * Static, so turning it off silences every Logger whatever its own flag says.
     */
    private static boolean _globalLogable = true;

    /**
     * Tag is the fully qualified class name, e.g. "com.obranor.engine.Engine".
     */
    public Logger(Class<?> classType) {
        _tag = classType.getName();
    }

    public Logger(String tag) {
        _tag = tag;
    }

    public static void setGlobalEnable(boolean enable) {
        _globalLogable = enable;
    }

    public void setEnable(boolean enable) {
        _logable = enable;
    }

    public Logger d(String title, String message) {
        if (isLogable()) {
            Log.d(_tag, getContent(title, message));
        }

        return this;
    }

    public Logger d(String title, JsonObject jsonData) {
        if (isLogable()) {
            Log.d(_tag, getContent(title, jsonData));
        }

        return this;
    }

    public Logger d(String message) {
        if (isLogable()) {
            Log.d(_tag, getContentNoTag(message));
        }

        return this;
    }

    public Logger d(JsonObject jsonData) {
        if (isLogable()) {
            Log.d(_tag, getContentNoTag(jsonData));
        }

        return this;
    }

    public Logger e(String title, String message) {
        if (isLogable()) {
            Log.e(_tag, getContent(title, message));
        }
        return this;
    }

    public Logger e(String message) {
        if (isLogable()) {
            Log.e(_tag, getContentNoTag(message));
        }
        return this;
    }
    public Logger eFormat(String message, Object... objects) {
        if (isLogable()) {
            Log.e(_tag, getContentNoTag(message, objects));
        }
        return this;
    }

    public Logger e(String title, JsonObject jsonData) {
        if (isLogable()) {
            Log.e(_tag, getContent(title, jsonData));
        }
        return this;
    }

    public Logger e(JsonObject jsonData) {
        if (isLogable()) {
            Log.e(_tag, getContentNoTag(jsonData));
        }
        return this;
    }

    public Logger w(String title, String message) {
        if (isLogable()) {
            Log.w(_tag, getContent(title, message));
        }
        return this;
    }

    public Logger v(String title, String message) {
        if (isLogable()) {
            Log.v(_tag, getContent(title, message));
        }
        return this;
    }

    public Logger v(String message) {
        if (isLogable()) {
            Log.v(_tag, getContentNoTag(message));
        }
        return this;
    }

    public Logger vFormat(String message, Object... objects) {
        if (isLogable()) {
            Log.v(_tag, getContentNoTag(message, objects));
        }
        return this;
    }

    public Logger i(String title, String message) {
        if (isLogable()) {
            Log.i(_tag, getContent(title, message));
        }
        return this;
    }

    public Logger wtf(String title, String message) {
        if (isLogable()) {
            Log.wtf(_tag, getContent(title, message));
        }
        return this;
    }

    /**
     * For example, an instance enabled with setEnable(true) still prints nothing after
     * setGlobalEnable(false).
     */
    private boolean isLogable() {
        return _logable && _globalLogable;
    }

    private String getContent(String title, String message) {
        // Title and message are joined with a space: ("load", "ok") gives " ====> load ok".
        return String.format(" ====> %s %s", title, message);
    }

    /**
     * A null jsonData throws NullPointerException at toString, but only when logging is enabled,
     * since callers check isLogable first.
     */
    private String getContent(String title, JsonObject jsonData) {
        return String.format(" ====> %s jsonData: %s", title, jsonData.toString());
    }

    private String getContentNoTag(String message) {
        return String.format(" ====> %s", message);
    }

    /**
     * The message becomes part of the format string so that objects fill its placeholders:
     * "Manager: %s is attached!" with "DB" gives " ====> Manager: DB is attached!". A literal
     * percent sign in message must be written as %%.
     */
    private String getContentNoTag(String message, Object... objects) {
        return String.format(" ====> " + message, objects);
    }

    private String getContentNoTag(JsonObject jsonData) {
        return String.format(" ====> jsonData: %s", jsonData.toString());
    }
}
