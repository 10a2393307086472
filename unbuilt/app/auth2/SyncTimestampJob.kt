/*
 * Coroutine block that stores the current wall-clock time as the sync timestamp before syncing the
 * active account's login, so the time is saved even if that sync throws.
 */
package app.auth2

import app.store.entity.ActiveAccountEntity
import kotlinx.coroutines.CoroutineScope

private class SyncTimestampJob(
    private val authSync: AuthSync,
    private val activeAccount: ActiveAccountEntity,
    private val accountType: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        authSync.recordSyncTimestamp(System.currentTimeMillis())
        authSync.syncAccount(activeAccount.login, accountType)
    }
}
