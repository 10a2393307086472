package app.channel.dao;

import androidx.lifecycle.LiveData;

import app.entity.LastUpdateEntity;

public interface LastUpdateQueryDao extends BulkDao {
    Object findLastUpdate(String str, kotlin.coroutines.Continuation<? super LastUpdateEntity> continuation);

    Object deleteByFeature(String str, kotlin.coroutines.Continuation continuation);

    LiveData<LastUpdateEntity> observeByFeature(String str);
}
