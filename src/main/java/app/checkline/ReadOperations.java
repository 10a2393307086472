package app.checkline;

/**
 * Holds channel and feed loads plus refresh, and is the argument type of RepositoryApi.loadItems.
 */
public interface ReadOperations {
    Object loadChannels(SyncException exception, vx.d_2 continuation);

    Object loadFeeds(ResponseException exception, vx.d_2 continuation);

    Object refresh(vx.d_2 continuation);
}
