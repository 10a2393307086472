/*
 * Untyped bulk DAO that adds a suspend purge operation.
 */
package app.channel.dao;

public interface PurgeDao extends BulkDao {
    Object purge(kotlin.coroutines.Continuation continuation);
}
