/*
 * Adds to BatchWriter reading every subscription and clearing them all.
 */
package app.database.dao;

import kotlin.coroutines.Continuation;

public interface SvodSubscriptionDao extends BatchWriter {
    Object getAll(Continuation<? super java.util.List<app.entity.SvodSubscription>> continuation);

    Object deleteAll(Continuation continuation);
}
