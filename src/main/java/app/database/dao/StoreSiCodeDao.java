/*
 * Adds to BatchWriter a delete filtered by type and adult flag.
 */
package app.database.dao;

import kotlin.coroutines.Continuation;

public interface StoreSiCodeDao extends BatchWriter {
    Object deleteByTypeAndAdult(String type, boolean isAdult, Continuation continuation);
}
