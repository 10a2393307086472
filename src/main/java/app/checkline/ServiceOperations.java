/*
 * Same members as FullOperations, refresh included, but an unrelated type: Java accepts only
 * explicit implementers, so a class meant for both roles must implement each interface. Every
 * method is a Kotlin suspend function that takes a Continuation and returns Object.
 */
package app.checkline;

public interface ServiceOperations {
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
