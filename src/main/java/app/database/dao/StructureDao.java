/*
 * Adds to BatchWriter an expiry cleanup, a full clear, and a lookup of an unexpired structure by
 * id.
 */
package app.database.dao;

import kotlin.coroutines.Continuation;

public interface StructureDao extends BatchWriter {
    Object deleteExpired(long expirationDate, Continuation continuation);

    Object deleteAll(Continuation continuation);

    Object findValidById(String id, long now, Continuation<? super app.entity.StructureEntity> continuation);
}
