/*
 * Nine suspend fetch callbacks, each receiving its own wrapped exception type from this package.
 * As Kotlin suspend functions they take a Continuation and return either the value or the
 * coroutine suspension marker, which is why each return type is Object.
 */
package app.checkline;

public interface BaseOperations {
    Object fetchChannels(SyncException exception, kotlin.coroutines.Continuation continuation);

    Object fetchFeeds(WrappedException exception, kotlin.coroutines.Continuation continuation);

    Object fetchPlaylist(DatabaseException exception, kotlin.coroutines.Continuation continuation);

    Object fetchGenres(StorageException exception, kotlin.coroutines.Continuation continuation);

    Object fetchGuide(ParseException2 exception, kotlin.coroutines.Continuation continuation);

    Object fetchBanners(NetworkException exception, kotlin.coroutines.Continuation continuation);

    Object fetchSearch(ServerException exception, kotlin.coroutines.Continuation continuation);

    Object fetchDetails(ApiException exception, kotlin.coroutines.Continuation continuation);

    Object fetchRecommendations(RequestTimeoutException exception, kotlin.coroutines.Continuation continuation);
}
