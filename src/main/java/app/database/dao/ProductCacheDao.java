package app.database.dao;

import kotlin.coroutines.Continuation;

/** The catalogue's stores (name, type, images, theme), as the store repository caches them. */
public interface ProductCacheDao extends BaseDao {
    Object deleteAll(Continuation continuation);

    /** Deletes the stores of a type and adult flag. */
    Object getByKey(String type, boolean isAdult, Continuation continuation);

    Object getByProductId(String id, Continuation continuation);

    /** Every stored store. */
    Object deleteOld(Continuation continuation);
}
