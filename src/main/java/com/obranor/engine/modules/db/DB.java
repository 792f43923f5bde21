/*
 * DB is a manager that caches SerializableDB objects in memory by tag and reads their stored
 * strings from SharedPreferences. pullDB reads the string stored under a tag in a preferences file
 * ("db-default" unless named) and wraps it in a Parser that turns it back into an object. load
 * must run first because it creates the cache, and Engine's context must already be set for
 * pullDB.
 */
package com.obranor.engine.modules.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.obranor.engine.Engine;
import com.obranor.engine.base.interfaces.IManager;
import com.obranor.engine.modules.db.interfaces.Deserializer;

import java.util.HashMap;
import java.util.Map;

public class DB implements IManager {
    private Map<String, SerializableDB> _dbMap;

    @Override
    public void load() {
        _dbMap = new HashMap<>();
    }

    @Override
    public void unload() {

    }

    @Override
    public void onDestroy() {

    }

    public Deserializer pullDB(String tag, Class<?> classSrc) {
        return pullDB("db-default", tag, classSrc);
    }

    public Deserializer pullDB(String configName, String tag, Class<?> classSrc) {
        SharedPreferences preferences = Engine.getContext()
                .getSharedPreferences(configName, Context.MODE_PRIVATE);

        // A missing tag is passed on as "", and Parser.object then builds a fresh instance instead
        // of parsing.
        if (preferences.contains(tag)) {
            String content = preferences.getString(tag, "");
            return new SerializableDB.Parser(this, tag, content, classSrc);
        }

        return new SerializableDB.Parser(this, tag, "", classSrc);
    }

    public <T extends SerializableDB> T selectDB(String tag, Class<?> clssSrc) {
        SerializableDB db = selectDB(tag);
        // The class must match exactly: a subclass of clssSrc yields null.
        if (db != null && db.getClass() == clssSrc) {
            return (T)db;
        }

        return null;
    }

    public SerializableDB selectDB(String tag) {
        return _dbMap.get(tag);
    }

    /**
     * Either branch leaves db as the only entry for tag, replacing any earlier one.
     */
    void pushDB(String tag, SerializableDB db) {
        if (!_dbMap.containsKey(tag)) {
            _dbMap.put(tag, db);
        } else {
            _dbMap.remove(tag);
            _dbMap.put(tag, db);
        }
    }

    /**
     * The entry is removed only when the cached object is this same instance. A different instance
     * throws NullPointerException with the message. With nothing cached, building the message
     * calls getClass on null, which also throws NullPointerException.
     */
    void destroyDB(String tag, SerializableDB db) {
        SerializableDB serializableDB = _dbMap.get(tag);
        if (serializableDB == null || db != serializableDB) {
            throw new NullPointerException(String.format("DB with tag: %s class: %s is not equal with cached db type: %s!",
                    tag, db.getClass().getName(), serializableDB.getClass().getName()));
        }

        _dbMap.remove(tag);
    }
}
