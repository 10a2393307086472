package app.channel.dao;

import androidx.lifecycle.g0_2;

public interface LastUpdateQueryDao extends BulkDao {
    Object findLastUpdate(String str, vx.d_2 continuation);

    Object deleteByFeature(String str, vx.d_2 continuation);

    g0_2 observeByFeature(String str);
}
