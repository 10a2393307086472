/*
 * Suspend lookup and delete of last_update entries by feature, plus a LiveData view of one
 * feature's entry.
 */
package app.channel.dao;

import androidx.lifecycle.LiveData;

import app.entity.LastUpdateEntity;

public interface LastUpdateQueryDao extends BulkDao {
    Object findLastUpdate(String feature, kotlin.coroutines.Continuation<? super LastUpdateEntity> continuation);

    Object deleteByFeature(String feature, kotlin.coroutines.Continuation continuation);

    LiveData<LastUpdateEntity> observeByFeature(String feature);
}
