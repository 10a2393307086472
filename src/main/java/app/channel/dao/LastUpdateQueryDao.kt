package app.channel.dao

import androidx.lifecycle.LiveData
import entity.LastUpdateEntity

interface LastUpdateQueryDao : BulkDao<Any> {
    suspend fun findLastUpdate(str: String): LastUpdateEntity?

    suspend fun deleteByFeature(str: String): Int

    fun observeByFeature(str: String): LiveData<LastUpdateEntity?>
}
