/*
 * Exposes a decrypted result as a SerializableDB object typed by the caller.
 */
package com.obranor.engine.modules.db.interfaces;

import com.obranor.engine.modules.db.SerializableDB;

public interface DeserializeResult {
    <T extends SerializableDB> T object();
}
