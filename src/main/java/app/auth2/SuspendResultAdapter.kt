/*
 * Forwards each ServiceOperations callback unchanged to the method of the same name on a wrapped
 * FullOperations. This lets a FullOperations receiver be passed wherever only ServiceOperations is
 * accepted. Each fetch call hands its typed exception through as-is, and the adapter adds no logic
 * of its own. TokenSyncCollector passes one of these to authSync.fetchAndStore.
 */
package app.auth2

import app.checkline.ApiException
import app.checkline.DatabaseException
import app.checkline.FullOperations
import app.checkline.NetworkException
import app.checkline.ParseException2
import app.checkline.RequestTimeoutException
import app.checkline.ServerException
import app.checkline.ServiceOperations
import app.checkline.StorageException
import app.checkline.SyncException
import app.checkline.WrappedException

internal class SuspendResultAdapter(private val operations: FullOperations) : ServiceOperations {
    override suspend fun fetchChannels(error: SyncException) = operations.fetchChannels(error)
    override suspend fun fetchFeeds(error: WrappedException) = operations.fetchFeeds(error)
    override suspend fun fetchPlaylist(error: DatabaseException) = operations.fetchPlaylist(error)
    override suspend fun fetchGenres(error: StorageException) = operations.fetchGenres(error)
    override suspend fun fetchGuide(error: ParseException2) = operations.fetchGuide(error)
    override suspend fun fetchBanners(error: NetworkException) = operations.fetchBanners(error)
    override suspend fun fetchSearch(error: ServerException) = operations.fetchSearch(error)
    override suspend fun fetchDetails(error: ApiException) = operations.fetchDetails(error)
    override suspend fun fetchRecommendations(error: RequestTimeoutException) = operations.fetchRecommendations(error)
    /**
     * Refresh is the only callback with no error argument, so it is forwarded with nothing to pass
     * along.
     */
    override suspend fun refresh() = operations.refresh()
}
