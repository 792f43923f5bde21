/*
 * Session is a string-keyed bag of objects; put and remove return this for chaining. get returns
 * null for a missing key, and getString returns null when the value is missing or not a String.
 */
package com.obranor.engine.base.classes;

import java.util.HashMap;
import java.util.Map;

public final class Session {
    private Map<String, Object> _objects = new HashMap<>();

    public Session put(String key, Object obj) {
        _objects.put(key, obj);

        return this;
    }

    public Session remove(String key) {
        _objects.remove(key);

        return this;
    }

    public Object get(String key) {
        return _objects.get(key);
    }

    public String getString(String key) {
        Object obj = _objects.get(key);
        if (obj != null && obj instanceof String) {
            return (String) obj;
        }

        return null;
    }
}
