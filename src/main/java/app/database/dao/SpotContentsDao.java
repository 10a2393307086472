package app.database.dao;

import kotlin.coroutines.Continuation;

/** The cached contents of the catalogue's spots, each kept until its expiration date. */
public interface SpotContentsDao extends BaseDao {
    Object deleteExpired(long expirationDate, Continuation continuation);

    Object deleteAll(Continuation continuation);

    /** The entry of the id while its expiration date is strictly after now, otherwise null. */
    Object getByIdNotExpired(String id, long now, Continuation continuation);
}
