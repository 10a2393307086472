package app.channel.dao

interface PurgeDao : BulkDao<Any> {
    suspend fun purge()
}
