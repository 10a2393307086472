/*
 * Same members as LimitedOperations but a separate type; RepositoryApi.loadItems accepts this one.
 */
package app.checkline;

public interface ReadOperations {
    Object loadChannels(SyncException exception, kotlin.coroutines.Continuation continuation);

    Object loadFeeds(WrappedException exception, kotlin.coroutines.Continuation continuation);

    Object refresh(kotlin.coroutines.Continuation continuation);
}
