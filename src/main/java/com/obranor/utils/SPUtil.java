/*
 * Every call opens the same private preferences file from the engine's application context and
 * reads or writes one key; no field holds state.
 */
package com.obranor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obranor.engine.Engine;

/**
 * Small app-wide key/value store in SharedPreferences (the engine's application context), e.g.
 * the download progress of a game under its game id, or which screen started a WeChat share.
 */
public class SPUtil {
    private static final String FILE_NAME = "youlezhuan_sp";

    private static SharedPreferences preferences() {
        // The context and preferences are looked up on every call rather than kept in a field.
        return Engine.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveInt(String key, int value) {
        // apply() writes to disk in the background, but a getInt right after already sees the new
        // value in memory.
        preferences().edit().putInt(key, value).apply();
    }

    /** The saved value, or 0 when nothing was saved under key. */
    public static int getInt(String key) {
        return preferences().getInt(key, 0);
    }

    /**
     * Passing null as value removes the key, as SharedPreferences.Editor.putString does with null.
     */
    public static void saveString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /** The saved value, or "" when nothing was saved under key. */
    public static String getString(String key) {
        return preferences().getString(key, "");
    }
}
