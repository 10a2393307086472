package app.checkline;

/**
 * Holds only the channel and feed loads plus refresh. It has the same shape as ReadOperations but
 * is a separate type, so the two are not interchangeable.
 */
public interface LimitedOperations {
    Object loadChannels(SyncException exception, vx.d_2 continuation);

    Object loadFeeds(ResponseException exception, vx.d_2 continuation);

    Object refresh(vx.d_2 continuation);
}
