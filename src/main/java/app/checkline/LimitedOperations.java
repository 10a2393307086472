/*
 * Suspend load callbacks for channels and feeds, each given its wrapped exception, plus refresh.
 */
package app.checkline;

public interface LimitedOperations {
    Object loadChannels(SyncException exception, kotlin.coroutines.Continuation continuation);

    Object loadFeeds(WrappedException exception, kotlin.coroutines.Continuation continuation);

    Object refresh(kotlin.coroutines.Continuation continuation);
}
