/*
 * Handles LimitedOperations callbacks. Either error callback stores a DataResult.Failure in the
 * shared result holder. Refresh runs fetchAndStore twice for the same login, first with
 * accountType and then with secondAccountType.
 */
package app.auth2

import app.checkline.LimitedOperations
import app.checkline.SyncException
import app.checkline.WrappedException
import com.dalrera.android.services.common.api.data.DataResult
import kotlin.jvm.internal.Ref

private class FetchAndStoreCollector(
    private val resultHolder: Ref.ObjectRef<Any?>,
    private val authSync: AuthSync,
    private val login: String,
    private val accountType: String,
    private val secondAccountType: String,
    private val holderCollector: ResultHolderCollector,
) : LimitedOperations {
    override suspend fun loadChannels(error: SyncException) {
        resultHolder.element = DataResult.Failure(error)
    }

    override suspend fun loadFeeds(error: WrappedException) {
        resultHolder.element = DataResult.Failure(error)
    }

    override suspend fun refresh() {
        authSync.fetchAndStore(login = login, accountType = accountType)
        // Only this second call passes holderCollector, whose callbacks write into the holder it
        // was built with.
        authSync.fetchAndStore(login = login, accountType = secondAccountType, operations = holderCollector)
    }
}
