package app.channel.dao

import androidx.lifecycle.LiveData
import entity.ChannelEntity

interface ChannelDao : BulkDao<ChannelEntity> {
    suspend fun deleteAll(): Int

    fun observeAll(): LiveData<List<ChannelEntity>>

    suspend fun deleteById(str: String): List<ChannelEntity>

    suspend fun clearAll(): List<ChannelEntity>

    suspend fun findById(str: String): List<ChannelEntity>
}
