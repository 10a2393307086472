/*
 * Contract for last_update records looked up by login and feature: bulk insert inherited from
 * BaseDao, a single lookup, and deletions that complete with an Integer.
 */
package app.account;

import app.store.entity.LastUpdateEntity;

import kotlin.coroutines.Continuation;

public interface LastUpdateDao extends BaseDao<LastUpdateEntity> {
    Object deleteAll(Continuation<? super Integer> continuation);

    Object getLastUpdate(String login, String feature, Continuation<? super LastUpdateEntity> continuation);

    Object deleteByLoginAndFeature(String login, String feature, Continuation<? super Integer> continuation);
}
