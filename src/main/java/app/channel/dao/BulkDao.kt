package app.channel.dao

interface BulkDao<T> {
    suspend fun upsert(vararg entity: T)
}
