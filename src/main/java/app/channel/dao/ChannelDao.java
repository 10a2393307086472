/*
 * Room DAO contract for ChannelEntity rows: suspend reads and deletes, an inherited bulk upsert,
 * and observeAll as LiveData; the find methods resume with lists, which may be empty.
 */
package app.channel.dao;

import androidx.lifecycle.LiveData;

import entity.ChannelEntity;

import java.util.List;

public interface ChannelDao extends BulkDao<ChannelEntity> {
    Object deleteAll(kotlin.coroutines.Continuation<? super Integer> continuation);

    LiveData<List<ChannelEntity>> observeAll();

    Object findByReplayCatalogId(String replayCatalogId, kotlin.coroutines.Continuation<? super List<ChannelEntity>> continuation);

    Object getAll(kotlin.coroutines.Continuation<? super List<ChannelEntity>> continuation);

    Object findById(String epgId, kotlin.coroutines.Continuation<? super List<ChannelEntity>> continuation);
}
