/*
 * Decrypts serialized data with either a password string or raw key bytes.
 */
package com.obranor.engine.modules.db.interfaces;

public interface Deserializer {
    DeserializeResult decrypt(String password);

    DeserializeResult decrypt(byte[] keyValue);
}
