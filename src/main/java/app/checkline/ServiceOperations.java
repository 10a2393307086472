package app.checkline;

/**
 * Each fetch method takes its own exception type, so a value of one kind cannot be passed where
 * another is expected.
 */
public interface ServiceOperations {
    Object fetchChannels(SyncException exception, vx.d_2 continuation);

    Object fetchFeeds(ResponseException exception, vx.d_2 continuation);

    Object fetchPlaylist(DatabaseException exception, vx.d_2 continuation);

    Object fetchGenres(StorageException exception, vx.d_2 continuation);

    Object fetchGuide(ParseException2 exception, vx.d_2 continuation);

    Object fetchBanners(NetworkException exception, vx.d_2 continuation);

    Object fetchSearch(ServerException exception, vx.d_2 continuation);

    Object fetchDetails(ApiException exception, vx.d_2 continuation);

    Object fetchRecommendations(RequestTimeoutException exception, vx.d_2 continuation);

    /**
     * This is the only method here without an exception argument.
     */
    Object refresh(vx.d_2 continuation);
}
