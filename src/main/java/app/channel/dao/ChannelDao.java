package app.channel.dao;

import androidx.lifecycle.g0_2;

/**
 * Adds single-row lookup, deletion and observation to bulk upsert.
 */
public interface ChannelDao extends BulkDao {
    Object deleteAll(vx.d_2 continuation);

    g0_2 observeAll();

    Object deleteById(String str, vx.d_2 continuation);

    Object clearAll(vx.d_2 continuation);

    Object findById(String str, vx.d_2 continuation);
}
