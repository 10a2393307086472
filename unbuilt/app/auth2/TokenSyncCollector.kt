/*
 * Maps LimitedOperations onto a FullOperations. Both load callbacks forward their error to the
 * matching fetch method. Refresh runs fetchAndStore for the login and accountType, with the
 * SuspendResultAdapter as receiver.
 */
package app.auth2

import app.checkline.FullOperations
import app.checkline.LimitedOperations
import app.checkline.SyncException
import app.checkline.WrappedException

private class TokenSyncCollector(
    private val operations: FullOperations,
    private val authSync: AuthSync,
    private val login: String,
    private val accountType: String,
    private val adapter: SuspendResultAdapter,
) : LimitedOperations {
    override suspend fun loadChannels(error: SyncException) = operations.fetchChannels(error)
    override suspend fun loadFeeds(error: WrappedException) = operations.fetchFeeds(error)
    override suspend fun refresh() = authSync.fetchAndStore(login, accountType, adapter)
}
