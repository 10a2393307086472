/*
 * Turns ServiceOperations callbacks into a value in a shared holder. Each of the nine error
 * callbacks stores a DataResult.Failure wrapping its exception, and refresh stores
 * DataResult.Success(Unit). Every callback overwrites the holder, so only the most recent outcome
 * is kept.
 */
package app.auth2

import app.checkline.ApiException
import app.checkline.DatabaseException
import app.checkline.NetworkException
import app.checkline.ParseException2
import app.checkline.RequestTimeoutException
import app.checkline.ServerException
import app.checkline.ServiceOperations
import app.checkline.StorageException
import app.checkline.SyncException
import app.checkline.WrappedException
import com.dalrera.android.services.common.api.data.DataResult
import kotlin.jvm.internal.Ref

/**
 * The holder is typed Any?, so readers must cast its value back to DataResult. Until some callback
 * runs, it keeps whatever value it was created with.
 */
internal class ResultHolderCollector(private val resultHolder: Ref.ObjectRef<Any?>) : ServiceOperations {
    override suspend fun fetchChannels(error: SyncException) {
        resultHolder.element = DataResult.Failure(error)
    }

    override suspend fun fetchFeeds(error: WrappedException) {
        resultHolder.element = DataResult.Failure(error)
    }

    override suspend fun fetchPlaylist(error: DatabaseException) {
        resultHolder.element = DataResult.Failure(error)
    }

    override suspend fun fetchGenres(error: StorageException) {
        resultHolder.element = DataResult.Failure(error)
    }

    override suspend fun fetchGuide(error: ParseException2) {
        resultHolder.element = DataResult.Failure(error)
    }

    override suspend fun fetchBanners(error: NetworkException) {
        resultHolder.element = DataResult.Failure(error)
    }

    override suspend fun fetchSearch(error: ServerException) {
        resultHolder.element = DataResult.Failure(error)
    }

    override suspend fun fetchDetails(error: ApiException) {
        resultHolder.element = DataResult.Failure(error)
    }

    override suspend fun fetchRecommendations(error: RequestTimeoutException) {
        resultHolder.element = DataResult.Failure(error)
    }

    /**
     * The success value carries Unit because refresh reports an outcome but no payload.
     */
    override suspend fun refresh() {
        resultHolder.element = DataResult.Success(Unit)
    }
}
