package app.channel.dao;

import androidx.lifecycle.LiveData;

public interface LastUpdateQueryDao extends BulkDao {
    Object findLastUpdate(String str, kotlin.coroutines.Continuation continuation);

    Object deleteByFeature(String str, kotlin.coroutines.Continuation continuation);

    LiveData observeByFeature(String str);
}
