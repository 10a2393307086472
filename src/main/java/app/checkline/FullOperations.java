package app.checkline;

/**
 * Its method set matches ServiceOperations, but it is a separate type, so an implementation of one
 * is not accepted as the other.
 */
public interface FullOperations {
    Object fetchChannels(SyncException exception, vx.d_2 continuation);

    Object fetchFeeds(ResponseException exception, vx.d_2 continuation);

    Object fetchPlaylist(DatabaseException exception, vx.d_2 continuation);

    Object fetchGenres(StorageException exception, vx.d_2 continuation);

    Object fetchGuide(ParseException2 exception, vx.d_2 continuation);

    Object fetchBanners(NetworkException exception, vx.d_2 continuation);

    Object fetchSearch(ServerException exception, vx.d_2 continuation);

    Object fetchDetails(ApiException exception, vx.d_2 continuation);

    Object fetchRecommendations(RequestTimeoutException exception, vx.d_2 continuation);

    Object refresh(vx.d_2 continuation);
}
