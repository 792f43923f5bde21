/*
 * Starts serialization and returns a chainable result for encryption and completion.
 */
package com.obranor.engine.modules.db.interfaces;

public interface Serializer {

    SerializeResult serialize();

}
