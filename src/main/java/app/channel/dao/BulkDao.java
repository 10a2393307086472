package app.channel.dao;

public interface BulkDao {
    /**
     * Takes an untyped array. Implementations decide which element type they accept.
     */
    Object upsert(Object[] objArr, kotlin.coroutines.Continuation continuation);
}
