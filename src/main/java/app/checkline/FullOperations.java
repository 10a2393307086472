/*
 * Declares the same nine fetch callbacks as BaseOperations plus a suspend refresh, with identical
 * signatures but without extending it, so an object can be passed where FullOperations is
 * required, e.g. to RepositoryApi.updateSettings, only if it implements this interface explicitly.
 */
package app.checkline;

public interface FullOperations {
    Object fetchChannels(SyncException exception, kotlin.coroutines.Continuation continuation);

    Object fetchFeeds(WrappedException exception, kotlin.coroutines.Continuation continuation);

    Object fetchPlaylist(DatabaseException exception, kotlin.coroutines.Continuation continuation);

    Object fetchGenres(StorageException exception, kotlin.coroutines.Continuation continuation);

    Object fetchGuide(ParseException2 exception, kotlin.coroutines.Continuation continuation);

    Object fetchBanners(NetworkException exception, kotlin.coroutines.Continuation continuation);

    Object fetchSearch(ServerException exception, kotlin.coroutines.Continuation continuation);

    Object fetchDetails(ApiException exception, kotlin.coroutines.Continuation continuation);

    Object fetchRecommendations(RequestTimeoutException exception, kotlin.coroutines.Continuation continuation);

    Object refresh(kotlin.coroutines.Continuation continuation);
}
