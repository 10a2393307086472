package app.database.dao;

import kotlin.coroutines.Continuation;

public interface SvodSubscriptionDao extends BaseDao {
    /**
     * Returns every stored subscription as a list.
     */
    Object getAll(Continuation continuation);

    /**
     * Removes all subscriptions and returns the number of rows deleted.
     */
    Object deleteAll(Continuation continuation);
}
