/*
 * SerializableDB is the base for objects stored as JSON strings in SharedPreferences and cached in
 * a DB. To save, save() returns an Editor for a preferences file and tag. The caller calls
 * serialize, may encrypt or push into the DB cache, then calls commit (synchronous) or apply
 * (asynchronous). To load, use the Parser from DB.pullDB: it may decrypt, then object() parses the
 * JSON or creates a fresh instance. Either way the Parser sets the tag and owning DB, which are
 * transient so Gson neither writes nor restores them. push and destroy need that DB, so they fail
 * with NullPointerException on an instance the Parser did not produce.
 */
package com.obranor.engine.modules.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.obranor.engine.Engine;
import com.obranor.engine.modules.db.interfaces.DeserializeResult;
import com.obranor.engine.modules.db.interfaces.Deserializer;
import com.obranor.engine.modules.db.interfaces.SerializeResult;
import com.obranor.engine.modules.db.interfaces.Serializer;
import com.obranor.engine.utils.Reflection;
import com.obranor.engine.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public abstract class SerializableDB<T extends SerializableDB> {
    transient String _tag;
    transient DB _db;

    public Serializer save(String name, String tag) {
        SharedPreferences preferences = Engine.getContext().
                getSharedPreferences(name, Context.MODE_PRIVATE);

        Editor editor = new Editor(tag, preferences.edit(), this);
        // Remembered so that later push, destroy and save() calls reuse the same key.
        _tag = tag;
        return editor;
    }

    public Serializer save(String tag) {
        return save("db-default", tag);
    }

    /**
     * Without a tag, the simple class name is used: com.x.UserProfile is saved under
     * "UserProfile". Afterwards the stored tag is reused.
     */
    public Serializer save() {
        if (StringUtil.isNullOrEmpty(_tag)) {
            _tag = getClass().getName();
            int lastDot = _tag.lastIndexOf(".");
            _tag = _tag.substring(lastDot + 1);
        }

        return save("db-default", _tag);
    }

    public void push() {
        _db.pushDB(_tag, this);
    }

    public void destroy() {
        _db.destroyDB(_tag, this);
    }

    void bindDB(DB db) {
        _db = db;
    }

    public static class Editor implements Serializer, SerializeResult {
        private SerializableDB _data;
        private String _content;
        private String _tag;

        private SharedPreferences.Editor _editor;

        private Editor(String tag, SharedPreferences.Editor editor, SerializableDB data) {
            _tag = tag;
            _data = data;
            _editor = editor;
        }


        @Override
        public Editor serialize() {
            try {
                // Gson writes the non-transient fields; if it throws, the content falls back to
                // "{}".
                _content = new GsonBuilder().create().toJson(_data);
            } catch (Exception pEx) {
                pEx.printStackTrace();
                _content = "{}";
            }

            return this;
        }

        @Override
        public Editor encrypt(byte[] keyValue) {
            // Before serialize, _content is still null, so encrypting does nothing; serialize must
            // come first.
            if (StringUtil.isNullOrEmpty(_content)) {
                return this;
            }

            _content = StringUtil.encryptAES(keyValue, _content);

            return this;
        }

        @Override
        public SerializeResult encrypt(String password) {
            if (StringUtil.isNullOrEmpty(_content)) {
                return this;
            }

            // The key is derived from the password, so the same password must be given to
            // Parser.decrypt.
            byte[] keyValue = StringUtil.generateKeyAES(password);
            _content = StringUtil.encryptAES(keyValue, _content);

            return this;
        }

        @Override
        public SerializeResult push() {
            // Uses the data object's _db, so it has the same bindDB requirement as
            // SerializableDB.push.
            _data._db.pushDB(_tag, _data);

            return this;
        }

        /**
         * Stores whatever _content holds, which is null if serialize was never called. commit
         * blocks until written and its boolean result is ignored; the returned data is an
         * unchecked cast.
         */
        @Override
        public <T> T commit() {
            _editor.putString(_tag, _content);
            _editor.commit();

            return (T) _data;
        }

        @Override
        public <T> T apply() {
            _editor.putString(_tag, _content);
            _editor.apply();

            return (T) _data;
        }
    }

    public static class Parser implements Deserializer, DeserializeResult {
        private String _tag;
        private String _content;
        private Class<?> _classSrc;

        private DB _db;

        /**
         * An empty content string means nothing was stored under the tag.
         */
        public Parser(DB db, String tag, String content, Class<?> classSrc) {
            _db = db;
            _tag = tag;
            _content = content;
            _classSrc = classSrc;
        }

        @Override
        public DeserializeResult decrypt(byte[] keyValue) {
            // Empty content is left as is, so object() creates a fresh instance.
            if (StringUtil.isNullOrEmpty(_content)) {
                return this;
            }

            _content = StringUtil.decryptAES(keyValue, _content);

            return this;
        }

        @Override
        public DeserializeResult decrypt(String password) {
            if (StringUtil.isNullOrEmpty(_content)) {
                return this;
            }

            byte[] keyValue = StringUtil.generateKeyAES(password);
            _content = StringUtil.decryptAES(keyValue, _content);

            return this;
        }

        /**
         * Empty content, a null parse result or an object of another class each lead to create.
         * Content that is not valid JSON makes Gson throw, and nothing here catches it.
         */
        @Override
        public <T extends SerializableDB> T object() {
            SerializableDB db = null;

            if (StringUtil.isNullOrEmpty(_content)) {
                db = create();
                return (T) db;
            }

            Gson gson = new Gson();
            Object object = gson.fromJson(_content, _classSrc);
            if (object == null || object.getClass() != _classSrc) {
                db = create();
            } else {
                db = (SerializableDB) object;
                // These transient fields are not restored by Gson, so they are set here.
                db._tag = _tag;
                db.bindDB(_db);
            }

            return (T) db;
        }

        private <T extends SerializableDB> T create() {
            // Reflection.createInstance builds an instance of _classSrc, which must be a
            // SerializableDB for the cast to succeed.
            SerializableDB db = (SerializableDB) Reflection.createInstance(_classSrc);
            db._tag = _tag;
            db.bindDB(_db);

            return (T) db;
        }
    }
}
