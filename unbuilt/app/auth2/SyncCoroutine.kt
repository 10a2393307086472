package app.auth2

import app.account2.AccountLine
import app.auth2.DomainMappers.toItemList
import app.checkline.CacheException
import com.dalrera.android.services.common.api.data.DataResult
import kotlinx.coroutines.sync.withLock

/**
 * Syncs the account lines of [owner] while holding the repository lock,
 * then returns the account lines read back from the local source.
 */
class SyncCoroutine(
    private val authRepository: AuthRepository,
    private val owner: String,
    private val pending: String
) {

    /**
     * Asynchronously invokes this use case.
     */
    suspend operator fun invoke(): DataResult<List<AccountLine>> {
        // Holds a sync failure found inside the lock so the early return happens after the lock is
        // released.
        var cause: CacheException? = null
        authRepository.mutex.withLock {
            val deferred = authRepository.startSync(owner, pending)
            if (deferred != null) {
                // Waits for the sync under the lock, so a second caller queues behind it instead
                // of starting another sync.
                val localResult = deferred.await()
                // A successful sync gives null here; only a Failure carries on. Its error must be
                // a CacheException or the cast throws.
                val syncResult = authRepository.processSyncResult(localResult, owner, pending) as? DataResult.Failure
                cause = syncResult?.error as CacheException?
            }
        }

        cause?.let { return DataResult.Failure(it) }
        // When startSync returns null no sync runs and the cached lines are returned as they are.
        val cacheData = ArrayList<AccountLine>()
        authRepository.accountLineSource.fetchAccountLines(owner)
            .toItemList().also { list -> cacheData.addAll(list) }
        return DataResult.Success(cacheData)
    }
}
