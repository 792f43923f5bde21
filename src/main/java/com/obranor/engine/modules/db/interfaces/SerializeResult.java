/*
 * Chainable serialization result: encrypt and push return a SerializeResult, while apply and
 * commit return a caller-typed value.
 */
package com.obranor.engine.modules.db.interfaces;

public interface SerializeResult {
    SerializeResult encrypt(String password);

    SerializeResult encrypt(byte[] keyValue);

    SerializeResult push();

    <T> T apply();

    <T> T commit();
}
