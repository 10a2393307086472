package app.database.dao

import app.entity.SvodSubscription

interface SvodSubscriptionDao : BatchWriter<SvodSubscription> {
    /**
     * Returns every stored subscription as a list.
     */
    suspend fun getAll(): List<SvodSubscription>

    /**
     * Removes all subscriptions and returns the number of rows deleted.
     */
    suspend fun deleteAll(): Int
}
