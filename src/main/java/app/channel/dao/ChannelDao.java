package app.channel.dao;

import androidx.lifecycle.LiveData;

/**
 * Adds single-row lookup, deletion and observation to bulk upsert.
 */
public interface ChannelDao extends BulkDao {
    Object deleteAll(kotlin.coroutines.Continuation continuation);

    LiveData observeAll();

    Object deleteById(String str, kotlin.coroutines.Continuation continuation);

    Object clearAll(kotlin.coroutines.Continuation continuation);

    Object findById(String str, kotlin.coroutines.Continuation continuation);
}
