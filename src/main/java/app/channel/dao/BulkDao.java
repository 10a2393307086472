/*
 * Generic DAO contract with one suspend upsert of a T array.
 */
package app.channel.dao;

public interface BulkDao<T> {
    Object upsert(T[] objArr, kotlin.coroutines.Continuation continuation);
}
